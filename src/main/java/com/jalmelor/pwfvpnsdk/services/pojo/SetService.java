/*
 * A mutable holder that the caller fills through setters. A SetService carries one service id and
 * its SetSetting id/value pairs, with no checks or defaults.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.List;

/**
 * A service to enable, with the values of its settings. Sent as services[id]=settingId:value,...
 */
public class SetService {

    private String id;
    /**
     * Stays null until setSettings is called, because nothing here creates an empty list.
     */
    private List<SetSetting> settings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SetSetting> getSettings() {
        return settings;
    }

    public void setSettings(List<SetSetting> settings) {
        this.settings = settings;
    }

    public static class SetSetting {
        private String id;
        /**
         * Kept as a String, so the caller must turn numeric values such as a list index into text.
         */
        private String value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
