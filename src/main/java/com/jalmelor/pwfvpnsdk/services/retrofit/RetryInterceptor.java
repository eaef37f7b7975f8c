/*
 * OkHttp interceptor that sends a request again when an attempt throws, waiting a delay that grows
 * linearly before each try.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public static final int DEFAULT_RETRY_COUNT = 3;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    public static final long DEFAULT_DELAY_BEFORE_RETRY = 2500L;// 2.5 sec

    private int retryCount = DEFAULT_RETRY_COUNT;
    private long delayBeforeRetry = DEFAULT_DELAY_BEFORE_RETRY;
    private float backOffMultiplier = DEFAULT_BACKOFF_MULT;

    public RetryInterceptor() {
    }

    public RetryInterceptor(int retryCount, long delayBeforeRetry, float backOffMultiplier){
        this.retryCount = retryCount;
        this.delayBeforeRetry = delayBeforeRetry;
        this.backOffMultiplier = backOffMultiplier;
    }

    /**
     * Tries retryCount times, and attempt i first sleeps i*delayBeforeRetry*backOffMultiplier ms.
     * Any response is returned at once, whatever its HTTP status; only a thrown exception is
     * logged and retried. One more attempt then runs with no delay and its exception propagates,
     * so there are at most retryCount+1 attempts, and with retryCount 0 only that last one runs.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        for (int i = 0; i < retryCount; i++) {
            try {
                Thread.sleep(getDelayBeforeRetry(i));
                return chain.proceed(request);
            } catch (Exception e) {
                Log.e("RetryInterceptor", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        }

        // If all retries failed, make one final attempt
        return chain.proceed(request);
    }

    /**
     * The result is truncated to long, and the multiplier scales a straight line rather than
     * compounding: i=2 with 2500 ms and 1.5 gives 7500.
     */
    private long getDelayBeforeRetry(int i) {
        return (long) (i*delayBeforeRetry*backOffMultiplier);
    }
}
