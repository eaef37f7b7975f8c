/*
 * Wraps a list of blocked phone numbers as strings.
 */
package com.telvelix.acl2.model;

import java.util.List;

public class BlockedNumberResponse {
    List<String> blockedNumbers;

    /**
     * Leaves blockedNumbers null, which differs from an empty list.
     */
    public BlockedNumberResponse() {
    }

    public BlockedNumberResponse(List<String> blockedNumbers) {
        this.blockedNumbers = blockedNumbers;
    }

    public List<String> getBlockedNumbers() {
        return blockedNumbers;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setBlockedNumbers(List<String> blockedNumbers) {
        this.blockedNumbers = blockedNumbers;
    }
}
