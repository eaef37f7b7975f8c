package com.auth.credentials;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

import java.util.UUID;

/**
 * The VPN SDK's credentials and connection settings, in preferences of the application context
 * held by VpnConfiguration (so Init.initSDK must have run).
 */
public final class CredentialStore {

    private static final String PREFS = "pwfvpnsdk_credentials";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ENCRYPTED_PASSWORD = "encrypted_password";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_CLIENT_IP = "client_ip";
    private static final String KEY_SERVER_NAME = "server_name";
    private static final String KEY_SERVER_IP = "server_ip";
    private static final String KEY_SERVER_LIST_VERSION = "server_list_version";

    private CredentialStore() {
    }

    private static SharedPreferences prefs() {
        return VpnConfiguration.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, null);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getAppId() {
        return get(KEY_APP_ID);
    }

    public static void setAppId(String appId) {
        put(KEY_APP_ID, appId);
    }

    public static String getEmail() {
        return get(KEY_EMAIL);
    }

    public static void setEmail(String email) {
        put(KEY_EMAIL, email);
    }

    public static String getEncryptedPassword() {
        return get(KEY_ENCRYPTED_PASSWORD);
    }

    public static void setEncryptedPassword(String encryptedPassword) {
        put(KEY_ENCRYPTED_PASSWORD, encryptedPassword);
    }

    /**
     * The login the profile reply names; the DNS servers take it as "login".
     */
    public static String getLogin() {
        return get(KEY_LOGIN);
    }

    public static void setLogin(String login) {
        put(KEY_LOGIN, login);
    }

    /**
     * The device's ANDROID_ID, or a random id when there is none; kept once chosen.
     */
    public static synchronized String getDeviceId() {
        String deviceId = get(KEY_DEVICE_ID);
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(VpnConfiguration.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            prefs().edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    public static void setDeviceName(String deviceName) {
        put(KEY_DEVICE_NAME, deviceName);
    }

    /**
     * The client's public IP as the API last saw it; sent back as old_ip and clientip.
     */
    public static String getClientIp() {
        return get(KEY_CLIENT_IP);
    }

    public static void setClientIp(String clientIp) {
        put(KEY_CLIENT_IP, clientIp);
    }

    /**
     * Host name and IP of the server last chosen for a connection.
     */
    public static String getServerName() {
        return get(KEY_SERVER_NAME);
    }

    public static void setServerName(String serverName) {
        put(KEY_SERVER_NAME, serverName);
    }

    public static String getServerIp() {
        return get(KEY_SERVER_IP);
    }

    public static void setServerIp(String serverIp) {
        put(KEY_SERVER_IP, serverIp);
    }

    /**
     * The newest server list version the API announced.
     */
    public static int getServerListVersion() {
        return prefs().getInt(KEY_SERVER_LIST_VERSION, 0);
    }

    public static void setServerListVersion(int serverListVersion) {
        prefs().edit().putInt(KEY_SERVER_LIST_VERSION, serverListVersion).apply();
    }

    /**
     * True when no cluster list is stored, or the stored one is older than the version announced.
     */
    public static boolean isServerListOutdated() {
        return ServerClusterStore.getClusters().isEmpty()
                || ServerClusterStore.getListVersion() < getServerListVersion();
    }
}
