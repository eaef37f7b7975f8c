package com.telvelix.acl2.requests.auth;

/**
 * No usable access token: neither the stored one, a refresh nor an authorizer produced one, so the
 * user has to log in again. Unchecked.
 */
public class AuthorizationRequiredException extends RuntimeException {

    public AuthorizationRequiredException() {
        super("Authorization required");
    }
}
