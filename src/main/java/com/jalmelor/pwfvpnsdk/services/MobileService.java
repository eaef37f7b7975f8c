/*
 * Declares the Retrofit API the mobile client uses for licensing, account, service-selection,
 * usage and error-report calls. Each method returns an unexecuted Call; the caller runs it, and
 * the converter configured on the Retrofit instance turns the body into the listed response type.
 * Several paths carry a fixed act query, and Retrofit appends the @Query parameters after it, so
 * one path serves many actions. Paths starting with a slash resolve from the host root; the rest
 * resolve relative to the base URL's path.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MobileService {

    @GET("service/get")
    Call<GetServicesResponse> getServices(@Query("appid") String appId, @Query("email") String email, @Query("devid") String devId);

    /**
     * Map keys are sent as query names exactly as given; ServicesUtils.createServiceName produces
     * names of the form services[id].
     */
    @GET("service/set")
    Call<BaseResponse> setServices(@QueryMap Map<String, String> setServicesSettings);

    /**
     * ovpn_android is a boxed Integer so it can be null, in which case Retrofit leaves the
     * parameter out of the query.
     */
    @GET("mobile/licMobile?act=init")
    Call<InitResponse> init(@Query("appid") String appId, @Query("ovpn_android") Integer ovpn_android, @Query("server_list_version") int serverListVersion, @Query("old_ip") String oldIp);

    @GET("mobile/licMobile?act=getserial")
    Call<SerialResponse> getSerial(@Query("appid") String appId, @Query("email") String email, @Query("encrypted_password") String encrypted_password, @Query("devid") String devId);

    /**
     * Returning Call<Object> leaves the JSON untyped, so with a Gson converter the caller receives
     * maps and lists rather than a POJO.
     */
    @GET("dictionary?fmt=json")
    Call<Object> dictionary(@Query("appid") String appId, @Query("email") String email, @Query("category") String category);

    @GET("branding?fmt=json")
    Call<Object> branding(@Query("platform") String platform, @Query("email") String email, @Query("phone_number") String phone_number);

    @GET("aol_application_init?fmt=json")
    Call<Object> aolApplicationInit(@Query("platform") String platform, @Query("email") String email);

    /**
     * Only this call and logVpnError send a request body; the traffic list is encoded by the
     * Retrofit converter while the identifiers travel in the query.
     */
    @POST("/mobile/licMobile?act=save_data_usage")
    Call<BaseResponse> saveDataUsage(@Query("appid") String appId, @Query("email") String email,
                                     @Query("devid") String devId, @Body List<TrafficData> data);

    /**
     * The type enum is written into the query in its string form.
     */
    @GET("/mobile/licMobile?act=get_savings_stats")
    Call<SavingStatsResponse> getSavingsStats(@Query("appid") String appId, @Query("email") String email,
                                              @Query("devid") String devId, @Query("from") long from,
                                              @Query("to") long to, @Query("type") TrafficData.Type type);

    @POST("mobile/licMobile?act=log_vpn_error")
    Call<BaseResponse> logVpnError(@Query("appid") String appId, @Query("devid") String devId,
                                   @Query("distributor") String distributor, @Query("email") String email,
                                   @Query("osname") String osName, @Query("osversion") String osVersion,
                                   @Query("clientversion") String clientVersion, @Query("clientip") String clientIp,
                                   @Body String logMessages);

    @GET("/mobile/licMobile?act=update")
    Call<BaseResponse> update(@Query("appid") String appId, @Query("os") String osName, @Query("serial") String serial, @Query("version") String clientVersion);

    @GET("mobile/licMobile?act=encrypt_password")
    Call<EncryptPasswordResponse> encryptPassword(@Query("appid") String appId, @Query("email") String email, @Query("password") String password);

    /**
     * Sends the api-version: 2 header, which the deprecated profile call in
     * MobileServiceConnection also sends.
     */
    @GET("mobile/licMobile?act=profile")
    @Headers("api-version: 2")
    Call<ProfileResponse> profile(@Query("email") String email, @Query("encrypted_password") String encrypted_password, @Query("devid") String devId, @Query("appid") String appId);

    @GET("mobile/licMobile?act=register")
    Call<BaseResponse> register(@Query("appid") String appId, @Query("email") String email, @Query("encrypted_password") String encrypted_password, @Query("devid") String devId, @Query("devname") String devname);

    @GET("mobile/licMobile?act=usage")
    Call<UsageResponse> usage(@Query("appid") String appId, @Query("email") String email, @Query("encrypted_password") String encrypted_password, @Query("devid") String devId, @Query("serial") String serial, @Query("spanflag") String spanflag, @Query("span") int span);
}
