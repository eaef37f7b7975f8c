/*
 * Holds consumed and savings amounts read from JSON keys of the same names; as primitive floats,
 * both are 0 when a key is missing.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class SavingStatsResponse extends BaseResponse {

    @SerializedName("consumed")
    private float consumed;

    @SerializedName("savings")
    private float savings;

    public float getConsumed() {
        return consumed;
    }

    public void setConsumed(float consumed) {
        this.consumed = consumed;
    }

    public float getSavings() {
        return savings;
    }

    public void setSavings(float savings) {
        this.savings = savings;
    }
}
