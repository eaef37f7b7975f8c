/*
 * Setting for whether incoming anonymous calls are blocked.
 */
package com.telvelix.acl2.model;

public class BlockIncomingAnonymousCallPrefResponse {
    /**
     * Defaults to true, so a new instance means blocked until it is set otherwise.
     */
    boolean incomingAnonymousCallsDisabled = true;

    public boolean isIncomingAnonymousCallsDisabled() {
        return incomingAnonymousCallsDisabled;
    }

    public void setIncomingAnonymousCallsDisabled(boolean incomingAnonymousCallsDisabled) {
        this.incomingAnonymousCallsDisabled = incomingAnonymousCallsDisabled;
    }
}
