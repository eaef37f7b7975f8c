package com.jalmelor.pwfvpnsdk.services.request;

/**
 * Receives the outcome of an AsyncRequest on the main thread.
 */
public interface RetrofitRequestListener<T> {

    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
