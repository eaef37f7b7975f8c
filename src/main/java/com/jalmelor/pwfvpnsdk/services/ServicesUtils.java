/*
 * Converts fetched service descriptions into the SetService form sent back to the server, filters
 * active services, and checks lists for a service ID. A service counts as active for conversion
 * when its flag is above 0, but getActiveServices keeps only a flag of exactly 1, so a flag of 2
 * passes the first check and not the second.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import java.util.ArrayList;
import java.util.List;

public final class ServicesUtils {
    public static final String COMPRESSION_SERVICE_ID = "10";
    public static final String AD_BLOCKING_SERVICE_ID = "100000";
    public static final String ENCRYPTION_SERVICE_ID = "1000000";

    /**
     * For ID 10 this gives services[10].
     */
    public static String createServiceName(String id) {
        return "services[" + id + "]";
    }

    public static List<SetService> convertFromServicesToSetServices(List<GetServicesResponse.Service> services) {
        List<SetService> setServices = new ArrayList<>();
        for (GetServicesResponse.Service service : services) {
            if (service.getActive() == null || service.getActive() <= 0) {
                continue;
            }

            SetService setService = new SetService();
            List<GetServicesResponse.ServiceSetting> serviceSettings = service.getSettings();

            // A service with no settings is still added, carrying only its ID.
            if (serviceSettings != null && serviceSettings.size() > 0) {
                // Only the first setting of a service is sent
                GetServicesResponse.ServiceSetting setting = serviceSettings.get(0);

                SetService.SetSetting setSetting = new SetService.SetSetting();
                setSetting.setId(setting.getId());
                // The value is a list setting's current index or a range setting's current value
                // as a string, so index 2 becomes "2"; for a setting of any other type, setValue
                // is not called.
                if (setting.getType() == PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_LIST) {
                    setSetting.setValue(String.valueOf(((GetServicesResponse.ListServiceSetting)setting).getCurrentValueIndex()));
                } else if (setting.getType() == PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE) {
                    setSetting.setValue(String.valueOf(((GetServicesResponse.RangeServiceSetting)setting).getCurrentValue()));
                }

                List<SetService.SetSetting> setSettings = new ArrayList<>();
                setSettings.add(setSetting);
                setService.setSettings(setSettings);
            }

            setService.setId(service.getId());
            setServices.add(setService);
        }

        return setServices;
    }

    public static List<GetServicesResponse.Service> getActiveServices(List<GetServicesResponse.Service> services) {
        List<GetServicesResponse.Service> activeServices = new ArrayList<>();
        for (GetServicesResponse.Service service : services) {
            if (service.getActive() != null && service.getActive() == 1) {
                activeServices.add(service);
            }
        }

        return activeServices;
    }

    /**
     * IDs are compared exactly with equals, so "10" and "010" differ, and each service in the list
     * needs a non-null ID.
     */
    public static boolean containsService(List<GetServicesResponse.Service> services, String serviceId) {
        for (GetServicesResponse.Service service : services) {
            if (service.getId().equals(serviceId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same exact-ID match as containsService, over the SetService form.
     */
    public static boolean containsSetService(List<SetService> services, String serviceId) {
        for (SetService service : services) {
            if (service.getId().equals(serviceId)) {
                return true;
            }
        }

        return false;
    }
}
