package com.jalmelor.pwfvpnsdk;

import android.content.Context;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;

/**
 * Request listener that keeps a Context. A failure is only logged unless overridden.
 */
public abstract class ContextRequestListener<T> implements RetrofitRequestListener<T> {

    private static final String TAG = ContextRequestListener.class.getSimpleName();

    protected final Context context;

    public ContextRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.w(TAG, "Request failed: " + throwable.getMessage());
    }
}
