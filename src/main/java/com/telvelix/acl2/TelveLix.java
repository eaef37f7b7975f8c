/*
 * Declares the account API as a Retrofit interface that BaseTelveLixApiService.getService turns
 * into the shared client, so each method becomes one HTTP request on its OkHttp client, which also
 * adds appIdVersion and a User-Agent. Retrofit builds each request from the annotations: null
 * @Query, @Field, @Header and @Part arguments are left out, Date query values become epoch
 * milliseconds, and other plain values such as the enums are written with toString(). @Body
 * objects are written as JSON by the client's Jackson mapper. Each method returns an unstarted
 * Call, so nothing is sent until the caller executes or enqueues it, and an HTTP error status
 * arrives in the Response rather than as an exception.
 */
package com.telvelix.acl2;

import com.telvelix.acl2.model.AccountDeviceActivationStatusResponse;
import com.telvelix.acl2.model.AccountInfo;
import com.telvelix.acl2.model.BasicAccountInfo;
import com.telvelix.acl2.model.BlockedNumberResponse;
import com.telvelix.acl2.model.BundlePlanInfo;
import com.telvelix.acl2.model.Contacts;
import com.telvelix.acl2.model.GrantType;
import com.telvelix.acl2.model.ListCallsResponse;
import com.telvelix.acl2.model.ListSmsResponse;
import com.telvelix.acl2.model.LocationDto;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.model.OAuthTokenUserIdDto;
import com.telvelix.acl2.model.OAuthTokenWithPhoneNumber;
import com.telvelix.acl2.model.Phone;
import com.telvelix.acl2.model.PhoneIdentification;
import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.model.PhoneSimIdentification;
import com.telvelix.acl2.model.PlainJsonStatus;
import com.telvelix.acl2.model.Plan;
import com.telvelix.acl2.model.PromoOfferItems;
import com.telvelix.acl2.model.Purchase;
import com.telvelix.acl2.model.PushDeviceType;
import com.telvelix.acl2.model.SendSmsResponse;
import com.telvelix.acl2.model.SipConfig;
import com.telvelix.acl2.model.SwitchBundleResponse;
import com.telvelix.acl2.model.UserIdentityResponse;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The account API. Paths are relative to the server URL. Token-issuing calls send the client
 * credentials as "Authorization: Basic ..."; every other authenticated call sends the raw access
 * token as the accessToken query parameter. The ApplyResponseCache/CacheAge headers tell the
 * client whether, and for how many seconds, it may cache the reply (they reach the server too).
 */
public interface TelveLix {

    /**
     * Header name for the client credentials; the argument is the whole header value, scheme
     * included, and a null value leaves the header out.
     */
    String AUTH = "Authorization";
    /**
     * Query parameter that carries the raw access token. The token is part of the URL and the HTTP
     * cache keys replies on the URL, so a cached reply is only found again for the same token.
     */
    String TOKEN = "accessToken";
    /**
     * Must stay equal to the header name that ResponseCacheInterceptor reads, since that class
     * keeps its own copy of the string; if the two differ, every reply is stored as no-store.
     * Retrofit writes the boolean as "true" or "false", which Boolean.parseBoolean reads back.
     */
    String APPLY_CACHE = "ApplyResponseCache";
    /**
     * Duplicated in the interceptor like APPLY_CACHE. Sent as a decimal string and read as
     * seconds: true with 300 gives "public, max-age=300", while 0 or a negative age gives
     * "no-store" even when caching is asked for.
     */
    String CACHE_AGE = "CacheAge";

    // ---- token-issuing calls: one endpoint, told apart by grant_type ----

    @FormUrlEncoded
    @POST("api/auth/token")
    Call<OAuthToken> authWithUsernameAndPassword(@Header(AUTH) String basicAuth,
                                                 @Field("username") String username,
                                                 @Field("password") String password,
                                                 @Field("grant_type") GrantType grantType);

