package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of long_polling.php: the IPs whose traffic is tracked.
 */
public class PollingResponse {

    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> ips = new ArrayList<>();

        public List<String> getIps() {
            return ips;
        }
    }
}
