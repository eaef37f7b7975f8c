package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of act=encrypt_password: the form of the password the other calls take.
 */
public class EncryptPasswordResponse extends BaseResponse {

    @SerializedName("encrypted_password")
    private String encryptedPassword;

    public String getEncryptedPassword() {
        return encryptedPassword;
    }
}
