package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.TelveLixRequest;

import retrofit2.Call;

/**
 * Asks the server to send a password-reset mail to the given address. Needs no token.
 */
public class ResetPasswordRequest extends TelveLixRequest<Void> {

    private final String email;

    public ResetPasswordRequest(String email) {
        super(Void.class);
        this.email = email;
    }

    @Override
    public Call<Void> loadDataFromNetwork() {
        return getService().resetPassword(email);
    }

    public String getEmail() {
        return email;
    }
}
