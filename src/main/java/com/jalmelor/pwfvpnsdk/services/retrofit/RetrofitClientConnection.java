/*
 * Keeps two separate HTTP stacks: a main-API Retrofit client with retries, and a client for a
 * server's DNS endpoint with a 60 second read timeout and no retry interceptor. Every method is
 * static and synchronized on the class, so lazy creation and DNS rebuilds run one at a time. Each
 * OkHttp client is built once and shared by every Retrofit built on it, which lets
 * cancelAllRequests stop calls made through any of them.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ServiceSettingDeserializer;
import com.jalmelor.pwfvpnsdk.services.ServiceTypeAdapterFactory;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientConnection {
    private static OkHttpClient client;
    private static OkHttpClient dnsClient;
    private static Retrofit retrofit;
    private static Retrofit dnsRetrofit;
    /**
     * Base URL that the current dnsRetrofit was built for; compared against the argument on each
     * getDnsClient call.
     */
    private static String dnsBaseUrl;

    public static synchronized Retrofit getClient() {

        if (retrofit == null) {
            retrofit = getRetrofitClientForBaseUrl(UrlCentral.rewrite("https://api.vpnservice.example/"), getOkHttpClient());
        }

        return retrofit;
    }

    /**
     * A null address returns whatever client already exists. A changed address builds a new
     * Retrofit, but on the same shared dnsClient.
     */
    public static synchronized Retrofit getDnsClient(String serverAddress) {
        // rebuild when the server address changes, so requests reach the current server
        if (dnsRetrofit == null || (serverAddress != null && !serverAddress.equals(dnsBaseUrl))) {
            dnsRetrofit = getRetrofitClientForBaseUrl(serverAddress, getDnsHttpClient());
            dnsBaseUrl = serverAddress;
        }

        return dnsRetrofit;
    }

    /**
     * Builds a new Retrofit on every call, with the same Gson setup as the common client; callers
     * keep the result.
     */
    private static synchronized Retrofit getRetrofitClientForBaseUrl(String serverAddress, OkHttpClient client) {
        // creating gson serializer
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
                .registerTypeAdapterFactory(new ServiceTypeAdapterFactory())
                .create();

        return new Retrofit.Builder()
                .baseUrl(serverAddress)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if(client == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            if (VpnConfiguration.isDebuggable()) {
                final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                httpClient.addInterceptor(loggingInterceptor);
            }
            // A multiplier of 2 doubles each step: i*2500*2 gives 0, 5000 and 10000 ms, plus a
            // final attempt with no wait.
            httpClient.addInterceptor(new RetryInterceptor(
                    RetryInterceptor.DEFAULT_RETRY_COUNT,
                    RetryInterceptor.DEFAULT_DELAY_BEFORE_RETRY, //leads to 0, 5000, 10000 ms delays between requests
                    2.0f));
            client = httpClient.build();
        }
        return client;
    }

    private static synchronized OkHttpClient getDnsHttpClient() {
        if(dnsClient == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(60L, TimeUnit.SECONDS);

            if (VpnConfiguration.isDebuggable()) {
                final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                httpClient.addInterceptor(loggingInterceptor);
            }
            dnsClient = httpClient.build();
        }
        return dnsClient;
    }

    /**
     * Cancels queued and running calls on whichever of the two OkHttp clients has been built;
     * calls through RetrofitClientCommon use their own client and are not affected.
     */
    public static synchronized void cancelAllRequests() {
        if(RetrofitClientConnection.client != null) {
            RetrofitClientConnection.client.dispatcher().cancelAll();
        }
        if(RetrofitClientConnection.dnsClient != null) {
            RetrofitClientConnection.dnsClient.dispatcher().cancelAll();
        }
    }
}
