/*
 * Runs a bundle-plan replacement as one asynchronous call instead of a threaded procedure. setup
 * creates the command through a factory and stores the SKU under PARAMS. sysInvokeRequested reads
 * the SKU back, moves the status through PROGRESSING and PENDING, and enqueues the call with the
 * stored access token. The listener then sets the final status: FINISHED or ERROR from the body's
 * success flag, or FAILED on a transport error.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.SwitchBundleResponse;
import com.telvelix.acl2.requests.ReplaceBundlePlanRequest;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Replaces the account's bundle plan with a given SKU through the TelveLix service. Build it
 * with setup so the SKU is stored under PARAMS before it is invoked.
 */
public class SwitchBundlePlans extends TypedBaseCentralizedCommand<SwitchBundlePlans> {

    /**
     * Key of the SKU inside the parameter Data; PARAMS names the data space that setup writes and
     * sysInvokeRequested reads.
     */
    public static String SKUs = "SKUs";
    public static String PARAMS = "SWITCH_BUNDLE_PLAN_PARAMS";

    private final String REQUEST = "https://api.telvelix.com"+"api/bundle/plan/replace/{sku}";
    private NetworkUtils.Response myResponse;

    /**
     * Storage errors are printed, not thrown, so the command is returned even when its parameters
     * were not stored.
     */
    public static SwitchBundlePlans setup(TypedCommandFactory<?, ?> factory, String sku) {
        SwitchBundlePlans command
                = factory.create(SwitchBundlePlans.class);
        Data paramsData = new Data();
        paramsData.put(SwitchBundlePlans.SKUs,sku);
        try {
            command.genOrStoreInput(PARAMS, paramsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    @Override
    protected void sysInvokeRequested() {
        // PROGRESSING covers reading the parameters; PENDING is set just before the call is
        // enqueued.
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        AndroidCentralizedCommandHelper helper = getTypedHelper();

        Data paramsData = getData(PARAMS);
        String sku = null;
        try {
            // A missing key is only printed, so sku stays null and the request is still built from
            // it.
            sku = paramsData.getJson().getString(SKUs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setProcedureStatus(ProcedureStatus.PENDING);

        TelveLix service = AclApiService.instance.getService();
        // The access token is read from shared preferences through the helper's context each time
        // the command is invoked.
        SharedPreferencesAuthTokenStorage authTokenStorage = new SharedPreferencesAuthTokenStorage(helper.getContext());
        ReplaceBundlePlanRequest replaceBundlePlanRequest = new ReplaceBundlePlanRequest(sku);
        // The call carries the SKU, read back from the request object, and the stored token; this
        // listener is given the helper's activity, not its context.
        service.replaceBundlePlan(replaceBundlePlanRequest.getSku(),authTokenStorage.getAccessToken()).enqueue(new BaseRequestListener<SwitchBundleResponse>(helper.getActivity()){
            @Override
            protected void onSuccess(Call<SwitchBundleResponse> call, Response<SwitchBundleResponse> response) {
                // A successful HTTP reply can still report failure in its body; isSuccess decides
                // between FINISHED and a plain ERROR with no code or message.
                if ( response.body().isSuccess() ) {
                    setProcedureStatus(ProcedureStatus.FINISHED);
                } else {
                    setProcedureStatus(ProcedureStatus.ERROR);
                }
            }

            @Override
            public void onFailure(Call<SwitchBundleResponse> call, Throwable t) {
                // super.onFailure runs first, then the status becomes FAILED without a code or
                // message.
                super.onFailure(call, t);
                setProcedureStatus(ProcedureStatus.FAILED);
            }
        });
    }

    /**
     * No thread is requested; the work is the enqueued call, which returns at once.
     */
    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public String getErrorCode() {
        return "SBP";
    }

    @Override
    public String getSysName() {
        return "switch_bundle_plans";
    }

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public boolean isProcedure() {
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
