/*
 * Serves as the app-facing entry point of the VPN SDK. Each IPwfAPIService call either reads or
 * writes SDK stores (ServerClusterStore, CredentialStore and this service's own preferences) or
 * builds one request object, executes it, and turns its listener result into calls on every
 * registered IPwfStatusCallback. VPN state changes come in through a VpnState listener that is
 * registered in onCreate and removed in onDestroy. Each change is posted to the main looper and
 * mapped to network states and connection errors. lastNetworkState and errorReported hold the
 * state that suppresses repeated reports: a network state equal to the last one is dropped unless
 * it is NO_PERMISSION, and a connection error goes out once for each stretch of error states.
 */
package com.jalmelor.pwfvpnsdk;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.app.ConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.app.Init;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.StopService;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.services.request.EnableDnsServicesRequest;
import com.jalmelor.pwfvpnsdk.services.request.EnableVpnServicesRequest;
import com.jalmelor.pwfvpnsdk.services.request.GetSavingStatsRequest;
import com.jalmelor.pwfvpnsdk.services.request.GetServicesRequest;
import com.jalmelor.pwfvpnsdk.services.request.GetUsageRequest;
import com.jalmelor.pwfvpnsdk.services.request.ResetTemporaryStoppedServicesRequest;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.request.SetupUserAccountRequest;
import com.jalmelor.pwfvpnsdk.services.request.TemporaryStopServicesRequest;
import com.jalmelor.pwfvpnsdk.utility.notification.StatusNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry point for the app: a started and bound Service (bind through LocalBinder). It
 * initialises the SDK on creation, runs the SDK's requests for each IPwfAPIService call and reports
 * results and VPN state changes to the registered IPwfStatusCallbacks on the main thread.
 */
public class PwfAPIService extends Service implements IPwfAPIService {

    private static final String TAG = PwfAPIService.class.getSimpleName();

    /**
     * Application meta-data naming the SDK's app id; without it the package name is used.
     */
    public static final String META_APP_ID = "com.jalmelor.pwfvpnsdk.APP_ID";

    /**
     * Preference file of this service alone, separate from CredentialStore's file; it holds only
     * the auto-activation options, as JSON under KEY_AUTO_ACTIVATION.
     */
    private static final String PREFS = "pwfvpnsdk_service";
    private static final String KEY_AUTO_ACTIVATION = "auto_activation";

    /**
     * Location lets the SDK tell secured from open Wi-Fi; coarse location is enough.
     */
    private static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Reported through onVpnNetworkStateCallback. onVpnStateChanged maps VpnState's CONNECTED,
     * DISCONNECTING and DISABLED to ACTIVATED, DEACTIVATING and DISCONNECTED, and every other
     * state to ACTIVATING; NO_PERMISSION comes only from the consent and permission checks.
     */
    public enum VpnNetworkState {
        VPN_NETWORK_STATE_ACTIVATING,
        VPN_NETWORK_STATE_ACTIVATED,
        VPN_NETWORK_STATE_DEACTIVATING,
        VPN_NETWORK_STATE_DISCONNECTED,
        VPN_NETWORK_STATE_NO_PERMISSION
    }

    /**
     * Reported only by setupUserAccount.
     */
    public enum VpnApiStatus {
        VPN_CONFIGURING_STATE,
        VPN_READY_TO_ACTIVATE,
        VPN_NOT_READY_TO_ACTIVATE
    }

    /**
     * Shared by onServicesReceivedCallback and onServicesEnabledCallback; this class never reports
     * NOT_CALLED, and only enableServices reports REQUESTING.
     */
    public enum VpnServicesStatus {
        VPN_SERVICES_NOT_CALLED,
        VPN_SERVICES_REQUESTING,
        VPN_SERVICES_SUCCESS,
        VPN_SERVICES_ERROR
    }

    /**
     * Errors reported to onVpnErrorCallback: the account errors of BaseResponse.VpnMgrErrorType
     * (same names) and the connection errors.
     */
    public enum VpnMgrErrorType {
        NO_ERROR,
        NETWORK_COMMAND_RESULT_ERROR,
        /**
         * toErrorType converts by name with valueOf, so these account constants must keep the
         * exact names used in BaseResponse.VpnMgrErrorType; a name missing here would make valueOf
         * throw IllegalArgumentException.
         */
        ACCOUNT_ERROR_DEVICE_LIMIT_REACHED,
        AUTH_ERROR_WRONG_CREDENTIALS,
        AUTH_ERROR_WRONG_PASSWORD,
        ACCOUNT_ERROR_ACCOUNT_EXPIRED,
        /**
         * The connection errors come from vpnActivate, the permission results and
         * reportConnectError.
         */
        VPN_CONNECT_ERROR_PERMISSION,
        VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER
    }

