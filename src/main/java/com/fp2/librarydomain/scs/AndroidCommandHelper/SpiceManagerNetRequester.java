/*
 * Adapts retrofit calls to NetRequester: each execute casts the request to a Call and enqueues it,
 * so the request must be a Call or a ClassCastException is thrown. The first overload hands the
 * caller's listener straight to enqueue. The second wraps a Callbacker in a BaseRequestListener
 * built with the stored context, passing only the response body to the callback from onSuccess.
 */
package com.fp2.librarydomain.scs.AndroidCommandHelper;

import android.content.Context;

import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.Callbacker;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.NetRequester;
import com.telvelix.acl2.TelveLix;

import retrofit2.Call;
import retrofit2.Response;

public class SpiceManagerNetRequester implements NetRequester {

    TelveLix mAcl;

    Context myContext;

    public TelveLix getSpiceManager() {
        return mAcl;
    }

    public Context getContext() {
        return myContext;
    }

    /**
     * The context is kept for the listeners that the Callbacker overload builds.
     */
    public SpiceManagerNetRequester(TelveLix netInterface, Context context) {
        mAcl = netInterface;
        myContext = context;
    }

    @Override
    public <_Request_, _Response_> void execute(_Request_ request, BaseRequestListener<_Response_> listener) {
        ((Call<_Response_>)request).enqueue(listener);
    }

    @Override
    public <_Request_, _Response_> void execute(_Request_ request, final Callbacker<_Response_> onSuccess) {
        ((Call<_Response_>)request).enqueue(new BaseRequestListener<_Response_>(myContext){
            @Override
            protected void onSuccess(Call<_Response_> call,  Response<_Response_> response) {
                onSuccess.Callback(response.body());
            }
        });
    }
}
