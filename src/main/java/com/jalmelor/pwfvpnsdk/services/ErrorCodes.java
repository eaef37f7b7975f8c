/*
 * Holds the string codes to compare against BaseResponse.getCode(). Two codes reuse
 * ProfileRequestHelper's constants, so a code matches whichever class is used to check it.
 */
package com.jalmelor.pwfvpnsdk.services;

/**
 * Codes the API puts in BaseResponse.getCode().
 */
public final class ErrorCodes {
    public static final String ERROR_CODE_AUTH_FAILED = "0011";
    public static final String ERROR_CODE_INCORRECT_PASSWORD = "0014";
    public static final String ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED = ProfileRequestHelper.PROFILE_CODE_USER_NOT_FOUND;
    public static final String ERROR_CODE_ACCOUNT_EXPIRED = ProfileRequestHelper.PROFILE_CODE_ACCOUNT_EXPIRED;

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private ErrorCodes() {
    }
}
