/*
 * Callback contract that a status listener implements to hear back from the SDK;
 * `IPwfAPIService.registerStatusCallback` adds a listener and `unregisterStatusCallback` removes
 * it. The methods cover VPN network state, VPN API status, VPN errors, service enabling, service
 * listing, usage sessions and savings statistics. Each method pairs a status enum from
 * `PwfAPIService` with any data the call returned.
 */
package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.util.List;

public interface IPwfStatusCallback {
    //VPN CALLBACKS
    void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState vpnStatus);

    void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus vpnApiStatus);

    /**
     * The error type arrives together with free-text output describing the failure.
     */
    void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType vpnMgrErrorType, String errorOutput);

    //API CALLBACKS
    void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus);

    void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus, List<GetServicesResponse.Service> services);

    /**
     * Usage results come as two separate lists: every session in the requested range, and the
     * sessions that are still active.
     */
    void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus, List<UsageResponse.Session> allUsages, List<UsageResponse.Session> activeSessions);

    void onSavingsReceivedCallback(PwfAPIService.VpnStatsStatus vpnStatsStatus, SavingStatsResponse savingStatsResponse);
}
