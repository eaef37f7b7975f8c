/*
 * Declares Retrofit calls for setting up a VPN connection, plus deprecated copies of the profile
 * and init calls that MobileService also declares. Both setupConnection overloads merge a
 * caller-supplied parameter map into the query next to the fixed fields. ovpnAndroid is a nullable
 * Integer that Retrofit drops from the query when it is null.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MobileServiceConnection {
	/**
	 * Uses a root-relative path, so any path on the base URL is ignored, unlike the newer overload
	 * below, which resolves setup_connection relative to it.
	 */
	@Deprecated
	@GET("/setup_connection")
	Call<SetupConnectionRawResponse> setupConnection(@Query("appid") String appId,
													 @Query("email") String email,
													 @Query("encrypted_password") String encryptedPassword,
													 @Query("devid") String devId,
													 @Query("ovpn_android") Integer ovpnAndroid,
													 @Query("vpnhost") String host,
													 @QueryMap Map<String, String> parameters);

	@GET("setup_connection")
	Call<SetupConnectionRawResponse> setupConnection(@Query("appid") String appId,
													 @Query("email") String email,
													 @Query("encrypted_password") String encryptedPassword,
													 @Query("devid") String devId,
													 @Query("ovpn_android") Integer ovpnAndroid,
													 @Query("vpnhost") String host,
													 @Query("server_list_version") int serverListVersion,
													 @Query("old_ip") String oldIp,
													 @QueryMap Map<String, String> parameters);

	@Deprecated
	@GET("mobile/licMobile?act=profile")
	@Headers("api-version: 2")
	Call<ProfileResponse> profile(@Query("email") String email, @Query("encrypted_password") String encrypted_password, @Query("devid") String devId, @Query("appid") String appId);

	/**
	 * The two init overloads differ only by server list version and old IP, which the longer one
	 * sends.
	 */
	@Deprecated
	@GET("mobile/licMobile?act=init")
	Call<InitResponse> init(@Query("appid") String appId, @Query("ovpn_android") Integer ovpn_android);

	@Deprecated
	@GET("mobile/licMobile?act=init")
	Call<InitResponse> init(@Query("appid") String appId, @Query("ovpn_android") Integer ovpn_android, @Query("server_list_version") int serverListVersion, @Query("old_ip") String oldIp);
}
