package com.telvelix.acl2.common;

import android.accounts.AccountManager;
import android.content.Context;

import com.telvelix.acl2.model.TokenInfo;

/**
 * Implements AuthTokenStorage on top of an AccountManager taken from the given context. Each
 * getter returns null, and updateTokens and clearTokens change no state.
 */
public class AccountAuthTokenStorage implements AuthTokenStorage {

    private AccountManager myAccountManager = null;

    /**
     * AccountManager.get is called once here, and the instance is kept in the field for the life
     * of this storage object.
     */
    public AccountAuthTokenStorage(Context context) {
        myAccountManager = AccountManager.get(context);
    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public String getRefreshToken() {
        return null;
    }

    @Override
    public Long getTokenExpiresIn() {
        return null;
    }

    @Override
    public Long getTimeCreated() {
        return null;
    }

    @Override
    public void updateTokens(TokenInfo tokenInfo) {

    }

    @Override
    public void clearTokens() {

    }
}
