package com.telvelix.acl2.common;

import com.telvelix.acl2.model.TokenInfo;

/**
 * Where the OAuth tokens of the signed-in user are kept.
 */
public interface AuthTokenStorage {

    String getAccessToken();

    String getRefreshToken();

    Long getTokenExpiresIn();

    Long getTimeCreated();

    void updateTokens(TokenInfo tokenInfo);

    void clearTokens();
}
