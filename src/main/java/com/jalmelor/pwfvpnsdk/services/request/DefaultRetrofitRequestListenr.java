/*
 * Turns the listener's raw success and failure callbacks into checks on the response status. A
 * response whose status is not "success" and any thrown error both reach onRequestFailure as a
 * BaseResponse. Transport errors get a status and, where relevant, a code.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.utility.NetworkStateHelper;

public abstract class DefaultRetrofitRequestListenr<RESULT extends BaseResponse>
        implements RetrofitRequestListener<RESULT> {

    @Override
    public void onSuccess(RESULT result) {
        // check status
        if (!"success".equals(result.getStatus())) {
            // The comparison is case-sensitive, and a null status also counts as a failure.
            onRequestFailure(result);
        } else {
            onRequestStatusSuccess(result);
        }
    }

    public abstract void onRequestStatusSuccess(RESULT result);

    public abstract void onRequestFailure(BaseResponse result);

    @Override
    public void onFailure(Throwable throwable) {
        BaseResponse error = new BaseResponse();
        // A thrown error whose message is "canceled", in any case, is reported with status
        // "canceled" and no code; a null message falls to the else branch.
        if ("canceled".equalsIgnoreCase(throwable.getMessage())) {
            error.setStatus("canceled");
            onRequestFailure(error);
        } else {
            error.setStatus("fail");
            // Code 9900 is used when no network is available and 9901 when it is, so callers can
            // tell the two cases apart.
            if (!NetworkStateHelper.isNetworkAvailable(VpnConfiguration.getApplicationContext())) {
                error.setCode("9900");
                onRequestFailure(error);
            } else {
                error.setCode("9901");
                onRequestFailure(error);
            }
        }
    }

    /**
     * Resolves the string through the context held by VpnConfiguration, so that context must
     * already be set.
     */
    protected String getString(int resID) {
        return VpnConfiguration.getApplicationContext().getString(resID);
    }
}
