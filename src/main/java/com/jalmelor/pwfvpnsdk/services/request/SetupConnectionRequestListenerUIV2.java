/*
 * Listens for a SetupConnectionRequestUIV2 and sends its outcome to the UI V2 config request
 * helper. A canceled status is ignored. Codes 9907, 9900, 9901, auth failure and request error
 * type 1 are reported as a failure, and every other failure reruns a copy of the request with this
 * listener.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.UiV2ConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

/**
 * Same routing as SetupConnectionRequestListener.
 */
public class SetupConnectionRequestListenerUIV2 extends DefaultRetrofitRequestListenr<SetupConnectionResponse> {
    /**
     * The request that is copied on each retry.
     */
    private SetupConnectionRequestUIV2 setupConnectionRequestUIV2;

    public SetupConnectionRequestListenerUIV2(SetupConnectionRequestUIV2 setupConnectionRequestUIV2) {
        this.setupConnectionRequestUIV2 = setupConnectionRequestUIV2;
    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse result) {
        // Assumes the configured helper is a UiV2ConfigRequestHelper, and any other type fails the
        // cast.
        UiV2ConfigRequestHelper configRequestHelper = (UiV2ConfigRequestHelper) VpnConfiguration.getVpnConfigRequestHelper();
        configRequestHelper.successConfigRequest(result);
    }

    @Override
    public void onRequestFailure(BaseResponse result) {
        if ("canceled".equals(result.getStatus()))
            return;

        // These results are final and are not retried, for example the code 9907 fail response
        // produced when no host could be found.
        if ("9907".equals(result.getCode()) || "9900".equals(result.getCode())
                || "9901".equals(result.getCode()) || profileError(result) || ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(result.getCode())) {
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(result);
        } else {
            onRetry();
        }
    }

    /**
     * The helper is notified before the copy runs, and the copy keeps this listener so a failed
     * retry comes back here and may retry again.
     */
    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        SetupConnectionRequestUIV2 copy = setupConnectionRequestUIV2.makeCopy();

        copy.setRequestListener(this);
        copy.execute();
    }

    /**
     * Only a SetupConnectionResponse can carry the request error type, and type 1 marks profile
     * validation failures.
     */
    private boolean profileError(BaseResponse result) {
        return result instanceof SetupConnectionResponse && ((SetupConnectionResponse) result).getRequestErrorType() == 1;
    }
}
