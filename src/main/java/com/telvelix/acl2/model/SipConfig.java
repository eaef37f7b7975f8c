/*
 * Holds the SIP credentials and server address read from JSON. port is an Integer rather than an
 * int, so an absent port reads as null, not 0, and unboxing it throws.
 */
package com.telvelix.acl2.model;

/**
 * SIP account of the device for calls over data.
 */
public class SipConfig {

    private String username;
    private String password;
    private String domain;
    private String proxy;
    private Integer port;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public String getProxy() {
        return proxy;
    }

    public Integer getPort() {
        return port;
    }
}
