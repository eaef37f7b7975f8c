/*
 * A two-phase procedure that fetches the subscribed data plan. sysInvokeRequested only marks it
 * READY. tickProcedure, on the background thread, sends a blocking request carrying the access
 * token from the input and keeps the response in a field. finishProcedure then checks that
 * response, maps its JSON plan fields to the app's keys, flags the plan as subscribed, and
 * publishes it as a one-element OA_PLANS array on SUBSCRIBED_DATA_PLANS. tickProcedure must run
 * before finishProcedure, because the response field is their only link.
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

public class FetchCurrentDataPlan extends TypedBaseCentralizedCommand<FetchCurrentDataPlan>
        implements Syms.DataPlans{

    private final String data_url = "https://api.service.example/api/plan";
    /**
     * Written by tickProcedure and read by finishProcedure. It carries the network result between
     * the two phases.
     */
    private NetworkUtils.Response response;
    private JSONObject myProcessedPlan;

    @Override
    public String getSysName() {
        return "fetch_current_services";
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    protected void sysInvokeRequested() {
        // Only READY is set here. The network work waits for tickProcedure on the background
        // thread that getProcedureNeedsThread asks for.
        setProcedureStatus(ProcedureStatus.READY);
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> requestDelegate) {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        NetworkUtils n = NetworkUtils.of();
        Data d = getData(REQUIRED.PARAMS);
        String token = null;
        // A missing token is printed and token stays null. The request is still sent.
        try {
            token = d.getJson().getString(REQUIRED.M_ACCESS_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A blocking call that passes the token as the accessToken parameter, which is why it runs
        // in the tick phase.
        response = n.textBody(data_url, "accessToken", token);

        return null;
    }

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> requestDelegate) {
        try {
            // On a non-OK response, the error code comes from response.ResponseCodeStr with "E01",
            // the message carries the numeric code, and the procedure also asks to be cancelled.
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
                // Each pair names an output key and then a field of the response, for example
                // PRICE_S from price. The returned object then gets SUBSCRIPTED_B true.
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
                e.printStackTrace();
                // A body that fails to parse or map ends in ERROR with code "E02" and the
                // exception message, without a cancel request.
                setProcedureStatus(ProcedureStatus.ERROR, "E02", e.getMessage());
                return;
            }
            Data dataMap = new Data();
            DataExchanger current = DataExchangeCenter.access(
                    new DataExchangeCenterFlags().Command()).getOrCreate("SUBSCRIBED_DATA_PLANS");
            // The single plan is wrapped in a one-element JSONArray under OA_PLANS.
            dataMap.put("OA_PLANS", new JSONArray().put(myProcessedPlan));
            current.set(dataMap);

            setProcedureStatus(ProcedureStatus.FINISHED);
        } catch (Exception e) {
            // Any other exception, including one from current.set, ends in ERROR with no code or
            // message.
            setProcedureStatus(ProcedureStatus.ERROR);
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
        return "FCDP";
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
     * Input keys: a Data under FETCH_CURRENT_SERVICES_PARAMS whose JSON carries the string
     * M_ACCESS_TOKEN.
     */
    public interface REQUIRED{
        String PARAMS = "FETCH_CURRENT_SERVICES_PARAMS";
        String M_ACCESS_TOKEN = "M_ACCESS_TOKEN";
    }

}
