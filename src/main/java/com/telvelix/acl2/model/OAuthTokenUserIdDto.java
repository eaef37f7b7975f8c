/*
 * An OAuthToken with the user's external id added to it.
 */
package com.telvelix.acl2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OAuthTokenUserIdDto extends OAuthToken {

    /**
     * Jackson reads and writes this field under the JSON key user_external_id.
     */
    @JsonProperty("user_external_id")
    public String userExternalId;

    public OAuthTokenUserIdDto(OAuthToken oAuthToken, String userExternalId) {
        // The token fields come from the OAuthToken superclass copy constructor.
        super(oAuthToken);
        this.userExternalId = userExternalId;
    }

    /**
     * A protected no-argument constructor lets Jackson create an instance before it fills in the
     * fields.
     */
    protected OAuthTokenUserIdDto() {

    }
}
