/*
 * Reads a start index and a count from its input, builds that many transaction JSON objects from
 * the index alone, and publishes them with a has-more flag on the BILLING_TRANSACTION exchanger.
 * All of this runs inside sysInvokeRequested. The command ends FINISHED, or FAILED when the input
 * is missing or the exchanger rejects the data.
 */
package com.fp2.librarydomain.Command;

import android.util.Log;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FetchBillingTransactions extends TypedBaseCentralizedCommand<FetchBillingTransactions>
        implements Syms.BillingTransaction, Syms.BillingTransaction.TRANSACTION{

    @Override
    public String getSysName() {
        return "fetch_billing_trasnaction";
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        // NO, together with isProcedure returning false, means the whole job happens in
        // sysInvokeRequested with no tick or finish phase.
        return ThreadType.NO;
    }

    @Override
    protected void sysInvokeRequested() {
        setProcedureStatus(ProcedureStatus.PROGRESSING);

        // The input is the Data stored under the key "REQUIRED", whose JSON must hold both integer
        // fields.
        Data d = getData(REQUIRED.REQUIRED);
        int start = 0;
        int length = 0;
        // currentName holds the key being read when getInt throws, so the log names the missing
        // field. For example, if STARTING_INDEX_I is present but LENGTH_I is not, the log ends in
        // LENGTH_I.
        String currentName = null;
        try {
            currentName = REQUIRED.STARTING_INDEXi;
            start = d.getJson().getInt(currentName);
            currentName = REQUIRED.LENGTHi;
            length = d.getJson().getInt(currentName);
        } catch (Exception e) {
            setProcedureStatus(ProcedureStatus.FAILED);
            Log.d("Command Error", "FetchBillingTransactions missing: " + currentName);
            e.printStackTrace();
            return;
        }

        // Placeholder transactions; no billing data is fetched yet.
        List<JSONObject> jsonObjects = new ArrayList<>();
        // This yields indices start through start+length-1. For example, start 3 and length 2 give
        // "Jun 3" and "Jun 4". A zero or negative length gives an empty list.
        for(int i = start; i < start + length; i++){
            JSONObject orig = new JSONObject();
            try {
                orig.put("DATEs", "Jun " + String.valueOf(i));
                orig.put("DESCRIPTIONs", "Monthly Charge");
                orig.put("AMOUNTs", "$9.99");

                jsonObjects.add(orig);
            } catch (Exception e) {
                // An entry whose put throws is not added, and the loop goes on with the next
                // index.
                setProcedureStatus(ProcedureStatus.FAILED);
                e.printStackTrace();
            }
        }
        Data main = new Data();
        main.putCollection("TRANSACTIONSs", jsonObjects);
        // HAS_MOREb is true whatever start and length are.
        main.put("HAS_MOREb", true);
        // getOrCreate returns the named exchanger and makes it if it is absent, so publishing does
        // not depend on a listener having created it first.
        DataExchanger exchanger = DataExchangeCenter.access(new DataExchangeCenterFlags().Command()).getOrCreate("BILLING_TRANSACTION");
        try {
            // If set throws, the status becomes FAILED and the method returns before FINISHED is
            // set.
            exchanger.set(main);
        } catch (Exception e) {
            this.setProcedureStatus(ProcedureStatus.FAILED);
            e.printStackTrace();
            return;
        }
        setProcedureStatus(ProcedureStatus.FINISHED);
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
        return "FBT";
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
        return false;
    }

    /**
     * The caller stores a Data under REQUIRED.REQUIRED whose JSON carries the integer fields
     * STARTING_INDEX_I and LENGTH_I.
     */
    public interface REQUIRED{
        String REQUIRED = "REQUIRED";
        String LENGTHi = "LENGTH_I";
        String STARTING_INDEXi = "STARTING_INDEX_I";
    }
}
