package com.telvelix.acl2.common;

import com.telvelix.acl2.requests.auth.AuthorizingRequest;

/**
 * Supplies the request that obtains a new token when neither the stored nor a refreshed token
 * can be used. May return null when it has none.
 */
public interface Authorizer {

    AuthorizingRequest authorize() throws Exception;
}
