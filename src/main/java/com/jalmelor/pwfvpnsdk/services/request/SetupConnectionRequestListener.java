/*
 * Handles the outcome of a SetupConnectionRequest. A success is passed to the configured config
 * request helper. A failure is either reported to that helper or retried by executing a copy of
 * the request that reuses this same listener. Codes 9907, 9900, 9901, auth failure and profile
 * errors (request error type 1) are final, a "canceled" status is ignored, and every other failure
 * is retried.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.RobospiceConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

public class SetupConnectionRequestListener extends DefaultRetrofitRequestListenr<SetupConnectionResponse> {
    /**
     * The request whose copy is executed on each retry. The copy gets this listener, so every
     * retry routes through the same instance.
     */
    SetupConnectionRequest setupConnectionRequest;

    public SetupConnectionRequestListener(SetupConnectionRequest request) {
        setupConnectionRequest = request;
    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse result) {
        // The cast assumes VpnConfiguration holds a RobospiceConfigRequestHelper, and a different
        // helper type throws ClassCastException.
        RobospiceConfigRequestHelper requestHelper = (RobospiceConfigRequestHelper) VpnConfiguration.getVpnConfigRequestHelper();
        requestHelper.successConfigRequest(result);
    }

    @Override
    public void onRequestFailure(BaseResponse result) {
        // A canceled request neither fails nor retries.
        if ("canceled".equals(result.getStatus()))
            return;

        // For example, a reply with request error type 2 and a code outside this list goes to
        // onRetry and runs again.
        if ("9907".equals(result.getCode()) ||
                "9900".equals(result.getCode()) ||
                "9901".equals(result.getCode())
                || profileError(result)
                || ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(result.getCode()))
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(result);
        else
            onRetry();
    }

    /**
     * Type 1 is what validateProfile and createDeviceNotRegisteredFailResponse set, and
     * BaseResponse results of other classes never count as profile errors.
     */
    private boolean profileError(BaseResponse result) {
        return result instanceof SetupConnectionResponse && ((SetupConnectionResponse) result).getRequestErrorType() == 1;
    }

    /**
     * The helper is told about the retry before the copied request starts, and nothing here limits
     * how many retries run.
     */
    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        SetupConnectionRequest copy = setupConnectionRequest.makeCopy();

        copy.setRequestListener(SetupConnectionRequestListener.this);
        copy.execute();
    }
}
