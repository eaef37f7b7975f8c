package com.telvelix.acl2.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.math.BigDecimal;

/**
 * A data or voice plan with its remaining balance. The JSON names the kind in "type":
 * "DATA_PLAN" reads as DataPlan, "VOICE_PLAN" as VoicePlan.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = DataPlan.class, name = "DATA_PLAN"),
        @JsonSubTypes.Type(value = VoicePlan.class, name = "VOICE_PLAN")
})
public abstract class Plan {

    public enum PlanType {
        DATA_PLAN, VOICE_PLAN
    }

    private String name;
    private String sku;
    private BigDecimal price;
    private RemainingBalance balance;

    public abstract PlanType getType();

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public RemainingBalance getBalance() {
        return balance;
    }
}
