/*
 * Loads the available data plans from the server and publishes them under AVAILABLE_DATA_PLANS.
 * sysInvokeRequested only marks the procedure READY. tickProcedure, on a background thread, reads
 * the access token from the start data and fetches the plans text. finishProcedure then parses
 * that text as a JSON array, maps each plan into local keys and sets the result on the exchanger
 * before marking FINISHED. The response and array fields carry state from tickProcedure to
 * finishProcedure, so finishProcedure depends on tickProcedure having run first.
 */
package com.fp2.librarydomain.Command;

import android.util.Log;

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

public class FetchAvailableDataPlans extends TypedBaseCentralizedCommand<FetchAvailableDataPlans> implements Syms.DataPlans{




    public interface REQUIRED
    {
        String PARAMS = "FETCH_AVAILABLE_DATA_PLANS";
        String M_ACCESS_TOKEN = "M_ACCESS_TOKEN";
    }



    /**
     * Filled by tickProcedure and read by finishProcedure. If the request threw, this stays null,
     * and finishProcedure then fails on it with ERROR E02.
     */
    private NetworkUtils.Response response;
    String myAccessToken = "";
    /**
     * The raw server array and its mapped copy, both rebuilt on each finishProcedure.
     */
    JSONArray myRawArray;
    JSONArray myProcessedArray;
    private NetworkUtils networkUtils;





    @Override
    protected void sysInvokeRequested() {
        // Only marks READY; tickProcedure and finishProcedure do all the work.
        setProcedureStatus(ProcedureStatus.READY);
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> procedureRequestDelegate) {
        // The token is read here rather than in sysInvokeRequested: the helper starts this
        // background step before sysInvokeRequested runs.
        Data startData =  getData(REQUIRED.PARAMS);
        try {
            // A missing M_ACCESS_TOKEN key throws JSONException and sets ERROR E01.
            myAccessToken = startData.getJson().getString(REQUIRED.M_ACCESS_TOKEN);
        } catch (JSONException e) {
            setProcedureStatus(ProcedureStatus.ERROR, "E01", "no access token");
            e.printStackTrace();
        }
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        try {
            networkUtils = NetworkUtils.of();
            String onlineDataPlansUrl = "https://api.mobile-carrier.example/api/plans";
            // The token is sent under the name accessToken. Any exception from creating or running
            // the request sets ERROR E03 and leaves response unset.
            response = networkUtils.textBody(onlineDataPlansUrl, "accessToken", myAccessToken);
        } catch (Exception e) {
            setProcedureStatus(ProcedureStatus.ERROR, "E03", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> procedureRequestDelegate) {


        try {
            // A non-OK response sets ERROR with a code built from E02 by ResponseCodeStr, then
            // returns before anything is published.
            if (response.isOK()) {


                // The body must be a JSON array; an object or malformed text throws and is
                // reported as ERROR E02.
                myRawArray = new JSONArray(response.getResponseBody());
                myProcessedArray = new JSONArray();


                for (int i = 0; i < myRawArray.length(); ++i) {


                    JSONObject plan = myRawArray.getJSONObject(i);
                    // Server keys id, name, shortDescription, price, sku, period and features are
                    // copied as strings into local keys. Every plan starts with SUBSCRIPTED_B false.
                    myProcessedArray.put(Data.transferAsStrings(plan,
                            "M_EXTERNAL_IDs", "id",
                            "NAME_S", "name",
                            "DESCRIPTION_S", "shortDescription",
                            "PRICE_S", "price",
                            "SKU_S", "sku",
                            "PERIOD_S", "period",
                            "FULL_HTML_DESCRIPTIONs", "features").put("SUBSCRIPTED_B", false));

                }


            }

            else {
                setProcedureStatus(ProcedureStatus.ERROR, response.ResponseCodeStr("E02"), "bad net code response");
                return;
            }




            // An empty server array still reaches this point and publishes an empty OA_PLANS list.
            Data result = new Data();
            DataExchanger exchanger = DataExchangeCenter.access(new DataExchangeCenterFlags().Command()).getOrCreate("AVAILABLE_DATA_PLANS");
            result.put("OA_PLANS",myProcessedArray);
            // The exchanger is set before FINISHED, so the plans are in place by the time the
            // status changes.
            exchanger.set(result);
            setProcedureStatus(ProcedureStatus.FINISHED);

        } catch (Exception e) {
            // Here the message is the full stack trace text, not the exception message.
            setProcedureStatus(ProcedureStatus.ERROR, "E02", Log.getStackTraceString(e));
            e.printStackTrace();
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
        return "FADP";
    }

    @Override
    public String getSysName() {
        return "fetch_available_dataplans";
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
