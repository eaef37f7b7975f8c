/*
 * A two-phase procedure that fetches the subscribed voice plan. sysInvokeRequested marks it READY.
 * tickProcedure, on the background thread, makes a blocking request with the access token from the
 * input and stores the response. finishProcedure validates the response, maps the plan fields to
 * the app's keys, flags the plan as subscribed, and publishes it as a one-element OA_PLANS array
 * on SUBSCRIBED_VOICE_PLANS. The response field links the two phases, so tick must come first.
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
import org.json.JSONObject;

public class FetchCurrentVoicePlan extends TypedBaseCentralizedCommand<FetchCurrentVoicePlan>
        implements Syms.VoicePlans{

    private final String data_url = "https://api.service.example/api/voiceplan";
    /**
     * Set in tickProcedure and consumed in finishProcedure.
     */
    private NetworkUtils.Response response;
    private JSONObject myProcessedPlan;

    @Override
    public String getSysName() {
        return "fetch_current_voice_plan";
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    protected void sysInvokeRequested() {
        // The request itself is deferred to tickProcedure, which runs on the background thread.
        setProcedureStatus(ProcedureStatus.READY);
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> requestDelegate) {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        NetworkUtils n = NetworkUtils.of();
        Data d = getData(REQUIRED.PARAMS);
        String token = null;
        // If the token is absent, the exception is printed and null is sent as the token.
        try {
            token = d.getJson().getString(REQUIRED.M_ACCESS_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A blocking request with the token under the accessToken parameter.
        response = n.textBody(data_url, "accessToken", token);

        return null;
    }

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> requestDelegate) {
        try{
            // On a non-OK response, the error code comes from ResponseCodeStr with "E01", the
            // message includes the HTTP code, and a cancel is requested.
            if(!response.isOK()){
                setProcedureStatus(ProcedureStatus.ERROR,
                        response.ResponseCodeStr("E01"),
                        "Response not OK: code" + String.valueOf(response.getResponseCode()));
                requestProcedureCancel();
                return;
            }
            String responseBody = response.getResponseBody();
            try {
                JSONObject object = new JSONObject(responseBody);
                // Each pair maps an output key to a response field, for example NAME_S from name.
                // The resulting object is then marked SUBSCRIPTED_B true.
                myProcessedPlan = Data.transferAsStrings(object,
                        "M_EXTERNAL_IDs", "id",
                        "NAME_S", "name",
                        "DESCRIPTION_S", "shortDescription",
                        "PRICE_S", "price",
                        "SKU_S", "sku",
                        "PERIOD_S", "period",
                        "FULL_HTML_DESCRIPTIONs", "features")
                        .put("SUBSCRIPTED_B", true);
            } catch (Exception e) {
                // A parse or mapping failure uses ResponseCodeStr with "E02" for the code and the
                // exception message.
                setProcedureStatus(ProcedureStatus.ERROR, response.ResponseCodeStr("E02"),
                        e.getMessage());
                e.printStackTrace();
                return;
            }
            Data dataMap = new Data();
            DataExchanger current = DataExchangeCenter.access(new DataExchangeCenterFlags().Command()).getOrCreate("SUBSCRIBED_VOICE_PLANS");
            // The plan goes out as a one-element JSONArray under OA_PLANS.
            dataMap.put("OA_PLANS", new JSONArray().put(myProcessedPlan));
            current.set(dataMap);

            setProcedureStatus(ProcedureStatus.FINISHED);
        }catch (Exception e){
            e.printStackTrace();
            // Any other failure, including from set, reports the plain code "E02" with the full
            // stack trace as its message.
            setProcedureStatus(ProcedureStatus.ERROR, "E02", Log.getStackTraceString(e));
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
        return "FCVP";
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
     * The same input key as the data-plan command, so one stored Data holding M_ACCESS_TOKEN can
     * serve both.
     */
    public interface REQUIRED{
        String PARAMS = "FETCH_CURRENT_SERVICES_PARAMS";
        String M_ACCESS_TOKEN = "M_ACCESS_TOKEN";
    }
}
