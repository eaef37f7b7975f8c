package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;

import java.util.List;

/**
 * Procedure command that publishes the account's entitlements, taken from ACCOUNT_INFO, on the
 * ENTITLEMENTS exchanger, and reports errors under code "FE".
 */
public class FetchEntitlements extends TypedBaseCentralizedCommand<FetchEntitlements> {

    @Override
    public String getSysName() {
        return "fetch_entitlements";
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    protected void sysInvokeRequested() {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        try {
            // The entitlements come with the account info that FetchAvailableAccountInfo stores in
            // ACCOUNT_INFO; they are published again on the ENTITLEMENTS exchanger.
            List<String> entitlements = getData("ACCOUNT_INFO").getTypedArray(String.class, "ENTITLEMENTS");
            getExchanger("ENTITLEMENTS", true).set(new Data().putCollection("ENTITLEMENTS", entitlements));
            setProcedureStatus(ProcedureStatus.FINISHED);
        } catch (Exception e) {
            setProcedureStatus(ProcedureStatus.ERROR, Codes.E_CANT_SET_DATA, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> requestDelegate) {
        AndroidCentralizedCommandHelper helper = getTypedHelper();
        return null;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }

    @Override
    public String getErrorCode() {
        return "FE";
    }

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    /**
     * Error code strings for this command. The value of E_CANT_SET_DATA differs from its constant
     * name.
     */
    public interface Codes{
        String E_CANT_SET_DATA = "F_CANT_SET_DATA";
    }
}
