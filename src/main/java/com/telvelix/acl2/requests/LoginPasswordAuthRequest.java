/*
 * Exchanges a user name and password for an OAuth token. loadData only builds the call. Running it
 * through AuthorizingRequest.loadDataFromNetwork executes the call, throws the parsed error on a
 * failed reply and stores the issued tokens. The Context argument is accepted but not kept.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.GrantType;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.requests.auth.AuthorizingRequest;

import retrofit2.Call;

/**
 * OAuth password grant: e-mail (or user name) and password for a token.
 */
public class LoginPasswordAuthRequest extends AuthorizingRequest<OAuthToken> {

    private final String username;
    private final String password;

    public LoginPasswordAuthRequest(Context context, String username, String password) {
        super(OAuthToken.class);
        this.username = username;
        this.password = password;
    }

    @Override
    public Call<OAuthToken> loadData() {
        // getAuthHeaderValue supplies the client credentials header, and the grant type is fixed
        // to password for this call.
        return getService().authWithUsernameAndPassword(getAuthHeaderValue(), username, password, GrantType.password);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is left out.
        return "LoginPasswordAuthRequest{username='" + username + "'}";
    }
}
