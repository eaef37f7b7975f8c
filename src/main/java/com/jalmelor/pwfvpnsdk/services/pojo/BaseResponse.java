package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Common part of every API reply. The server fills status ("success" or "fail"), code, message,
 * statusmsg and dialog; sdkErrorCode is set on the client only and is never read from or written
 * to JSON.
 */
public class BaseResponse {

    /**
     * Error types the SDK derives from a reply, for example from its code.
     */
    public enum VpnMgrErrorType {
        NO_ERROR,
        NETWORK_COMMAND_RESULT_ERROR,
        ACCOUNT_ERROR_DEVICE_LIMIT_REACHED,
        AUTH_ERROR_WRONG_CREDENTIALS,
        AUTH_ERROR_WRONG_PASSWORD,
        ACCOUNT_ERROR_ACCOUNT_EXPIRED
    }

    private String status;
    private String code;
    private String message;
    private String statusmsg;
    /**
     * A dialog the server asks the client to show; it is only copied between replies, so its
     * shape is left to the server.
     */
    private Object dialog;

    private transient VpnMgrErrorType sdkErrorCode = VpnMgrErrorType.NO_ERROR;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    public Object getDialog() {
        return dialog;
    }

    public void setDialog(Object dialog) {
        this.dialog = dialog;
    }

    public VpnMgrErrorType getSdkErrorCode() {
        return sdkErrorCode;
    }

    public void setSdkErrorCode(VpnMgrErrorType sdkErrorCode) {
        this.sdkErrorCode = sdkErrorCode;
    }
}
