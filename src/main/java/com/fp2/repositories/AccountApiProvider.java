/*
 * Builds the Retrofit client for the account endpoints and hands out services created from it.
 * Application interceptors run in the order they are added: a User-Agent header, an appIdVersion
 * query parameter, a retry loop, then logging. A network interceptor then rewrites each response's
 * Cache-Control from the request headers, so OkHttp's disk cache stores or skips it. The adapter
 * and both service interfaces live in static fields, which every constructor call rebuilds.
 */
package com.fp2.repositories;

import com.fp2.librarydomain.Utilites.UrlCentral;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fp2.AppDomain.FpApplication;
import com.telvelix.acl2.AclInitProvider;
import com.telvelix.myfreedompop.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class AccountApiProvider {
    public static AccountInterface telvelixApi = null;
    public static Retrofit restAdapter = null;
    public static Cache cache = null;

    public static NgApiInterface ngApiInterface;

    /**
     * Creating any instance, not only the singleton, replaces the shared static adapter, the
     * services and the static cache.
     */
    public AccountApiProvider() {
        restAdapter = createRestAdapter();
        telvelixApi = restAdapter.create(AccountInterface.class);
        ngApiInterface = restAdapter.create(NgApiInterface.class);
    }

    /**
     * User-Agent header injection.
     */
    Interceptor userAgentInterceptor = new Interceptor() {
        private final static String USER_AGENT_PROPERTY = "http.agent";
        private final static String USER_AGENT_HEADER = "User-Agent";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Adds rather than replaces the header, so a User-Agent already on the request stays
            // alongside this one. The value is the JVM http.agent system property.
            Headers requestHeaders = request.headers().newBuilder()
                    .add(USER_AGENT_HEADER, System.getProperty(USER_AGENT_PROPERTY))
                    .build();

            request = request.newBuilder().headers(requestHeaders).build();

            return chain.proceed(request);
        }
    };

    /**
     * Appversion parameter injection to each request
     */
    Interceptor appIdVersionInterceptor = new Interceptor() {
        private final static String APP_ID_VERSION = "appIdVersion";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Appended to every request URL, with the identifier string followed by the package
            // versionName. getVersionName runs again for each request.
            HttpUrl httpUrl = request.url().newBuilder().addQueryParameter(APP_ID_VERSION, getVersionName()).build();
            request = request.newBuilder().url(httpUrl).build();

            return chain.proceed(request);
        }
    };


    /**
     * Simple retry policy.
     */
    Interceptor retryPolicyInterceptor = new Interceptor() {
        // Retries only on non-2xx responses. An IOException propagates from the first proceed that
        // throws it. Up to three retries follow the first attempt, so a request that fails every
        // time is sent four times and the fourth response is returned whatever its status.
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            int tryCount = 0;
            while (!response.isSuccessful() && tryCount < 3) {

                Log.d("intercept", "Request is not successful - " + tryCount);

                // The refused response is closed, which frees its connection for the next attempt.
                response.close();
                response = chain.proceed(request);
                tryCount++;
            }

            return response;
        }
    };

    public Retrofit createRestAdapter() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // Because interceptors run in this order, the retry loop sees the User-Agent header and
        // appIdVersion parameter already applied, and the logging interceptor added below sits
        // inside the loop.
        okHttpClientBuilder.addInterceptor(userAgentInterceptor);
        okHttpClientBuilder.addInterceptor(appIdVersionInterceptor);
        okHttpClientBuilder.addInterceptor(retryPolicyInterceptor);

        // create cache with 10MB limit
        File cacheFile = new File(AclInitProvider.getAclContext().getCacheDir(), "okHttpCache");
        cache = new Cache(cacheFile, 10 * 1024 * 1024);

        // As a network interceptor it runs only for requests that reach the network. The Cache set
        // below decides whether to store a response from the Cache-Control header this interceptor
        // rewrites.
        okHttpClientBuilder.addNetworkInterceptor(new ResponseCacheInterceptor());
        okHttpClientBuilder.cache(cache);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Logs the headers and full bodies of every attempt, including the query strings with the
        // access token, only in a debuggable build; otherwise nothing.
        boolean debuggable = (AclInitProvider.getAclContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        httpLoggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        // A response that stalls for more than 60 seconds between reads fails the call with a
        // timeout.
        okHttpClientBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);

        OkHttpClient client = okHttpClientBuilder.build();

        return (new Retrofit.Builder())
                .client(client)
                .baseUrl(getServerUrl())
                .addConverterFactory(JacksonConverterFactory.create(getObjectMapper()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Concatenates the app_identifier string resource with this package's versionName. A missing
     * package surfaces as an unchecked RuntimeException.
     */
    protected String getVersionName() {
        try {
            return getVersionPrefix() + AclInitProvider.getAclContext().getPackageManager().getPackageInfo(AclInitProvider.getAclContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Can't build version name", e);
        }
    }

    protected String getVersionPrefix() {
        return FpApplication.getAppContext().getString(R.string.app_identifier);
    }


    /**
     * Returns a new mapper on each call. It binds fields of any visibility, skips unknown JSON
     * properties, reads unknown enum names as null, and serializes objects with no properties
     * instead of failing.
     */
    public static ObjectMapper getObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

        return objectMapper;
    }

    protected Cache getCache() {
        return cache;
    }

    /**
     * Rebuilds the adapter or the service only when its static field is null; otherwise it returns
     * the shared instance.
     */
    public AccountInterface getService(Context context) {
        if (restAdapter == null) {
            restAdapter = createRestAdapter();
        }
        if (telvelixApi == null) {
            telvelixApi = restAdapter.create(AccountInterface.class);
        }

        return telvelixApi;
    }

    public NgApiInterface getNgApiService(Context context) {
        if (restAdapter == null) {
            restAdapter = createRestAdapter();
        }
        if (ngApiInterface == null) {
            ngApiInterface = restAdapter.create(NgApiInterface.class);
        }

        return ngApiInterface;
    }

    /**
     * The instance is created once, on the first getInstance call, when the JVM initializes this
     * holder class.
     */
    private static class SingletonHolder {
        public static final AccountApiProvider instance = new AccountApiProvider();
    }

    public static AccountApiProvider getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Turns two request headers into a response Cache-Control. Without ApplyResponseCache, or when
     * its value is not true, the response gets no_cache. With ApplyResponseCache true and CacheAge
     * 300, the response gets public, max-age=300; if CacheAge is missing, max-age is 0.
     */
    private static class ResponseCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            if (!request.headers().names().contains("ApplyResponseCache")) {
                Log.i("Caching request", "Response cache not applied");

                return chain.proceed(chain.request()).newBuilder()
                        .header("Cache-Control", "no_cache")
                        .build();
            }

            // Boolean.valueOf treats null, and any text other than true in any letter case, as
            // false.
            boolean isResponseCacheApplied = Boolean.valueOf(request.header("ApplyResponseCache"));
            if (!isResponseCacheApplied) {
                Log.i("Caching request", "Response cache not applied");

                return chain.proceed(chain.request()).newBuilder()
                        .removeHeader("ApplyResponseCache")
                        .removeHeader("CacheAge")
                        .header("Cache-Control", "no_cache")
                        .build();

            }

            Log.i("Caching request", "Response cache applied");
            int maxAge;
            if (request.headers().names().contains("CacheAge")) {
                // A CacheAge that is not an integer throws NumberFormatException out of the call.
                maxAge = Integer.valueOf(request.header("CacheAge"));
            } else {
                maxAge = 0;
            }

            // Removes the two control header names from the response and replaces any
            // Cache-Control from the server with the computed one.
            return chain.proceed(chain.request()).newBuilder()
                    .removeHeader("ApplyResponseCache")
                    .removeHeader("CacheAge")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        }
    }

    /**
     * The base address is a fixed staging string passed through UrlCentral.rewrite. Subclasses can
     * override this method.
     */
    protected String getServerUrl() {
        return UrlCentral.rewrite("https://staging-api.example");
    }

}
