/*
 * The work is split across two phases. sysInvokeRequested does nothing, and tickProcedure, on the
 * background thread, runs the account-info call built by FetchAvailableAccountInfo synchronously,
 * keeping either the response or the thrown exception. finishProcedure reads those two fields and
 * either reports an error or converts the entitlements with FetchAvailableAccountInfo's
 * ENTITLEMENT_NAMES converter before publishing them.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.telvelix.acl2.model.AccountInfo;

import retrofit2.Response;

/**
 * Procedure command that fetches the focused account's entitlements from the server on a
 * background thread, publishes them on the ENTITLEMENTS exchanger, and reports errors under code
 * "FE".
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

    /**
     * Written by tickProcedure and read by finishProcedure. At most one of the two fields is
     * non-null after a tick.
     */
    private Response<AccountInfo> myResponse;
    private Exception myFailure;

    @Override
    protected void sysInvokeRequested() {
    }

    /**
     * Asks the server for the focused account's info, with the same call that
     * FetchAvailableAccountInfo makes; finishProcedure publishes its entitlements.
     */
    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> requestDelegate) {
        AndroidCentralizedCommandHelper helper = getTypedHelper();
        // Both fields are cleared before each call, so finishProcedure never sees a result left
        // over from an earlier run.
        myResponse = null;
        myFailure = null;
        try {
            // execute blocks until the server answers, which is why this runs on the background
            // thread. Any thrown exception is kept rather than propagated.
            myResponse = FetchAvailableAccountInfo.accountInfoCall(helper.getContext()).execute();
        } catch (Exception e) {
            myFailure = e;
        }
        return null;
    }

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> delegate) {
        // Three cases share one error: a thrown exception, whose message is used, or a
        // non-successful response or an empty body, which both give "bad net code".
        if (myResponse == null || !myResponse.isSuccessful() || myResponse.body() == null) {
            setProcedureStatus(ProcedureStatus.ERROR, getErrorCode(),
                    myFailure != null ? myFailure.getMessage() : "bad net code");
            return;
        }
        try {
            // Each entitlement from the response body is converted by ENTITLEMENT_NAMES into the
            // ENTITLEMENTS collection.
            getExchanger("ENTITLEMENTS", true).set(new Data().putCollection("ENTITLEMENTS",
                    myResponse.body().getEntitlements(), FetchAvailableAccountInfo.ENTITLEMENT_NAMES));
            setProcedureStatus(ProcedureStatus.FINISHED);
        } catch (Exception e) {
            // A failure to publish reports E_CANT_SET_DATA instead of the command's own code.
            setProcedureStatus(ProcedureStatus.ERROR, Codes.E_CANT_SET_DATA, e.getMessage());
            e.printStackTrace();
        }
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

    public interface Codes{
        String E_CANT_SET_DATA = "F_CANT_SET_DATA";
    }
}