    /**
     * Exchanges a refresh token for new tokens; the endpoint is the same as the other sign-ins, so
     * grantType alone selects the refresh flow.
     */
    @FormUrlEncoded
    @POST("api/auth/token")
    Call<OAuthToken> authWithRefreshToken(@Header(AUTH) String basicAuth,
                                          @Field("refresh_token") String refreshToken,
                                          @Field("grant_type") GrantType grantType);

    /**
     * Device sign-in; the second id and sid belong with a second slot, and any of them left null
     * is dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/auth/token")
    Call<OAuthToken> authWithDeviceId(@Header(AUTH) String basicAuth,
                                      @Field("device_id") String deviceId,
                                      @Field("device_id2") String deviceId2,
                                      @Field("device_sid") String deviceSid,
                                      @Field("device_sid2") String deviceSid2,
                                      @Field("phone_radio_type") PhoneRadioType phoneRadioType,
                                      @Field("grant_type") GrantType grantType);

    /**
     * Sign-in by phone number on the same endpoint; a null phoneNumber2 is omitted.
     */
    @FormUrlEncoded
    @POST("api/auth/token")
    Call<OAuthToken> authWithDevicePhoneNumber(@Header(AUTH) String basicAuth,
                                               @Field("grant_type") GrantType grantType,
                                               @Field("phone_number") String phoneNumber,
                                               @Field("phone_number2") String phoneNumber2);

    /**
     * Creates an account and returns its tokens with the user id; it takes client credentials, not
     * an access token, because the user has none yet.
     */
    @FormUrlEncoded
    @POST("api/phone/account/ott")
    Call<OAuthTokenUserIdDto> createOttAccountNoCC(@Header(AUTH) String basicAuth,
                                                   @Field("email") String email,
                                                   @Field("password") String password,
                                                   @Field("deviceSerial") String deviceSerial,
                                                   @Field("countryCode") String countryCode,
                                                   @Field("deviceSerial2") String deviceSerial2);

    /**
     * Same path and fields as createOttAccountNoCC, except that the device is named by guid and
     * guid2 in place of deviceSerial and deviceSerial2.
     */
    @FormUrlEncoded
    @POST("api/phone/account/ott")
    Call<OAuthTokenUserIdDto> createOttAccountNoCCV2(@Header(AUTH) String basicAuth,
                                                     @Field("email") String email,
                                                     @Field("password") String password,
                                                     @Field("guid") String guid,
                                                     @Field("countryCode") String countryCode,
                                                     @Field("guid2") String guid2);

    /**
     * Finishes email verification and returns tokens with the phone number. The campaign map
     * becomes extra form fields beside the named ones; Retrofit rejects a null map, key or value
     * with IllegalArgumentException, so pass an empty map when there is nothing to add.
     */
    @FormUrlEncoded
    @POST("api/phone/email/verify/finalize")
    Call<OAuthTokenWithPhoneNumber> emailVerifyFinalize(@Header(AUTH) String basicAuth,
                                                        @Field("email") String email,
                                                        @Field("password") String password,
                                                        @Field("deviceSerial") String deviceSerial,
                                                        @Field("verificationCode") String verificationCode,
                                                        @Field("custom") String custom,
                                                        @FieldMap Map<String, String> campaign);

    /**
     * guid-based twin of emailVerifyFinalize, with the same campaign map rules.
     */
    @FormUrlEncoded
    @POST("api/phone/email/verify/finalize")
    Call<OAuthTokenWithPhoneNumber> emailVerifyFinalizeV2(@Header(AUTH) String basicAuth,
                                                          @Field("email") String email,
                                                          @Field("password") String password,
                                                          @Field("guid") String guid,
                                                          @Field("verificationCode") String verificationCode,
                                                          @Field("custom") String custom,
                                                          @FieldMap Map<String, String> campaign);

    // ---- account and plans ----

    @POST("api/user/password/reset")
    Call<Void> resetPassword(@Query("email") String email);

    /**
     * Account details for this device. With caching on, repeating the call with the same token and
     * device values within cacheAge seconds can be answered from the disk cache without reaching
     * the server.
     */
    @GET("api/phone/account/info")
    Call<AccountInfo> getPhoneAccountInfo(@Header(APPLY_CACHE) boolean applyResponseCache,
                                          @Header(CACHE_AGE) int cacheAge,
                                          @Query(TOKEN) String accessToken,
                                          @Query("deviceId") String deviceId,
                                          @Query("deviceSid") String deviceSid,
                                          @Query("phoneRadioType") PhoneRadioType phoneRadioType);

