/*
 * Publishes a fixed description of a service bundle on the "VAS_DETAILS" exchanger as soon as it
 * is invoked, with no network request made. The data holds parallel header and body arrays, a
 * price kept as the string "5.99", a name, and a subscribed flag set to false.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;

public class FetchVasDetails extends TypedBaseCentralizedCommand<FetchVasDetails> implements Syms.VasDetails {

    @Override
    protected void sysInvokeRequested() {
        setProcedureStatus(ProcedureStatus.READY);
        Data data = new Data();
        // HEADER_SA and BODY_SA are paired by index, so both arrays must keep the same length and
        // order.
        data.putCollection("HEADER_SA", new String[]{"SampleMobile Visual Voicemail", "SampleMobile Tethering", "SampleMobile Premium Voice", "SampleMobile Data Rollover"});
        data.putCollection("BODY_SA", new String[]{"Receive, manage, and store voicemails and record personalize greetings.", "Turn your phone into a hotspot and connect up to 8 devices anywhere you go.", "Ensure high quality voice even when your network connection is low.", "Rollover your unused data and bank up to 20gb for use anytime."});
        // The price goes in as a string even though its key ends in D.
        data.put("PRICE_D", "5.99");
        data.put("NAME_S", "SampleMobile Premium Plus");
        data.put("SUBSCRIPTED",false );
        DataExchangeCenter dataExchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
        // A publishing failure marks FAILED and returns before FINISHED is set.
        try {
            DataExchanger vas_details = dataExchangeCenter.getOrCreate("VAS_DETAILS");
            vas_details.set(data);
        } catch (Exception e) {setProcedureStatus(ProcedureStatus.FAILED);
            e.printStackTrace();
            return;}
        setProcedureStatus(ProcedureStatus.FINISHED);
    }

    @Override
    public boolean isProcedure() {
        // Not a procedure; all the work completes inside sysInvokeRequested.
        return false;
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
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
    public boolean isManager() {
        return false;
    }

    @Override
    public String getErrorCode() {
        return "FVD";
    }

    @Override
    public String getSysName() {
        return "fetch_vas_details";
    }

    /**
     * Input key names; SKUs holds the same "SKU_S" key that FetchVas writes on each service row.
     */
    public interface INPUT {
        public interface REQUIRED_DATA {
            String REQUIRE_DATA = "REQUIRE_DATA";
            String SKUs = "SKU_S";
        }
    }
}
