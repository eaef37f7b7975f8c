package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * One traffic record: data (Mb) counted between from and to (epoch ms) for a type, with the
 * service setting in force ("id:value"). Sent as JSON by save_data_usage; the type goes by name as
 * the query parameter of get_savings_stats.
 */
public class TrafficData {

    public enum Type {
        videos,
        saved,
        total
    }

    private long from;
    private long to;
    private float data;
    private Type type;
    private String settings;

    public void setFrom(long from) {
        this.from = from;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public void setData(float data) {
        this.data = data;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "TrafficData{from=" + from + ", to=" + to + ", data=" + data + ", type=" + type
                + ", settings=" + settings + "}";
    }
}
