package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

/**
 * Runs the configuration step of a connection (server choice and setup request) and hands its
 * outcome to the VpnIntegrator. T is the type of a successful setup reply.
 */
public interface ConfigRequestHelper<T> {

    void attachContext(Context context);

    void detachContext();

    void startConfigRequest();

    void stopConfigRequest();

    void retryConfigRequest();

    void successConfigRequest(T response);

    void failConfigRequest(Object errorResponse);

    void setConfigErrorResponse(Object errorResponse);

    Object getConfigErrorResponse();

    void setConfigError(Object error);

    Object getConfigError();

    void setErrorAdditionalInfo(String errorInfo);

    String getErrorAdditionalInfo();
}
