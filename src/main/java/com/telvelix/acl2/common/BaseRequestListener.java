/*
 * Base Retrofit callback that sends request failures through a chain of exception handlers.
 * Subclasses must supply onResponse, because this abstract class does not implement it.
 */
package com.telvelix.acl2.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class BaseRequestListener<RESULT> implements Callback<RESULT> {

    /**
     * Passed to each handler so it can act on the failure, for example by showing UI.
     */
    private final Context context;
    private List<ExceptionHandler> exceptionHandlers = new ArrayList<>();

    protected BaseRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Call<RESULT> call, Throwable throwable) {
        // Handlers run in list order, and the first to return true ends the search. If the list is
        // empty, or no handler claims the failure, it is logged.
        for (ExceptionHandler handler : exceptionHandlers) {
            // The cause is passed separately, so a handler can match on a wrapped exception. It
            // may be null if the throwable has no cause.
            if (handler.handle(context, throwable, throwable.getCause())) {
                return;
            }
        }
        Log.e("ACL", "Unhandled exception", throwable);
    }
}
