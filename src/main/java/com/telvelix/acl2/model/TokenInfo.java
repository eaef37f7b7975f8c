package com.telvelix.acl2.model;

/**
 * The tokens of one grant as they are stored: access and refresh token and their lifetime in
 * seconds, plus the optional prefix type of the request that obtained them.
 */
public class TokenInfo {

    private final String accessToken;
    private final String refreshToken;
    private final long expirationSeconds;
    private String prefixType;

    public TokenInfo(String accessToken, String refreshToken, long expirationSeconds) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationSeconds = expirationSeconds;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpirationSeconds() {
        return expirationSeconds;
    }

    public String getPrefixType() {
        return prefixType;
    }

    public void setPrefixType(String prefixType) {
        this.prefixType = prefixType;
    }
}
