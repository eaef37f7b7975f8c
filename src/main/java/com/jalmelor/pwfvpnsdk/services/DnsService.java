/*
 * Declares Retrofit GET endpoints for DNS services: applying settings passed as a query map,
 * resetting a login's temporary stop, stopping at a caller-supplied URL, long polling, and
 * downloading the CA certificate as a raw body.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.PollingResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface DnsService {
    @GET("/set_services.php")
    Call<BaseResponse> setDnsServices(@QueryMap Map<String, String> startDnsSettings);

    @GET("/reset_temporarily_stop.php")
    Call<BaseResponse> resetTemporaryStoppedServices(@Query("login") String login);

    @GET
    Call<BaseResponse> temporaryStopServices(@Url String servicesUrl);

    @GET("/long_polling.php")
    Call<PollingResponse> pollVidoIp();

    @GET("/CA.pem")
    Call<ResponseBody> getCertificate();
}
