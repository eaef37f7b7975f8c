/*
 * Tests whether a fixed web host answers on port 80 and records the result under M_CONNECTEDb on
 * the "CONNECTION_STATE" exchanger. tickProcedure runs the check on a background thread and keeps
 * the answer in myIsConnected. finishProcedure then reads the stored state, sets the flag and
 * writes it back. The exchanger comes from the service-flagged exchange center, unlike the
 * command-flagged one the fetch commands use.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.telvelix.acl2.util.AndroidUtil;
import com.telvelix.acl2.util.NullContextException;
import com.telvelix.acl2.util.reporting.RemoteReporting;

public class InternetConnectivityCheck extends TypedBaseCentralizedCommand<InternetConnectivityCheck> {
    /**
     * Written by tickProcedure and read in finishProcedure; it stays false, or keeps its last
     * value, when the check throws.
     */
    boolean myIsConnected;

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> delegate) {
        AndroidCentralizedCommandHelper helper = getTypedHelper();
        try {
            // A null context throws NullContextException, which is logged remotely and leaves
            // myIsConnected unchanged.
            myIsConnected = AndroidUtil.ensureInternetReachable(helper.getContext(), UrlCentral.host("www.samplemobile.example"), UrlCentral.port(80), 1000);
        } catch (NullContextException e) {
            RemoteReporting.singleton().log(helper.getContext(), "caught: Null Context");
            e.printStackTrace();
        }
        return super.tickProcedure(delegate);
    }

    private DataExchanger exchanger;
    private Data data;
    private DataExchangeCenter access;
    private boolean isConnected;

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> delegate) {
        access = DataExchangeCenter.access(new DataExchangeCenterFlags().Service());
        exchanger = access.getOrCreate("CONNECTION_STATE");
        // Builds on the JSON already stored under this exchanger before setting M_CONNECTEDb.
        data = new Data(exchanger.get().getJson());
        try {
            data.getJson().put("M_CONNECTEDb", myIsConnected);
            exchanger.set(data);
            setProcedureStatus(ProcedureStatus.FINISHED);
        } catch (Exception e) {
            // A failed write marks ERROR; super.finishProcedure runs in both cases.
            setProcedureStatus(ProcedureStatus.ERROR);
            e.printStackTrace();
        }
        super.finishProcedure(delegate);

    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    protected void sysInvokeRequested() {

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

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public String getErrorCode() {
        return "ICC";
    }

    @Override
    public String getSysName() {
        return "internet_connectivity_check";
    }
}
