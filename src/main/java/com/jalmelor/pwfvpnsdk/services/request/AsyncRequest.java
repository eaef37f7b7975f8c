/*
 * Runs one network call on a background thread and hands its outcome to a RetrofitRequestListener
 * once the task finishes. Each subclass implements doInBackground and returns either a
 * SuccessResult that wraps the typed payload or a Failure that wraps a Throwable. onPostExecute
 * then picks the listener callback from the result's class.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.os.AsyncTask;

/**
 * This Class is base Class for Asynchronous Execution
 *
 */
public abstract class AsyncRequest<T> extends AsyncTask<Void, Void, AsyncRequest.Result<?>> {

    /**
     * Set either through the constructor or through setRequestListener before the task finishes;
     * if it is still null, the result is dropped.
     */
    protected RetrofitRequestListener<T> requestListener;

    public AsyncRequest(RetrofitRequestListener<T> requestListener) {
        this.requestListener = requestListener;
    }

    public AsyncRequest() {
    }

    public void setRequestListener(RetrofitRequestListener<T> requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    protected void onPostExecute(AsyncRequest.Result<?> result) {
        // Any result that is not a SuccessResult goes to onFailure, and its content is cast to
        // Throwable, so subclasses must return only SuccessResult or Failure.
        if (requestListener != null) {
            if (result instanceof AsyncRequest.SuccessResult) {
                requestListener.onSuccess((T) result.getContent());
            } else {
                requestListener.onFailure((Throwable) result.getContent());
            }
        }
    }

    public static class Result<T> {
        private T content;

        public Result(T content) {
            this.content = content;
        }

        public T getContent() {
            return content;
        }

        public void setContent(T content) {
            this.content = content;
        }
    }

    public static class SuccessResult<T> extends Result<T> {
        public SuccessResult(T content) {
            super(content);
        }
    }

    public static class Failure extends Result<Throwable> {
        public Failure(Throwable throwable) {
            super(throwable);
        }
    }
}
