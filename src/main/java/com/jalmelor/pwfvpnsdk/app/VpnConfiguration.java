/*
 * Static registry through which the VPN module's parts find each other: context, integrator, VPN
 * and DNS reconnect strategies, config request helper, launch helper, session name, notification
 * intent and home activity class. Nothing here is synchronized, and there are no defaults beyond
 * Java's. Every reference is null and `debuggable` is false until a setter runs. Each getter
 * returns whatever value was set last. `Init.initSDK` fills most of the entries, and
 * `RobospiceConfigRequestHelper` reads the integrator and both strategies on every call.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;

/**
 * VPN module configuration holder
 */
public class VpnConfiguration {

    private static Intent notificationIntent;
    /**
     * Set by `Init.initSDK` only when the app id is non-empty.
     */
    private static Context mApplicationContext;
    private static boolean debuggable;
    private static VpnIntegrator mVpnIntegrator;
    private static VPNReconnectStrategy mVpnReconnectStrategy;
    /**
     * Same type as the VPN strategy; `RobospiceConfigRequestHelper` uses it when the protection
     * mode is not VPN.
     */
    private static VPNReconnectStrategy mDnsReconnectStrategy;
    /**
     * Stored as a raw type, so callers get back no typed response parameter.
     */
    private static ConfigRequestHelper mConfigRequestHelper;
    private static VpnLaunchHelper mVpnLaunchHelper;

    private static String sessionName;
    private static Class<?> homeActivityClass;

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    public static void setApplicationContext(Context mApplicationContext) {
        VpnConfiguration.mApplicationContext = mApplicationContext;
    }

    public static void setDebuggable(boolean isDebuggable) {
        VpnConfiguration.debuggable = isDebuggable;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static VpnIntegrator getVpnIntegrator() {
        return mVpnIntegrator;
    }

    /**
     * Supposed to be set from Application initialization code
     * @param vpnIntegrator for the specific product with other VPN connectivity API.
     */
    public static void setVpnIntegrator(VpnIntegrator vpnIntegrator) {
        VpnConfiguration.mVpnIntegrator = vpnIntegrator;
    }

    public static VPNReconnectStrategy getVpnReconnectStrategy() {
        return mVpnReconnectStrategy;
    }

    /**
     * `Init` only calls this when the value is null, so a strategy set here before `initSDK` is
     * kept.
     */
    public static void setVpnReconnectStrategy(VPNReconnectStrategy vpnReconnectStrategy) {
        VpnConfiguration.mVpnReconnectStrategy = vpnReconnectStrategy;
    }

    public static VPNReconnectStrategy getDnsReconnectStrategy() {
        return mDnsReconnectStrategy;
    }

    public static void setDnsReconnectStrategy(VPNReconnectStrategy dnsReconnectStrategy) {
        VpnConfiguration.mDnsReconnectStrategy = dnsReconnectStrategy;
    }

    public static ConfigRequestHelper getVpnConfigRequestHelper() {
        return mConfigRequestHelper;
    }

    /**
     * `Init` overwrites this on every `initSDK` call.
     */
    public static void setVpnConfigRequestHelper(ConfigRequestHelper configRequestHelper) {
        VpnConfiguration.mConfigRequestHelper = configRequestHelper;
    }

    public static VpnLaunchHelper getVpnLaunchHelper() {
        return mVpnLaunchHelper;
    }

    public static void setVpnLaunchHelper(VpnLaunchHelper vpnLauncher) {
        VpnConfiguration.mVpnLaunchHelper = vpnLauncher;
    }

    /**
     * VPN session name used in the strongSwan
     */
    public static String getSessionName() {
        return sessionName;
    }

    /**
     * `Init.setSessionName` forwards here unchanged.
     */
    public static void setSessionName(String name) {
        VpnConfiguration.sessionName = name;
    }

    public static Intent getNotificationIntent() {
        return notificationIntent;
    }

    /**
     * `Init.setNotificationIntent` forwards here unchanged.
     */
    public static void setNotificationIntent(Intent notIntent) {
        VpnConfiguration.notificationIntent = notIntent;
    }

    /**
     * Accepts any class; nothing here checks that it is an activity.
     */
    public static void setHomeActivityClass(Class<?> activityClass) {
        VpnConfiguration.homeActivityClass = activityClass;
    }

    public static Class<?> getHomeActivityClass() {
        return homeActivityClass;
    }
}
