/*
 * Wraps a list of calls. Call here is the same-package model type, not Retrofit's Call.
 */
package com.telvelix.acl2.model;

import java.util.List;

public class ListCallsResponse {

    private List<Call> calls;

    public List<Call> getCalls() {
        return calls;
    }
}
