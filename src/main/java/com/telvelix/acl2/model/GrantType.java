/*
 * Grant types, named in lowercase with underscores so name() yields strings such as
 * "refresh_token".
 */
package com.telvelix.acl2.model;

public enum GrantType {

    password,

    device_meid,

    device_meid_only,

    refresh_token,

    device_phone_number

}