    public enum VpnUsageStatus {
        VPN_USAGE_SUCCESS,
        VPN_USAGE_ERROR
    }

    public enum VpnStatsStatus {
        VPN_STATS_SUCCESS,
        VPN_STATS_ERROR
    }

    public enum VpnServiceSettingType {
        VPN_SERVICE_SETTING_LIST,
        VPN_SERVICE_SETTING_RANGE
    }

    /**
     * Hands out the service object itself rather than an IPC interface, so only a client in the
     * same process can use it.
     */
    public class LocalBinder extends Binder {
        public PwfAPIService getService() {
            return PwfAPIService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Copy-on-write, so a callback may register or unregister itself while a report loops over the
     * list; each loop works on a snapshot.
     */
    private final List<IPwfStatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Starts as DISCONNECTED, so a first DISABLED state after creation is not reported.
     */
    private VpnNetworkState lastNetworkState = VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED;
    /**
     * Set once a connection error has been reported for the current run of error states; cleared
     * when VpnState shows NO_ERROR again.
     */
    private boolean errorReported;

    private final VpnState.VpnStateListener vpnStateListener = new VpnState.VpnStateListener() {
        @Override
        public void stateChanged() {
            // Posting runs onVpnStateChanged on the main looper whatever thread VpnState calls
            // from, so lastNetworkState, errorReported and the notification are only touched
            // there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onVpnStateChanged();
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the integrator as the sign that the SDK is set up. CredentialStore and the launch
        // helper read VpnConfiguration, so Init.initSDK must have run before any call below uses
        // them.
        if (VpnConfiguration.getVpnIntegrator() == null) {
            Init.initSDK(getApplicationContext(), readAppId());
        }
        VpnState.registerListener(vpnStateListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the system does not recreate the service for this
        // start; the app has to start or bind it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops new state changes from reaching a destroyed service; a change already posted to
        // mainHandler may still run after this.
        VpnState.unregisterListener(vpnStateListener);
        super.onDestroy();
    }

    private String readAppId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Falls back to the package name when the meta-data is missing, is not a string value,
            // or the application info can't be read.
            if (info.metaData != null && info.metaData.getString(META_APP_ID) != null) {
                return info.metaData.getString(META_APP_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "No application info", e);
        }
        return getPackageName();
    }

    @Override
    public List<String> getNonGrantedPermissions() {
        List<String> result = new ArrayList<>();
        // Location counts as missing only when fine and coarse are both not granted, and the list
        // then names the fine permission; an empty list means there is nothing to ask for.
        if (checkSelfPermission(LOCATION_PERMISSION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            result.add(LOCATION_PERMISSION);
        }
        return result;
    }

    /**
     * A denied permission the SDK needs is reported as VPN_CONNECT_ERROR_PERMISSION and the
     * network state NO_PERMISSION.
     */
    @Override
    public void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResults) {
        // needed is read after the user has answered. A denial therefore counts only when neither
        // location permission is held now: for permissions [FINE, COARSE] with results [DENIED,
        // GRANTED], coarse is held, needed is empty and nothing is reported.
        List<String> needed = getNonGrantedPermissions();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array, so arrays of different lengths don't throw.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean location = LOCATION_PERMISSION.equals(permissions[i])
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && location && needed.contains(LOCATION_PERMISSION)) {
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            // One report covers all denied entries, with their names as the info, for example
            // "[android.permission.ACCESS_FINE_LOCATION]".
            reportError(VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION, denied.toString());
            // NO_PERMISSION bypasses the duplicate check in reportNetworkState, so it is reported
            // on every denial.
            reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_NO_PERMISSION);
        }
    }

    @Override
    public void setCurrentCluster(String clusterId) {
        ServerClusterStore.setCurrentCluster(clusterId);
    }

    @Override
    public String getCurrentCluster() {
        InitResponse.Cluster cluster = ServerClusterStore.getCurrentCluster();
        // Null when no cluster is current.
        return cluster == null ? null : cluster.getName();
    }

