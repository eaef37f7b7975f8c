package com.telvelix.acl2.requests.auth;

import com.telvelix.acl2.exceptions.ErrorUtils;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.model.TokenInfo;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A request that obtains tokens (login, device or phone-number grant, account creation). Running
 * it stores the issued tokens in the request's AuthTokenStorage.
 */
public abstract class AuthorizingRequest<R extends OAuthToken> extends TokenBasedRequest<R> {

    public AuthorizingRequest(Class<R> responseClass) {
        super(responseClass);
    }

    /**
     * The call that issues the token; getService() and the client credentials must be set.
     */
    public abstract Call<R> loadData();

    /**
     * Runs the call on the calling thread (blocking). A non-2xx reply throws the parsed
     * TelveLixException; a token reply is stored and returned.
     */
    public R loadDataFromNetwork() throws Exception {
        Response<R> response = loadData().execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw ErrorUtils.parseError(response);
        }
        R token = response.body();
        if (getAuthTokenStorage() != null) {
            TokenInfo tokenInfo = token.getTokenInfo();
            tokenInfo.setPrefixType(getPrefixType());
            getAuthTokenStorage().updateTokens(tokenInfo);
        }
        return token;
    }
}