    /**
     * guid-identified variant of getPhoneAccountInfo on the same path, cached the same way.
     */
    @GET("api/phone/account/info")
    Call<AccountInfo> getPhoneAccountInfoV2(@Header(APPLY_CACHE) boolean applyResponseCache,
                                            @Header(CACHE_AGE) int cacheAge,
                                            @Query(TOKEN) String accessToken,
                                            @Query("guid") String guid);

    /**
     * Both values travel in the query of a POST that has no body.
     */
    @POST("api/account/switch")
    Call<BasicAccountInfo> switchAccount(@Query(TOKEN) String accessToken,
                                         @Query("accountId") String accountId);

    /**
     * Balance as a list of plans, cacheable like the account info.
     */
    @GET("api/balance")
    Call<List<Plan>> balance(@Header(APPLY_CACHE) boolean applyResponseCache,
                             @Header(CACHE_AGE) int cacheAge,
                             @Query(TOKEN) String accessToken);

    /**
     * Sends no caching headers, so the interceptor marks the reply no-store and each call goes to
     * the server.
     */
    @GET("api/bundle/plan/current")
    Call<BundlePlanInfo> getCurrentBundlePlan(@Query(TOKEN) String accessToken);

    /**
     * Also sent without caching headers, so never cached.
     */
    @GET("api/bundle/plan/available")
    Call<List<BundlePlanInfo>> getAvailableBundlePlans(@Query(TOKEN) String accessToken);

    /**
     * sku is URL-encoded into the path; a null sku makes Retrofit throw before anything is sent.
     */
    @POST("api/bundle/plan/replace/{sku}")
    Call<SwitchBundleResponse> replaceBundlePlan(@Path("sku") String sku,
                                                 @Query(TOKEN) String accessToken);

    /**
     * Takes the same device values as getPhoneAccountInfo; null ones are dropped from the query.
     */
    @GET("api/phone/sip/config")
    Call<SipConfig> sipConfig(@Query(TOKEN) String accessToken,
                              @Query("deviceId") String deviceId,
                              @Query("deviceSid") String deviceSid,
                              @Query("phoneRadioType") PhoneRadioType phoneRadioType);

    @POST("api/voiceplan/international/{sku}")
    Call<Purchase> addInternationalPlan(@Path("sku") String voicePlanSku,
                                        @Query(TOKEN) String accessToken);

    /**
     * numberOfOffers is boxed so that null omits the parameter; the cache headers work as for
     * getPhoneAccountInfo.
     */
    @GET("api/promo/offers/{group}")
    Call<PromoOfferItems> getPromoOfferItemsForGroup(@Header(APPLY_CACHE) boolean applyResponseCache,
                                                     @Header(CACHE_AGE) int cacheAge,
                                                     @Path("group") String group,
                                                     @Query("numberOfOffers") Integer numberOfOffers,
                                                     @Query(TOKEN) String accessToken);

    /**
     * The client's query converter writes timeCreated as epoch milliseconds, e.g. a Date 1.5
     * seconds after the epoch is sent as timeCreated=1500.
     */
    @GET("api/phone/reactivate/status")
    Call<AccountDeviceActivationStatusResponse> reactivateDormantDeviceOrderStatus(@Query("timeCreated") Date timeCreated,
                                                                                   @Query(TOKEN) String accessToken);

    // ---- numbers, device identity, push ----

    @GET("api/phone/numbers")
    Call<List<String>> getPhoneNumbers(@Query("numToFetch") Integer numToFetch,
                                       @Query("areaCode") String areaCode,
                                       @Query(TOKEN) String accessToken);

    /**
     * A null areaCode drops the parameter from the query.
     */
    @POST("api/phone/number/order")
    Call<Phone> orderNumber(@Query(TOKEN) String accessToken,
                            @Query("areaCode") String areaCode);

