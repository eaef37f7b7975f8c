/*
 * Brands an account can belong to. AccountInfo.toString prints Unknown when the brand is null.
 */
package com.telvelix.acl2.model;

public enum Brand {
    TELVELIX,
    UNREAL
}
