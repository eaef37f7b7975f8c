/*
 * Takes two flags stored by setup and starts up to two asynchronous Retrofit requests, one for the
 * current plan and one for the available plans, using the access token from shared preferences.
 * Each callback turns plans into JSON through convert, writes them under OA_PLANS to its own
 * exchanger, records an outcome through setStatus, and calls checkProcessFinished. The two
 * callbacks share myProcessCount and myFinalStatus, so the procedure status is set only once the
 * last outstanding request has answered. The PARAMS input must be stored, as setup does, before
 * the command is invoked.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.InOut;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.BundlePlanInfo;
import com.telvelix.acl2.requests.AvailableBundleInfoRequest;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the current and/or available bundle plans and publishes them
 * to the matching data exchangers.
 */
public class FetchBundleInfo extends TypedBaseCentralizedCommand<FetchBundleInfo> {

    /**
     * PARAMS is the input key. CURRENT and AVAILABLE are boolean fields inside that Data's JSON.
     */
    public static String PARAMS = "FETCH_BUNDLE_INFO_PARAMS";
    public static String CURRENT = "P_CURRENT";
    public static String AVAILABLE = "P_AVAILABLE";

    static String AVAILABLE_URL = "https://api.service.example/api/bundle/plan/available";
    static String CURRENT_URL = "https://api.service.example/api/bundle/plan/current";

    /**
     * Number of requests still awaiting a callback. It is set before any request is enqueued, and
     * each callback decrements it exactly once.
     */
    private int myProcessCount;
    /**
     * Status applied when the last request completes. Both callbacks write it through setStatus,
     * and it starts as null.
     */
    private ProcedureStatus myFinalStatus;

