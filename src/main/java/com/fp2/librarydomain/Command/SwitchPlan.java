/*
 * Sends a plan-change request for an id as a background procedure. tickProcedure reads the access
 * token and the id from the SWITCH_PLAN data space, sends the request and keeps the response in a
 * field. finishProcedure then turns that response into FINISHED or ERROR. sysInvokeRequested does
 * nothing, so finishProcedure depends on tickProcedure having run first.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;

public class SwitchPlan extends TypedBaseCentralizedCommand<SwitchPlan> {

    public interface REQUIRED
    {
        public static String PARAMS = "SWITCH_PLAN";

        /**
         * IDs is the key of the id placed in the URL, and ACCESS_TOKENs the key of the token; both
         * live under PARAMS.
         */
        public static String IDs = "M_EXTERNAL_IDs";
        public static String ACCESS_TOKENs = "ACCESS_TOKENs";
    }

    /**
     * %s is replaced with the id, so id 42 gives the path /api/plan/change/42 after the host.
     */
    final String API_URL = "https://api.telvelix.com"+"/api/plan/change/%s";
    private NetworkUtils.Response myResponse;
    private String myAccessToken;
    private CharSequence myId;

    @Override
    protected void sysInvokeRequested() {
    }

    /**
     * Reads the parameters here rather than in sysInvokeRequested: the helper starts this
     * background step before sysInvokeRequested runs.
     */
    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> delegate) {
        Data params = getData(REQUIRED.PARAMS);

        try {
            myAccessToken = params.getJson().getString(REQUIRED.ACCESS_TOKENs);
            myId = params.getJson().getString(REQUIRED.IDs);
        }
        catch (Exception e)
        {
            // A missing key sets ERROR E01 but does not return, so the request below is still
            // attempted with whatever the fields hold.
            setProcedureStatus(ProcedureStatus.ERROR,"E01","missing param");
            e.printStackTrace();
        }
        myResponse = NetworkUtils.of().textBody(
                API_URL.replace("%s",myId), "accessToken", myAccessToken);
        return null;
    }

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> delegate) {
        // An OK response finishes the command; any other becomes ERROR, with the code returned by
        // ResponseCodeStr when given E02 and the message bad net code.
        if (myResponse.isOK())
        {
            setProcedureStatus(ProcedureStatus.FINISHED);
        }
        else
        {
            setProcedureStatus(ProcedureStatus.ERROR,myResponse.ResponseCodeStr("E02"),"bad net code");
        }
    }

    /**
     * tickProcedure waits for textBody's response, so it is asked to run on a background thread.
     */
    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public String getErrorCode() {
        return "SP";
    }

    @Override
    public String getSysName() {
        return null;
    }

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needsNetwork() {
        return false;
    }
}
