package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Result of a setup-connection attempt as the SDK sees it. requestErrorType is 1 for a profile
 * error and 2 for a setup error; on success the raw reply carries the server details.
 */
public class SetupConnectionResponse extends BaseResponse {

    private int requestErrorType;
    private SetupConnectionRawResponse setupConnectionRawResponse;

    public int getRequestErrorType() {
        return requestErrorType;
    }

    public void setRequestErrorType(int requestErrorType) {
        this.requestErrorType = requestErrorType;
    }

    public SetupConnectionRawResponse getSetupConnectionRawResponse() {
        return setupConnectionRawResponse;
    }

    public void setSetupConnectionRawResponse(SetupConnectionRawResponse setupConnectionRawResponse) {
        this.setupConnectionRawResponse = setupConnectionRawResponse;
    }
}
