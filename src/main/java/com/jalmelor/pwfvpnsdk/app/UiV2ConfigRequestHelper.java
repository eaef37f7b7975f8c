package com.jalmelor.pwfvpnsdk.app;

import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

/**
 * The config request helper Init installs. It works as RobospiceConfigRequestHelper, except that a
 * failure's code becomes a BaseResponse.VpnMgrErrorType, and a DNS mode success, which carries no
 * raw setup reply, connects to the server of the DNS strategy.
 */
public class UiV2ConfigRequestHelper extends RobospiceConfigRequestHelper {

    @Override
    public void successConfigRequest(SetupConnectionResponse response) {
        if (response.getSetupConnectionRawResponse() == null) {
            VpnConfiguration.getVpnIntegrator().successConfigRequest(
                    VpnConfiguration.getDnsReconnectStrategy().getCurrentServerName(), null, null, false);
            return;
        }
        super.successConfigRequest(response);
    }

    /**
     * failConfigRequest passes the reply's code, a String; it is kept as the error type it means.
     */
    @Override
    public void setConfigError(Object error) {
        super.setConfigError(error instanceof String ? errorTypeForCode((String) error) : error);
    }

    private static BaseResponse.VpnMgrErrorType errorTypeForCode(String code) {
        if ("9905".equals(code)) {
            return BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED;
        } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(code) || ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(code)) {
            return BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS;
        } else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(code)) {
            return BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD;
        } else if (ErrorCodes.ERROR_CODE_ACCOUNT_EXPIRED.equals(code)) {
            return BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_ACCOUNT_EXPIRED;
        }
        return BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR;
    }
}
