/*
 * Loads the available voice plans from the server and publishes them under AVAILABLE_VOICE_PLANS.
 * The flow matches the data plans command. sysInvokeRequested marks READY, and tickProcedure reads
 * the access token and fetches the plans text on a background thread. finishProcedure maps each
 * plan into local keys, sets the result on the exchanger and marks FINISHED. The response and
 * array fields carry state between the two steps.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAvailableVoicePlans extends TypedBaseCentralizedCommand<FetchAvailableVoicePlans> implements Syms.VoicePlans{




    public interface REQUIRED
    {
        String PARAMS = "FETCH_AVAILABLE_VOICE_PLANS";
        String M_ACCESS_TOKEN = "M_ACCESS_TOKEN";
    }



    String myAccessToken = "";
    /**
     * Set by tickProcedure and read by finishProcedure.
     */
    private NetworkUtils.Response response;
    JSONArray myRawArray;
    JSONArray myProcessedArray;
    private NetworkUtils networkUtils;





    @Override
    protected void sysInvokeRequested() {
        // Only marks READY; the other two steps do all the work.
        setProcedureStatus(ProcedureStatus.READY);
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> procedureRequestDelegate) {
        // The token is read here rather than in sysInvokeRequested: the helper starts this
        // background step before sysInvokeRequested runs.
        Data startData =  getData(REQUIRED.PARAMS);
        try {
            // A missing token is only printed, with no error status set, and the request goes out
            // with the field's initial value.
            myAccessToken = startData.getJson().getString(REQUIRED.M_ACCESS_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        setProcedureStatus(ProcedureStatus.PROGRESSING);
        networkUtils = NetworkUtils.of();
        // PENDING covers the wait on textBody, and PROGRESSING is set again once a response is
        // back.
        setProcedureStatus(ProcedureStatus.PENDING);
        String onlineVoicePlansUrl = "https://api.mobile-carrier.example/api/voiceplans";
        // Exceptions from creating or sending the request are not caught in this method.
        response = networkUtils.textBody(onlineVoicePlansUrl, "accessToken", myAccessToken);
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        return null;
    }



    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> procedureRequestDelegate) {

        try {
        // Parsing and publishing both sit inside the OK branch, so a non-OK response publishes
        // nothing.
        if (response.isOK()) {

                myRawArray = new JSONArray(response.getResponseBody());
                myProcessedArray = new JSONArray();

                for (int i = 0; i < myRawArray.length(); ++i) {




                    JSONObject plan = myRawArray.getJSONObject(i);
                    // Same key mapping as the data plans command, listed in another order. Each
                    // plan starts with SUBSCRIPTED_B false.
                    myProcessedArray.put(Data.transferAsStrings(plan,
                            "NAME_S", "name",
                            "M_EXTERNAL_IDs", "id",
                            "DESCRIPTION_S", "shortDescription",
                            "PRICE_S", "price",
                            "SKU_S", "sku",
                            "PERIOD_S", "period",
                            "FULL_HTML_DESCRIPTIONs", "features").put("SUBSCRIPTED_B", false));
                }

                Data result = new Data();
                DataExchanger exchanger = DataExchangeCenter.access(new DataExchangeCenterFlags().Command()).getOrCreate("AVAILABLE_VOICE_PLANS");

                result.put("OA_PLANS", myProcessedArray);
                // The exchanger is set before FINISHED, so the plans are in place when the status
                // changes.
                exchanger.set(result);
                setProcedureStatus(ProcedureStatus.FINISHED);

        }

            else
            {
                // The error code is built from E01 by ResponseCodeStr.
                setProcedureStatus(ProcedureStatus.ERROR, response.ResponseCodeStr("E01"), "bad net code");
            }
        } catch (Exception e) {
            try {
                // Parse or publish failures get a code built from E02 through the same response
                // object.
                setProcedureStatus(ProcedureStatus.ERROR, response.ResponseCodeStr("E02"), e.getMessage());

                e.printStackTrace();
            } catch (Exception e1) {
                setProcedureStatus(ProcedureStatus.ERROR, response.ResponseCodeStr("E05"), e1.getMessage());
                e1.printStackTrace();
            }




        }


    }








    @Override
    public ThreadType getProcedureNeedsThread() {
        // tickProcedure waits for textBody's response and runs on the background thread requested
        // here.
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public String getErrorCode() {
        return "FAVP";
    }

    @Override
    public String getSysName() {
        return "fetch_available_voiceplans";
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
    public boolean needsNetwork() {
        return true;
    }
}