    @Override
    public List<InitResponse.Cluster> getClustersList() {
        return ServerClusterStore.getClusters();
    }

    @Override
    public void setupUserAccount(String email, String password) {
        setupUserAccount(email, password, false);
    }

    @Override
    public void setupUserAccountWithEncryptedPassword(String email, String encryprtedPassword) {
        setupUserAccount(email, encryprtedPassword, true);
    }

    /**
     * Reports VPN_CONFIGURING_STATE, then READY_TO_ACTIVATE, or an error followed by
     * NOT_READY_TO_ACTIVATE.
     */
    private void setupUserAccount(String email, String password, boolean encrypted) {
        // Reported before the request starts, so callbacks always see CONFIGURING before the
        // outcome.
        reportApiStatus(VpnApiStatus.VPN_CONFIGURING_STATE);
        new SetupUserAccountRequest(getApplicationContext(), email, password, encrypted,
                new RetrofitRequestListener<SetupUserAccountResponse>() {
                    @Override
                    public void onSuccess(SetupUserAccountResponse response) {
                        // Only the exact status "success" counts. Any other status, null included,
                        // is mapped through toErrorType, which turns a null SDK error code into
                        // NETWORK_COMMAND_RESULT_ERROR.
                        if ("success".equals(response.getStatus())) {
                            reportApiStatus(VpnApiStatus.VPN_READY_TO_ACTIVATE);
                        } else {
                            reportError(toErrorType(response.getSdkErrorCode()), response.getMessage());
                            reportApiStatus(VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        reportError(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR, throwable.getMessage());
                        reportApiStatus(VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE);
                    }
                }).execute();
    }

    @Override
    public void getServicesList() {
        // An unsuccessful reply or a failed request still reports an empty list rather than null,
        // so callbacks can iterate the result without a check.
        new GetServicesRequest(new RetrofitRequestListener<GetServicesResponse>() {
            @Override
            public void onSuccess(GetServicesResponse response) {
                if ("success".equals(response.getStatus())) {
                    reportServices(VpnServicesStatus.VPN_SERVICES_SUCCESS, response.getServices());
                } else {
                    Log.w(TAG, "service/get: " + response.getCode() + " " + response.getMessage());
                    reportServices(VpnServicesStatus.VPN_SERVICES_ERROR, Collections.<GetServicesResponse.Service>emptyList());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.w(TAG, "service/get failed: " + throwable.getMessage());
                reportServices(VpnServicesStatus.VPN_SERVICES_ERROR, Collections.<GetServicesResponse.Service>emptyList());
            }
        }).execute();
    }

    /**
     * Pauses the services on the current server; a failure is reported as
     * NETWORK_COMMAND_RESULT_ERROR.
     */
    @Override
    public void temporaryStopServices(List<StopService> services) {
        // The login comes from CredentialStore and is null when none has been stored; failures are
        // reported with the prefix "temporary stop".
        new TemporaryStopServicesRequest(services, CredentialStore.getLogin(), new ErrorReportingListener("temporary stop")).execute();
    }

    @Override
    public void resetStoppedServices() {
        new ResetTemporaryStoppedServicesRequest(CredentialStore.getLogin(), new ErrorReportingListener("reset stopped services")).execute();
    }

    /**
     * Enables exactly the given services, through the API in VPN mode and through the current DNS
     * server in DNS mode. On success they are stored as the set services.
     */
    @Override
    public void enableServices(final List<SetService> services) {
        // Goes out before the request is built, so each call yields REQUESTING followed by exactly
        // one of SUCCESS or ERROR.
        reportServicesEnabled(VpnServicesStatus.VPN_SERVICES_REQUESTING);
        RetrofitRequestListener<BaseResponse> listener = new RetrofitRequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("success".equals(response.getStatus())) {
                    // The services are saved only after the server confirms them, so the stored
                    // set is the one last accepted.
                    ServerClusterStore.saveSetServices(services);
                    reportServicesEnabled(VpnServicesStatus.VPN_SERVICES_SUCCESS);
                } else {
                    Log.w(TAG, "enable services: " + response.getCode() + " " + response.getMessage());
                    reportServicesEnabled(VpnServicesStatus.VPN_SERVICES_ERROR);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.w(TAG, "enable services failed: " + throwable.getMessage());
                reportServicesEnabled(VpnServicesStatus.VPN_SERVICES_ERROR);
            }
        };
        // The mode is read at call time. fromValue treats unknown or missing modes as VPN, so only
        // a cluster mode of "dns", in any case, takes the DNS path.
        if (ProtectionMode.fromValue(ServerClusterStore.getModeValue()) == ProtectionMode.DNS) {
            new EnableDnsServicesRequest(services, listener).execute();
        } else {
            new EnableVpnServicesRequest(services, listener).execute();
        }
    }

    @Override
    public void getSavingsStats(long from, long to, TrafficData.Type type) {
        new GetSavingStatsRequest(from, to, type, new RetrofitRequestListener<SavingStatsResponse>() {
            @Override
            public void onSuccess(SavingStatsResponse response) {
                // Any reply is passed on, with VPN_STATS_ERROR when its status is not "success";
                // only a failed request hands callbacks a null response.
                VpnStatsStatus status = "success".equals(response.getStatus())
                        ? VpnStatsStatus.VPN_STATS_SUCCESS : VpnStatsStatus.VPN_STATS_ERROR;
                for (IPwfStatusCallback callback : callbacks) {
                    callback.onSavingsReceivedCallback(status, response);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.w(TAG, "savings stats failed: " + throwable.getMessage());
                for (IPwfStatusCallback callback : callbacks) {
                    callback.onSavingsReceivedCallback(VpnStatsStatus.VPN_STATS_ERROR, null);
                }
            }
        }).execute();
    }

    @Override
    public void getUsageSessionsForLastNDays(int howManyDaysBack) {
        new GetUsageRequest(getApplicationContext(), howManyDaysBack, "sessions", new RetrofitRequestListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Every reply reaches callbacks as VPN_USAGE_SUCCESS with its sessions; only a
                // failed request gives VPN_USAGE_ERROR, with two empty lists.
                UsageResponse usage = (UsageResponse) response;
                for (IPwfStatusCallback callback : callbacks) {
                    callback.onUsageSessionsReceivedCallback(VpnUsageStatus.VPN_USAGE_SUCCESS,
                            usage.getSessions(), usage.getActiveSessions());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.w(TAG, "usage failed: " + throwable.getMessage());
                List<UsageResponse.Session> none = Collections.emptyList();
                for (IPwfStatusCallback callback : callbacks) {
                    callback.onUsageSessionsReceivedCallback(VpnUsageStatus.VPN_USAGE_ERROR, none, none);
                }
            }
        }).execute();
    }

    @Override
    public void setAutoActivationOptions(List<AutoActivationService> services) {
        // Replaces the whole stored list. A null list is stored as the JSON "null", which reads
        // back as an empty list.
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_AUTO_ACTIVATION, gson.toJson(services)).apply();
    }

    @Override
    public List<AutoActivationService> getAutoActivationOptions() {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Gson returns null for a null string or for "null", so a key that was never written
        // yields a new empty list.
        List<AutoActivationService> services = gson.fromJson(prefs.getString(KEY_AUTO_ACTIVATION, null),
                new TypeToken<List<AutoActivationService>>() {}.getType());
        return services == null ? new ArrayList<AutoActivationService>() : services;
    }

    @Override
    public Intent prepareVPNService() {
        // Returns null once the user has consented to this app's VPN; otherwise it returns an
        // Intent the app must start to ask for consent.
        return VpnService.prepare(this);
    }

    /**
     * Starts the tunnel; without VPN consent it reports NO_PERMISSION instead.
     */
    @Override
    public void vpnActivate() {
        // Consent is checked again here, so calling vpnActivate before consent never reaches
        // startVpn.
        if (prepareVPNService() != null) {
            reportError(VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION, "VPN consent missing");
            reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_NO_PERMISSION);
            return;
        }
        // ACTIVATING is reported before startVpn; later VpnState changes move the state on to
        // ACTIVATED or DISCONNECTED.
        reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING);
        VpnConfiguration.getVpnLaunchHelper().startVpn(this);
    }

