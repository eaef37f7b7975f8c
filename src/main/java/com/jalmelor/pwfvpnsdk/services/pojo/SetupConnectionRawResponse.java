package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of setup_connection: the gateway and credentials of the tunnel ("glossary"), whether it is
 * encrypted (absent counts as encrypted, 0 is off), the client IP the server sees and the newest
 * server list version.
 */
public class SetupConnectionRawResponse extends BaseResponse {

    private Integer encrypted;
    @SerializedName("client_ip")
    private String clientIP;
    @SerializedName("new_server_list_version")
    private int newServerListVersion;
    private Glossary glossary;

    public Integer getEncrypted() {
        return encrypted;
    }

    public String getClientIP() {
        return clientIP;
    }

    public int getNewServerListVersion() {
        return newServerListVersion;
    }

    public Glossary getGlossary() {
        return glossary;
    }

    public static class Glossary {
        private String hostname;
        private String username;
        private String password;
        private int port;
        private String profile;

        public String getHostname() {
            return hostname;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getPort() {
            return port;
        }

        public String getProfile() {
            return profile;
        }
    }
}
