package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Outcome of SetupUserAccountRequest; on success it carries the encrypted password.
 */
public class SetupUserAccountResponse extends BaseResponse {

    private String encryptedPassword;

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }
}
