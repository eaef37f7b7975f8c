/*
 * Incoming call preference holding a single flag.
 */
package com.telvelix.acl2.model;

public class IncomingCallPrefResponse {
    /**
     * Defaults to true until it is set or filled in.
     */
    boolean usePV = true;

    public boolean isUsePV() {
        return usePV;
    }

    public void setUsePV(boolean usePV) {
        this.usePV = usePV;
    }
}