    /**
     * Creates the command through the factory and stores both flags under PARAMS. If storing
     * fails, the exception is printed and the command is returned anyway.
     */
    public static FetchBundleInfo setup(TypedCommandFactory f, boolean current, boolean available){
        FetchBundleInfo c = (FetchBundleInfo) f.create(FetchBundleInfo.class);
        Data d = new Data();
        try {
            d.getJson().put(CURRENT, current);
            d.getJson().put(AVAILABLE, available);
            c.genOrStoreInput(PARAMS, d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public String getSysName() {
        return "fetch_bundle_info";
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
    }

    @Override
    protected void sysInvokeRequested() {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        Data d = getData(PARAMS);
        AndroidCentralizedCommandHelper helper = getTypedHelper();
        boolean current = false;
        boolean available = false;
        // getBoolean throws on a missing field. If only CURRENT is present, current keeps its
        // value and available stays false. If CURRENT is missing, both stay false.
        try {
            current = d.getJson().getBoolean(CURRENT);
            available = d.getJson().getBoolean(AVAILABLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The count must be final before the first enqueue, or an early callback could decrement
        // it ahead of the second request. With both flags true it starts at 2. The first callback
        // brings it to 1 and the second to 0, which applies the status.
        myProcessCount = 0;
        if(available) {myProcessCount++;}
        if(current) {myProcessCount++;}

        // PENDING covers the wait between enqueueing and the callbacks.
        setProcedureStatus(ProcedureStatus.PENDING);
        TelveLix service = AclApiService.instance.getService();
        SharedPreferencesAuthTokenStorage tokenStorage =
                new SharedPreferencesAuthTokenStorage(helper.getContext());

        if(current) {
            service.getCurrentBundlePlan(tokenStorage.getAccessToken())
                    .enqueue(new BaseRequestListener<BundlePlanInfo>(helper.getContext()) {
                        @Override
                        protected void onSuccess(Call<BundlePlanInfo> call, Response<BundlePlanInfo> response) {
                            BundlePlanInfo body = response.body();
                            JSONObject m = new JSONObject();
                            convert(m, body, true);
                            Data d = new Data();
                            // The single current plan is wrapped in a one-element list, so both
                            // exchangers receive an OA_PLANS collection of the same shape.
                            d.putCollection("OA_PLANS", Collections.singletonList(m));
                            DataExchanger exchanger = getExchanger("SUBSCRIBED_BUNDLE_PLANS", true);
                            try {
                                exchanger.set(d);
                                setStatus(ProcedureStatus.FINISHED);
                            } catch (Exception e1) {
                                setStatus(ProcedureStatus.ERROR);
                                e1.printStackTrace();
                            }

                            // It is reached on both the success and the error path, so every
                            // request lowers the count.
                            checkProcessFinished();
                        }

                        @Override
                        public void onFailure(Call<BundlePlanInfo> call, Throwable t) {
                            // The listener's base failure handling runs first, then this request
                            // is recorded as FAILED and counted as done.
                            super.onFailure(call, t);
                            setStatus(ProcedureStatus.FAILED);
                            checkProcessFinished();
                        }
                    });
        }
        if(available) {
            new AvailableBundleInfoRequest();
            service.getAvailableBundlePlans(tokenStorage.getAccessToken())
                    .enqueue(new BaseRequestListener<List<BundlePlanInfo>>(helper.getContext()) {
                        @Override
                        protected void onSuccess(Call<List<BundlePlanInfo>> call, Response<List<BundlePlanInfo>> response) {
                            List<BundlePlanInfo> body = response.body();
                            Data d = new Data();
                            // Each plan in the list is converted by convert with subscribed false
                            // before it goes into OA_PLANS.
                            d.putCollection("OA_PLANS", body, new InOut<BundlePlanInfo, JSONObject>() {
                                @Override
                                public JSONObject call(BundlePlanInfo bundlePlanInfo) {
                                    JSONObject m = new JSONObject();
                                    convert(m, bundlePlanInfo, false);
                                    return m;
                                }
                            });
                            DataExchanger exchanger = getExchanger("AVAILABLE_BUNDLE_PLANS", true);
                            try {
                                exchanger.set(d);
                                setStatus(ProcedureStatus.FINISHED);
                            } catch (Exception e) {
                                e.printStackTrace();
                                setStatus(ProcedureStatus.ERROR);
                            }
                            checkProcessFinished();
                        }

                        @Override
                        public void onFailure(Call<List<BundlePlanInfo>> call, Throwable t) {
                            super.onFailure(call, t);
                            setStatus(ProcedureStatus.FAILED);
                            checkProcessFinished();
                        }
                    });
        }

        // With neither flag set, nothing is enqueued and no callback will run
        // checkProcessFinished, so the final status has to be set here.
        if(!available && !current){
            setProcedureStatus(ProcedureStatus.FINISHED);
        }
    }

    private void checkProcessFinished() {
        // The last caller applies the combined status. For example, if the current request
        // finishes and the available one fails, FAILED is applied.
        myProcessCount--;
        if(myProcessCount == 0){
            setProcedureStatus(myFinalStatus);
        }
    }

    /**
     * Fills m with suffixed keys from the plan. Any exception from a getter stops the filling,
     * leaving m with the keys already put.
     */
    private void convert(JSONObject m, BundlePlanInfo bundlePlanInfo, boolean subscribed) {
        try {
            m.put("NAME_S", bundlePlanInfo.getName());
            m.put("FULL_HTML_DESCRIPTIONs", bundlePlanInfo.getFeatures());
            m.put("SKU_S", bundlePlanInfo.getSku());
            m.put("DESCRIPTION_S", bundlePlanInfo.getShortDescription());
            m.put("PERIOD_S", bundlePlanInfo.getPeriod());
            m.put("PRICE_S", bundlePlanInfo.getPrice().toString());
            // true for the current plan and false for each available plan.
            m.put("SUBSCRIPTED_B", subscribed);
            m.put("M_COUNTRYs", bundlePlanInfo.getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // An earlier error or failure is kept as the final status.
    private void setStatus(ProcedureStatus status) {
        // For example, with FAILED stored, a later FINISHED is ignored. With null or FINISHED
        // stored, any status replaces it.
        if(myFinalStatus != ProcedureStatus.ERROR && myFinalStatus != ProcedureStatus.FAILED)
            myFinalStatus = status;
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
        return "FBI";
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
}
