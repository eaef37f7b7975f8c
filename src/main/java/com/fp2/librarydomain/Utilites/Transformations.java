/*
 * Turns the entitlement list carried by a Data object into the VPN services the user holds, each
 * paired with the SUBSCRIBED state. A service is kept when its getTelveLixName value appears among
 * the ENTITLEMENTS strings.
 */
package com.fp2.librarydomain.Utilites;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.ui.presenter.VpnPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Transformations {

    public static ArrayList<VpnServicesState> GetAvailableVpnServicesFromFp(Data data) {

        ArrayList<VpnServicesState> StatusList = new ArrayList<>();

        try {
            // A JSONException is only printed, so a failure while reading ENTITLEMENTS yields an
            // empty result instead of an error.
            List<String> EntitlementsList = data.getTypedArray(String.class, "ENTITLEMENTS");
            for (WebSafeVpn.Services id : WebSafeVpn.Services.values()) {

                if (EntitlementsList.contains(id.getTelveLixName())) {
                    StatusList.add(new VpnServicesState(id, VpnPresenter.State.SUBSCRIBED));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any match also appends the VPN entry itself, so the result is either empty or ends with
        // VPN.
        if (StatusList.size() > 0) {
            StatusList.add(new VpnServicesState(WebSafeVpn.Services.VPN, VpnPresenter.State.SUBSCRIBED));
        }

        return StatusList;
    }

    public static class VpnServicesState {
        public final WebSafeVpn.Services Service;
        public final VpnPresenter.State State;

        public VpnServicesState(WebSafeVpn.Services service, VpnPresenter.State state) {

            Service = service;
            State = state;
        }

    }
}
