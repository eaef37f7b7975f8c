/*
 * Builds the single Retrofit client for the main API on the first call and returns that same
 * instance afterwards; the method is synchronized, so concurrent first calls build it only once.
 * The client retries through RetryInterceptor, logs full bodies only in debuggable builds, and
 * parses JSON with Gson extended by the service-setting deserializer and the type adapter factory.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ServiceSettingDeserializer;
import com.jalmelor.pwfvpnsdk.services.ServiceTypeAdapterFactory;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientCommon {
    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {

        if (retrofit == null) {
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Added before the retry interceptor, so it wraps the retry interceptor and logs the
            // request once and the final response, not each retry.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            if (VpnConfiguration.isDebuggable()) {
                httpClient.addInterceptor(loggingInterceptor);
            }
            // With 3 tries, a 2500 ms base and a multiplier of 1, the delay i*2500 gives 0, 2500
            // and 5000 ms before the looped attempts, then one last attempt with no wait if all
            // three threw.
            httpClient.addInterceptor(new RetryInterceptor(
                    RetryInterceptor.DEFAULT_RETRY_COUNT,
                    RetryInterceptor.DEFAULT_DELAY_BEFORE_RETRY, //leads to 0, 2500, 5000 ms delays between requests
                    RetryInterceptor.DEFAULT_BACKOFF_MULT));
            OkHttpClient client = httpClient.build();

            // creating gson serializer
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
                    .registerTypeAdapterFactory(new ServiceTypeAdapterFactory())
                    .create();

            // creating retrofit instance
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlCentral.rewrite("https://api.vpnservice.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
