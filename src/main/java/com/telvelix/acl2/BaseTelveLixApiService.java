package com.telvelix.acl2;

import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.requests.auth.TelveLixRequest;
import com.telvelix.acl2.requests.auth.TokenBasedRequest;
import com.telvelix.acl2.util.DeviceIdUtil;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds the process-wide TelveLix client. Subclasses name the server, the client credentials and
 * the app id; getService(Context) builds the client on first use from the given (application)
 * context. Being a Service lets the app bind to it, but the client never needs it to run.
 */
public abstract class BaseTelveLixApiService extends Service {

    private static final String TAG = "ACL.ApiService";
    private static final String APPLY_CACHE = "ApplyResponseCache";
    private static final String CACHE_AGE = "CacheAge";
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    /** The client, built by the first getService(Context); shared by every instance. */
    public static TelveLix telveLixApiService;
    private static Cache cache;

    public BaseTelveLixApiService() {
        super();
    }

    protected abstract String getVersionPrefix();

    /** OAuth client id, sent with the secret as Basic credentials on token calls. */
    protected abstract String getAppName();

    protected abstract String getAppSecret();

    /** Base URL of the API, e.g. "https://api.example.com"; a trailing "/" is added if missing. */
    protected abstract String getServerUrl();

    /**
     * The TelveLix client, built on the first call. context should be the application context;
     * it provides the cache directory and the app version.
     */
    public TelveLix getService(Context context) {
        synchronized (BaseTelveLixApiService.class) {
            if (telveLixApiService == null) {
                Context ctx = context != null ? context : AclInitProvider.getAclContext();
                if (ctx == null) {
                    // Asked for before the application exists (a component made early): a client
                    // that builds the real one on its first call.
                    return (TelveLix) Proxy.newProxyInstance(TelveLix.class.getClassLoader(), new Class<?>[]{TelveLix.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    try {
                                        return method.invoke(getService(AclInitProvider.getAclContext()), args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                }
                            });
                }
                telveLixApiService = createRetrofit(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx)
                        .create(TelveLix.class);
            }
            return telveLixApiService;
        }
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Prepares a request object to be run: client credentials, token storage and client on a
     * TokenBasedRequest, the client on a TelveLixRequest. It does not send anything.
     */
    public void addRequest(Object request, Context context) {
        if (request instanceof TokenBasedRequest) {
            TokenBasedRequest<?> r = (TokenBasedRequest<?>) request;
            r.setLogin(getAppName());
            r.setSecret(getAppSecret());
            r.setAuthTokenStorage(new SharedPreferencesAuthTokenStorage(context));
            r.setService(getService(context));
        } else if (request instanceof TelveLixRequest) {
            ((TelveLixRequest<?>) request).setService(getService(context));
        } else {
            throw new IllegalArgumentException("Not an API request: " + request);
        }
    }

    /** The app id sent with every call: version prefix followed by the app's versionName. */
    public String getAppIdVersion(Context context) {
        return getVersionPrefix() + DeviceIdUtil.getAppVersionName(context);
    }

    private Retrofit createRetrofit(Context context) {
        final String appIdVersion = getAppIdVersion(context);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder().addQueryParameter("appIdVersion", appIdVersion).build();
                return chain.proceed(request.newBuilder()
                        .url(url)
                        .header("User-Agent", userAgent())
                        .build());
            }
        });
        cache = new Cache(new File(context.getCacheDir(), "telveLixHttpCache"), CACHE_SIZE);
        builder.cache(cache);
        builder.addNetworkInterceptor(new ResponseCacheInterceptor());
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request lines carry the access token in their query, so only a debuggable build logs them.
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BASIC : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
        builder.readTimeout(60, TimeUnit.SECONDS);

        String base = getServerUrl();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(base)
                .addConverterFactory(new QueryValueConverterFactory())
                .addConverterFactory(JacksonConverterFactory.create(createObjectMapper()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Fields bound at any visibility, unknown properties ignored, unknown enum values read as null.
     */
    private static ObjectMapper createObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        return objectMapper;
    }

    private static String userAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }

    /** Dates in query parameters travel as epoch milliseconds. */
    private static class QueryValueConverterFactory extends Converter.Factory {
        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == Date.class) {
                return new Converter<Date, String>() {
                    @Override
                    public String convert(Date value) {
                        return String.valueOf(value.getTime());
                    }
                };
            }
            return null;
        }
    }

    /**
     * Network interceptor: turns the request flags ApplyResponseCache/CacheAge into the reply's
     * Cache-Control, so the HTTP cache keeps a reply for CacheAge seconds only when asked to.
     */
    private static class ResponseCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            boolean apply = Boolean.parseBoolean(request.header(APPLY_CACHE));
            int maxAge = 0;
            if (apply && request.header(CACHE_AGE) != null) {
                try {
                    maxAge = Integer.parseInt(request.header(CACHE_AGE).trim());
                } catch (NumberFormatException e) {
                    Log.w(TAG, "bad CacheAge header: " + request.header(CACHE_AGE));
                }
            }
            Response response = chain.proceed(request);
            Response.Builder rb = response.newBuilder().removeHeader("Pragma");
            if (apply && maxAge > 0) {
                rb.header("Cache-Control", "public, max-age=" + maxAge);
            } else {
                rb.header("Cache-Control", "no-store");
            }
            return rb.build();
        }
    }
}
