package com.telvelix.acl2.model;

/**
 * Reply to a bundle switch.
 */
public class SwitchBundleResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
