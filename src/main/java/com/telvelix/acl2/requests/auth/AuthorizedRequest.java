/*
 * Makes sure an access token is present before a request runs. It reads the token from storage; if
 * the token is missing it tries a refresh-token grant first and, only if that reports false, an
 * authorizer-supplied login request run on a helper thread. The same storage is then read again,
 * so both recovery paths work by writing new tokens into that shared storage.
 */
package com.telvelix.acl2.requests.auth;

import com.telvelix.acl2.common.Authorizer;
import com.telvelix.acl2.exceptions.InvalidGrantException;
import com.telvelix.acl2.model.GrantType;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.model.TokenInfo;
import com.google.common.base.Strings;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings("unused")
public abstract class AuthorizedRequest<RESPONSE> extends TokenBasedRequest<RESPONSE> {

    private Authorizer authorizer;

    public AuthorizedRequest(Class<RESPONSE> responseClass) {
        super(responseClass);
    }

    /**
     * Needs token storage set first. Because of short-circuiting, authorize runs only when
     * refreshToken returns false. The second getToken throws AuthorizationRequiredException again
     * if neither path left a non-empty access token.
     */
    public void loadDataFromNetwork() {
        if (this.getAuthTokenStorage() == null) {
            throw new RuntimeException("Auth token storage not provided");
        }
        try {
            getToken();
        } catch (AuthorizationRequiredException e) {
            if (!this.refreshToken() && !this.authorize()) {
                throw new AuthorizationRequiredException();
            }
            getToken();
        }
    }

    public abstract Call<RESPONSE> loadData(String token);

    private String getToken() {
        String authTokenToUse = getAuthTokenStorage().getAccessToken();
        if (Strings.isNullOrEmpty(authTokenToUse)) {
            throw new AuthorizationRequiredException();
        }
        return authTokenToUse;
    }

    /**
     * Returns true whenever a refresh token exists and the call was attempted, even if execute
     * threw IOException. Whether it worked is decided by the second getToken call. A server
     * rejection surfacing as InvalidGrantException gives false, so authorize is tried next.
     */
    private boolean refreshToken() {
        try {
            if (!Strings.isNullOrEmpty(getAuthTokenStorage().getRefreshToken())) {
                Call<OAuthToken> call = getService().authWithRefreshToken(
                        getAuthHeaderValue(), getAuthTokenStorage().getRefreshToken(), GrantType.refresh_token);
                Response<OAuthToken> response = null;
                try {
                    response = call.execute();
                    TokenInfo tokenInfo = response.body().getTokenInfo();
                    // New tokens get this request's prefix type before they are stored, so later
                    // reads see the same prefix.
                    tokenInfo.setPrefixType(getPrefixType());
                    getAuthTokenStorage().updateTokens(tokenInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        } catch (InvalidGrantException ignored) {
        }
        return false;
    }

    /**
     * Returns true when the authorizer produced a request, whatever that request's outcome; errors
     * inside the thread are only printed. join makes the caller wait until the login attempt
     * finishes, so the following token read sees its result.
     */
    private boolean authorize() {
        final AuthorizingRequest authorizingRequest;
        try {
            authorizingRequest = authorizer == null ? null : authorizer.authorize();
            if (authorizingRequest != null) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // applyProperties copies storage, login and secret onto the
                            // authorizing request, so it writes new tokens into the same storage
                            // this request reads.
                            applyProperties(authorizingRequest).loadDataFromNetwork();
                            System.out.println("Thread Running");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                thread.join();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void setAuthorizer(Authorizer authorizer) {
        this.authorizer = authorizer;
    }
}
