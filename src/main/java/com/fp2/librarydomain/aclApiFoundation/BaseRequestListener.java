/*
 * Subclasses implement onSuccess, which runs only for HTTP codes 200 through 299. Other codes and
 * transport failures produce no callback.
 */
package com.fp2.librarydomain.aclApiFoundation;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.fp2.AppDomain.FpApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter over the Retrofit Callback that forwards successful (2xx) responses to onSuccess.
 */
public abstract class BaseRequestListener<RESULT> implements Callback<RESULT> {

    private final Context mContext;

    /**
     * Keeps an AppCompatActivity as given. Any other context, including null, is replaced by the
     * application context.
     */
    protected BaseRequestListener(Context context) {
        if(context instanceof AppCompatActivity) {
            mContext = context;
        } else {
            mContext = FpApplication.getAppContext();
        }
    }

    @Override
    public void onResponse(Call<RESULT> call, Response<RESULT> response) {

        int rc = response.code();
        // For example, 204 reaches onSuccess, while 304 or 401 does nothing.
        if(rc >= 200 && rc < 300) {
            onSuccess(call, response);
        }

    }

    @Override
    public void onFailure(Call<RESULT> call, Throwable t) {
    }


    protected abstract void onSuccess(Call<RESULT> call, Response<RESULT> response);
}
