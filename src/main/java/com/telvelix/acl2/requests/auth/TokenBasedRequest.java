/*
 * Holds the credentials, token storage, service and prefix type that token-based requests share.
 * It turns login and secret into a Basic authorization header and copies its settings onto other
 * requests.
 */
package com.telvelix.acl2.requests.auth;

import android.util.Base64;

import com.telvelix.acl2.BaseTelveLixApiService;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.AuthTokenStorage;

@SuppressWarnings("unused")
public class TokenBasedRequest<RESPONSE> {

    private String login;
    private String secret;
    private AuthTokenStorage authTokenStorage;
    private TelveLix service;
    private String prefixType;

    public TokenBasedRequest(Class<RESPONSE> responseClass) {
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setPrefixType(String prefixType) {
        this.prefixType = prefixType;
    }

    public String getPrefixType() {
        return this.prefixType;
    }

    public AuthTokenStorage getAuthTokenStorage() {
        return authTokenStorage;
    }

    public void setAuthTokenStorage(AuthTokenStorage authTokenStorage) {
        this.authTokenStorage = authTokenStorage;
    }

    public String getAuthHeaderValue() {
        return encodeCredentialsForBasicAuthorization(login, secret);
    }

    public void setService(TelveLix service) {
        this.service = service;
    }

    public TelveLix getService() {
        return service;
    }

    /**
     * Joins login and secret with a colon and Base64-encodes the bytes without line breaks. Login
     * "app" and secret "s3" give "app:s3", which becomes "Basic YXBwOnMz". A null login or secret
     * is turned into the text "null" by string concatenation.
     */
    private String encodeCredentialsForBasicAuthorization(String login, String secret) {
        String userAndPassword = login + ":" + secret;
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Copies storage, login and secret from this request, but takes the service from the static
     * shared field rather than this request's own. The prefix type is not copied.
     */
    public <R extends TokenBasedRequest> R applyProperties(R request) {
        request.setAuthTokenStorage(this.authTokenStorage);
        request.setLogin(this.login);
        request.setSecret(this.secret);
        request.setService(BaseTelveLixApiService.telveLixApiService);
        return request;
    }
}
