/*
 * Asks the server to focus another account by its id and reads the reply as BasicAccountInfo.
 * AuthorizedRequest supplies the access token, so loadData only passes the token and the id
 * through.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.BasicAccountInfo;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;

import retrofit2.Call;

/**
 * Makes another account (device) of the signed-in user the focused one.
 */
public class SwitchAccountRequest extends AuthorizedRequest<BasicAccountInfo> {

    private final String accountId;

    public SwitchAccountRequest(String accountId) {
        super(BasicAccountInfo.class);
        this.accountId = accountId;
    }

    @Override
    public Call<BasicAccountInfo> loadData(String token) {
        return getService().switchAccount(token, accountId);
    }

    public String getAccountId() {
        return accountId;
    }
}