    @Override
    public void vpnDeactivate() {
        // DEACTIVATING goes out at once; DISCONNECTED follows only when VpnState reaches DISABLED.
        reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING);
        VpnConfiguration.getVpnLaunchHelper().disconnect();
    }

    /**
     * Named so because a Service's getDeviceId() is the framework's int virtual device id.
     */
    @Override
    public String getDeviceId_2() {
        return CredentialStore.getDeviceId();
    }

    @Override
    public void registerStatusCallback(IPwfStatusCallback callback) {
        // Null and duplicates (by equals) are ignored, so each callback gets each report once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterStatusCallback(IPwfStatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Turns VpnState into network states and connection errors, and keeps the status notification
     * in step.
     */
    private void onVpnStateChanged() {
        // An error is reported when VpnState enters an error state, and not again until it has
        // gone back to NO_ERROR, however many state changes come in between.
        if (VpnState.getErrorState() == VpnState.ErrorState.NO_ERROR) {
            errorReported = false;
        } else if (!errorReported) {
            errorReported = true;
            reportConnectError();
        }
        // Every state change re-reports a network state; reportNetworkState drops it when it
        // matches the last one.
        switch (VpnState.getState()) {
            case CONNECTED:
                reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED);
                // A new StatusNotification is made for each show and each hide.
                new StatusNotification(this).show();
                break;
            case DISCONNECTING:
                reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING);
                break;
            case DISABLED:
                reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED);
                new StatusNotification(this).hide();
                break;
            default:
                reportNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING);
                break;
        }
    }

    /**
     * A device limit stays a device limit; any other failure of the configuration step means no
     * server could be used.
     */
    private void reportConnectError() {
        ConfigRequestHelper helper = VpnConfiguration.getVpnConfigRequestHelper();
        // The helper may be null. Then error and info stay null, and the report falls to
        // CANNOT_CONNECT_TO_ANY_SERVER unless VpnState shows a permission error.
        Object error = helper == null ? null : helper.getConfigError();
        String info = helper == null ? null : helper.getErrorAdditionalInfo();
        // Without extra info, the response's code becomes the info, for example "code 5".
        if (info == null && helper != null && helper.getConfigErrorResponse() instanceof BaseResponse) {
            info = "code " + ((BaseResponse) helper.getConfigErrorResponse()).getCode();
        }
        // Checked first, so a permission error wins over any configuration error.
        if (VpnState.getErrorState() == VpnState.ErrorState.PERMISSION_ERROR) {
            reportError(VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION, info);
        } else if (error == BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED) {
            reportError(VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED, info);
        } else {
            reportError(VpnMgrErrorType.VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER, info);
        }
    }

    private static VpnMgrErrorType toErrorType(BaseResponse.VpnMgrErrorType type) {
        // Null maps to NETWORK_COMMAND_RESULT_ERROR; any other constant maps to the one of the
        // same name here.
        return type == null ? VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR : VpnMgrErrorType.valueOf(type.name());
    }

    private void reportNetworkState(VpnNetworkState state) {
        // Skips a repeat of the last state, except NO_PERMISSION; lastNetworkState changes only
        // when a report actually goes out.
        if (state == lastNetworkState && state != VpnNetworkState.VPN_NETWORK_STATE_NO_PERMISSION) {
            return;
        }
        lastNetworkState = state;
        for (IPwfStatusCallback callback : callbacks) {
            callback.onVpnNetworkStateCallback(state);
        }
    }

    private void reportApiStatus(VpnApiStatus status) {
        for (IPwfStatusCallback callback : callbacks) {
            callback.onVpnAPIStatusCallback(status);
        }
    }

    private void reportError(VpnMgrErrorType type, String info) {
        for (IPwfStatusCallback callback : callbacks) {
            callback.onVpnErrorCallback(type, info);
        }
    }

    private void reportServices(VpnServicesStatus status, List<GetServicesResponse.Service> services) {
        for (IPwfStatusCallback callback : callbacks) {
            callback.onServicesReceivedCallback(status, services);
        }
    }

    private void reportServicesEnabled(VpnServicesStatus status) {
        for (IPwfStatusCallback callback : callbacks) {
            callback.onServicesEnabledCallback(status);
        }
    }

    /**
     * For requests that have no callback of their own: only failures are reported.
     */
    private class ErrorReportingListener implements RetrofitRequestListener<BaseResponse> {
        /**
         * Prefixes each error info, giving for example "reset stopped services: " followed by the
         * server's message.
         */
        private final String what;

        ErrorReportingListener(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // A reply whose status is not "success" is still an error, reported with the server's
            // message.
            if (!"success".equals(response.getStatus())) {
                reportError(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR, what + ": " + response.getMessage());
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            reportError(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR, what + ": " + throwable.getMessage());
        }
    }
}