    /**
     * Sends no access token, so it can run before any sign-in.
     */
    @GET("api/phone/identify")
    Call<PhoneIdentification> identify(@Query("deviceId") String deviceId,
                                       @Query("deviceSid") String deviceSid,
                                       @Query("phoneRadioType") PhoneRadioType phoneRadioType);

    /**
     * Sends no access token; a null iccid2 is omitted, giving the same request as
     * identifySimSingle.
     */
    @GET("api/phone/identify/sim")
    Call<PhoneSimIdentification> identifySim(@Query("iccid1") String iccid1,
                                             @Query("iccid2") String iccid2);

    /**
     * Single-value form of identifySim on the same path.
     */
    @GET("api/phone/identify/sim")
    Call<PhoneSimIdentification> identifySimSingle(@Query("iccid1") String iccid1);

    /**
     * Returns no body; success or failure shows only in the Response status.
     */
    @POST("api/push/register")
    Call<Void> registerPushToken(@Query(TOKEN) String accessToken,
                                 @Query("pushToken") String pushToken,
                                 @Query("deviceId") String deviceId,
                                 @Query("deviceSid") String deviceSid,
                                 @Query("pushDeviceType") PushDeviceType pushDeviceType,
                                 @Query("phoneRadioType") PhoneRadioType phoneRadioType);

    /**
     * guid-identified variant of registerPushToken; it sends no radio type.
     */
    @POST("api/push/register")
    Call<Void> registerPushTokenV2(@Query(TOKEN) String accessToken,
                                   @Query("pushToken") String pushToken,
                                   @Query("guid") String guid,
                                   @Query("pushDeviceType") PushDeviceType pushDeviceType);

    // ---- calls, messages, voicemail, call blocking ----

    @GET("api/phone/calls")
    Call<ListCallsResponse> listCalls(@Query(TOKEN) String accessToken,
                                      @Query("start") Long start,
                                      @Query("end") Long end,
                                      @Query("includeOutgoing") boolean includeOutgoing,
                                      @Query("includeIncoming") boolean includeIncoming,
                                      @Query("includeDeleted") boolean includeDeleted,
                                      @Query("includeRead") boolean includeRead);

    /**
     * Unlike listCalls it has no includeIncoming flag but can be narrowed to one phoneNumber; null
     * start, end or phoneNumber are left out, while the primitive flags are always sent.
     */
    @GET("api/phone/sms")
    Call<ListSmsResponse> listSms(@Query(TOKEN) String accessToken,
                                  @Query("start") Long start,
                                  @Query("end") Long end,
                                  @Query("includeOutgoing") boolean includeOutgoing,
                                  @Query("includeDeleted") boolean includeDeleted,
                                  @Query("includeRead") boolean includeRead,
                                  @Query("phoneNumber") String phoneNumber);

    /**
     * numbers and message are RequestBody parts the caller builds; mediaFile carries its own part
     * name and headers, and a null mediaFile gives a text-only request because Retrofit skips null
     * parts.
     */
    @Multipart
    @POST("api/phone/sms/send")
    Call<SendSmsResponse> sendSms(@Query(TOKEN) String accessToken,
                                  @Part("numbers") RequestBody numbers,
                                  @Part("message") RequestBody message,
                                  @Part MultipartBody.Part mediaFile);

    /**
     * ids is sent as one query value exactly as given.
     */
    @POST("api/phone/calls/delete")
    Call<Void> deleteCall(@Query(TOKEN) String accessToken, @Query("ids") String ids);

    /**
     * Reverses deleteCall for the same ids value.
     */
    @POST("api/phone/calls/undelete")
    Call<Void> undeleteCall(@Query(TOKEN) String accessToken, @Query("ids") String ids);

    /**
     * read true marks the calls read, false marks them unread.
     */
    @POST("api/phone/calls/read")
    Call<Void> markCallAsRead(@Query(TOKEN) String accessToken, @Query("ids") String ids,
                              @Query("read") boolean read);

    /**
     * Message counterpart of deleteCall.
     */
    @POST("api/phone/sms/delete")
    Call<Void> deleteSms(@Query(TOKEN) String accessToken, @Query("ids") String ids);

