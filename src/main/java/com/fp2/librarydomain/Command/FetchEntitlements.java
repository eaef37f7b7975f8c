package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;

/**
 * Procedure command that runs on a background thread and reports errors under code "FE".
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
