package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of act=usage: every session of the account in the span, and the sessions still active.
 */
public class UsageResponse extends BaseResponse {

    private List<Session> sessions = new ArrayList<>();
    @SerializedName("active_sessions")
    private List<Session> activeSessions = new ArrayList<>();

    public List<Session> getSessions() {
        return sessions;
    }

    public List<Session> getActiveSessions() {
        return activeSessions;
    }

    /**
     * start and end are epoch seconds; end is 0 while the session is active. bytes is the
     * traffic of the session.
     */
    public static class Session {
        private String devid;
        @SerializedName("device_name")
        private String deviceName;
        private long start;
        private long end;
        private long bytes;

        @Override
        public String toString() {
            return "Session{devid=" + devid + ", device=" + deviceName + ", start=" + start
                    + ", end=" + end + ", bytes=" + bytes + "}";
        }
    }
}
