/*
 * Lists three identity types, DNI, NIE and PASSPORT, with no data attached to any of them.
 */
package com.telvelix.acl2.model;

public enum IdentityType {
    DNI, NIE, PASSPORT
}