    /**
     * Message counterpart of undeleteCall.
     */
    @POST("api/phone/sms/undelete")
    Call<Void> undeleteSms(@Query(TOKEN) String accessToken, @Query("ids") String ids);

    /**
     * Message counterpart of markCallAsRead.
     */
    @POST("api/phone/sms/read")
    Call<Void> markSmsAsRead(@Query(TOKEN) String accessToken, @Query("ids") String ids,
                             @Query("read") boolean read);

    /**
     * An absolute url replaces the server URL and a relative one is resolved against it; either
     * way the token and appIdVersion are appended to its query.
     */
    @DELETE
    Call<Void> deleteVoiceMailByUrl(@Url String url, @Query(TOKEN) String accessToken);

    /**
     * Both ids are URL-encoded into the path and neither may be null.
     */
    @DELETE("api/phone/voicemail/{recordingSid}/{fileId}")
    Call<Void> deleteVoiceMailByRecordingSid(@Path("recordingSid") String recordingSid,
                                             @Path("fileId") String fileId,
                                             @Query(TOKEN) String accessToken);

    /**
     * vmgreeting is the only part, so when it is null the multipart body has no parts and building
     * the request fails.
     */
    @Multipart
    @POST("api/phone/voicemail/greeting")
    Call<Void> storeCustomVmGreeting(@Query(TOKEN) String accessToken,
                                     @Part("vmgreeting") RequestBody vmgreeting);

    /**
     * time is sent as its decimal value and dropped when null.
     */
    @POST("api/phone/call/credit")
    Call<Void> dataCallCredit(@Query(TOKEN) String accessToken,
                              @Query("from") String from,
                              @Query("to") String to,
                              @Query("time") Long time);

    /**
     * numbers is sent as one query value; the reply type is shared with updateCallBlockedList.
     */
    @POST("api/phone/blocked/remove")
    Call<BlockedNumberResponse> deleteFromCallBlockedList(@Query(TOKEN) String accessToken,
                                                          @Query("numbers") String numbers);

    /**
     * Adds numbers to the call-blocking list; counterpart of deleteFromCallBlockedList.
     */
    @POST("api/phone/blocked/add")
    Call<BlockedNumberResponse> updateCallBlockedList(@Query(TOKEN) String accessToken,
                                                      @Query("numbers") String numbers);

    /**
     * The argument goes out under the query name disabled, so true turns incoming anonymous calls
     * off.
     */
    @POST("api/phone/preferences/anonymous")
    Call<Void> setIncomingAnonymousCallPref(@Query(TOKEN) String accessToken,
                                            @Query("disabled") boolean incomingAnonymousCallsDisabled);

    /**
     * The primitive boolean means usePV is always in the query.
     */
    @POST("api/phone/preferences/incoming")
    Call<Void> setIncomingCallPreference(@Query(TOKEN) String accessToken,
                                         @Query("usePV") boolean usePV);

    // ---- identity, location, invites ----

    @Multipart
    @POST("api/user/identity")
    Call<UserIdentityResponse> storeUserIdentity(@Query(TOKEN) String accessToken,
                                                 @Part("firstName") RequestBody firstName,
                                                 @Part("lastName") RequestBody lastName,
                                                 @Part("identityType") RequestBody identityType,
                                                 @Part("identityNumber") RequestBody identityNumber,
                                                 @Part("country") RequestBody country,
                                                 @Part MultipartBody.Part file1,
                                                 @Part MultipartBody.Part file2);

    /**
     * The client's Jackson mapper writes locationDto as JSON, reading its fields at any
     * visibility; a null locationDto makes Retrofit throw before sending.
     */
    @POST("api/phone/location")
    Call<Void> locationDto(@Query(TOKEN) String accessToken, @Body LocationDto locationDto);

    /**
     * The reply is read with unknown properties ignored.
     */
    @POST("api/user/invites")
    Call<PlainJsonStatus> sendViralInvites(@Query(TOKEN) String accessToken, @Body Contacts contacts);
}
