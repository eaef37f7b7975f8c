/*
 * Holds an OAuth2 token reply as Jackson reads it, each field filled from its JSON name through
 * the annotations. getTokenInfo turns the reply into the TokenInfo form that is stored, keeping
 * the two tokens and the lifetime and dropping tokenType. The protected copy constructor lets a
 * subclass start from the fields of an existing reply.
 */
package com.telvelix.acl2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * OAuth2 token reply: {"access_token", "refresh_token", "expires_in" (seconds), "token_type"}.
 */
public class OAuthToken {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("expires_in")
    private long expiresIn;

    @JsonProperty("token_type")
    private String tokenType;

    public OAuthToken() {
    }

    /**
     * Copies every field of the given reply; a null argument throws NullPointerException on the
     * first read.
     */
    protected OAuthToken(OAuthToken oAuthToken) {
        this.accessToken = oAuthToken.accessToken;
        this.refreshToken = oAuthToken.refreshToken;
        this.expiresIn = oAuthToken.expiresIn;
        this.tokenType = oAuthToken.tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * Builds a new TokenInfo on each call with no prefix type set; AuthorizingRequest sets it
     * before storing.
     */
    public TokenInfo getTokenInfo() {
        return new TokenInfo(accessToken, refreshToken, expiresIn);
    }
}
