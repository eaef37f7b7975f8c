package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;
import com.jalmelor.pwfvpnsdk.PwfAPIService;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of service/get. Each service has its settings; a setting's JSON "type" ("list" or "range")
 * picks its class in ServiceSettingDeserializer, and the service's "user_settings" string
 * ("settingId:value,...") sets the current values in ServiceTypeAdapterFactory.
 */
public class GetServicesResponse extends BaseResponse {

    private List<Service> services = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }

    public static class Service {
        private String id;
        private String name;
        private Integer active;
        private List<ServiceSetting> settings = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * 1 when the service is on for this account, 0 or null when it is off.
         */
        public Integer getActive() {
            return active;
        }

        public List<ServiceSetting> getSettings() {
            return settings;
        }

        @Override
        public String toString() {
            return "Service{id=" + id + ", name=" + name + ", active=" + active + "}";
        }
    }

    public static class ServiceSetting {
        private String id;
        /**
         * Set by ServiceSettingDeserializer from the JSON "type" string.
         */
        private transient PwfAPIService.VpnServiceSettingType type;

        public String getId() {
            return id;
        }

        public PwfAPIService.VpnServiceSettingType getType() {
            return type;
        }

        public void setType(PwfAPIService.VpnServiceSettingType type) {
            this.type = type;
        }
    }

    public static class ListServiceSetting extends ServiceSetting {
        @SerializedName("current_value_index")
        private int currentValueIndex;

        public int getCurrentValueIndex() {
            return currentValueIndex;
        }

        public void setCurrentValueIndex(int currentValueIndex) {
            this.currentValueIndex = currentValueIndex;
        }
    }

    public static class RangeServiceSetting extends ServiceSetting {
        @SerializedName("current_value")
        private int currentValue;

        public int getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }
    }
}
