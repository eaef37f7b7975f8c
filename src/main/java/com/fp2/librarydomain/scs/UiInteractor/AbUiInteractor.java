/*
 * Adapts one UI object to data-exchange updates. Modified passes the modification's new Data to
 * update, which hands it, with the stored UI object, to the subclass's uiObjectFilter.
 * bindInvoke(command) likewise forwards the stored object to the abstract two-argument form. main
 * and check read the MAIN and CHECKED keys from a Data's JSON.
 */
package com.fp2.librarydomain.scs.UiInteractor;

import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterKey;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;

//used to help with handling data updates from exchanger
public abstract class AbUiInteractor<_DERIVED_> implements UiInteractor, DataExchangerCallback {
    private Data myData;
    private Data exchanger;
    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null,
     * and subclasses then receive null in uiObjectFilter and bindInvoke.
     */
    private Object myUiObj;

    public AbUiInteractor() {
    }

    public AbUiInteractor(Object uiObject) {
        myUiObj = uiObject;
    }

    private Data getData() {
        return myData;
    }

    protected Object getUiObj() {
        return myUiObj;
    }

    @Override
    public void bindInvoke(CentralizedCommand command) {
        bindInvoke(getUiObj(), command);
    }

    @Override
    public void update(Data data) {
        uiObjectFilter(myUiObj, data);
    }

    /**
     * On any exception, including a missing MAIN key, prints the stack trace and returns null;
     * check below returns false in the same way.
     */
    public String main(Data d) {
        try {
            return d.getJson().getString(UiInteractor.MAIN);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean check(Data d) {
        try {
            // org.json's getBoolean also accepts the strings "true" and "false", which is the form
            // UiInteractorHelper.Checkbox writes.
            return d.getJson().getBoolean(UiInteractor.CHECKED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void Modified(DataExchangeModified modified) {
        update(modified.getNew());
    }

    protected abstract void bindInvoke(Object obj, CentralizedCommand command);

    @Override
    public void setDataKey(DataExchangeCenterKey key) {
    }

    protected abstract void uiObjectFilter(Object obj, Data newData);
}
