/*
 * A command procedure that starts the ad SDK connection and publishes whether it succeeded. When
 * invoked, it starts an asynchronous connect, sets the user id from the FP_ACCOUNT_IDs field of
 * the REQUIRED data, and marks itself PENDING. Either connect callback fills a fresh Data with
 * M_CONNECTEDb, looks up the AD_SERVICE exchanger and posts setData to the UI thread, then marks
 * the procedure FINISHED. Both fields must be assigned before setData is posted, because the
 * Runnable reads them when it runs.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;

import org.json.JSONException;

public class ActivateAd
        extends TypedBaseCentralizedCommand<ActivateAd>
        implements Syms.AdService, TJConnectListener{

    /**
     * Reads exchanger and data when it runs, so both must be assigned before it is posted.
     */
    private Runnable setData = new Runnable() {
        @Override
        public void run() {
            try {
                // Exceptions from the exchanger are caught here, so they never escape onto the UI
                // thread.
                exchanger.set(data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private DataExchanger exchanger;
    private Data data;

    @Override
    protected void sysInvokeRequested() {
        // The JSON under the REQUIRED key must hold FP_ACCOUNT_IDs.
        final Data required = getData(REQUIRED.REQUIRED);
        final AndroidCentralizedCommandHelper helper = getTypedHelper();
        // Connect returns before finishing; the result arrives later through onConnectSuccess or
        // onConnectFailure on this object.
        Tapjoy.connect(helper.getContext(), "YOUR_TAPJOY_SDK_KEY", TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS, this);
        try {
            // A missing or non-string field only prints a JSONException; the connect has already
            // started and the status still becomes PENDING.
            Tapjoy.setUserID(required.getJson().getString(REQUIRED.FP_ACCOUNT_IDs));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays PENDING until one of the connect callbacks sets FINISHED.
        setProcedureStatus(ProcedureStatus.PENDING);
    }

    @Override
    public void onConnectSuccess() {
        data = new Data();
        try {
            data.getJson().put("M_CONNECTEDb", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        exchanger = getExchanger("AD_SERVICE");
        AndroidCentralizedCommandHelper helper = getTypedHelper();

        // Without an Activity, setData is never posted and nothing is published, yet the procedure
        // is still marked FINISHED.
        if(helper.isActivity()) {
            helper.getActivity().runOnUiThread(setData);
        }
        setProcedureStatus(ProcedureStatus.FINISHED);
    }

    @Override
    public void onConnectFailure() {
        data = new Data();
        try {
            data.getJson().put("M_CONNECTEDb", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        exchanger = getExchanger("AD_SERVICE");
        AndroidCentralizedCommandHelper helper = getTypedHelper();
        if(helper.isActivity()) {
            helper.getActivity().runOnUiThread(setData);
        }
        setProcedureStatus(ProcedureStatus.FINISHED);
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
    }

    @Override
    public String getSysName() {
        return "activate_ad";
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
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }

    @Override
    public String getErrorCode() {
        return "AA";
    }

    /**
     * Key names read from the command's data in sysInvokeRequested.
     */
    public interface REQUIRED{ String REQUIRED = "REQUIRED"; String FP_ACCOUNT_IDs = "FP_ACCOUNT_IDs"; }
}
