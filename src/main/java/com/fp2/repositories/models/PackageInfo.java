/*
 * Holds a package record: an id, base and used premium counters, a data activity id, an expiration
 * in both text and numeric form, and a list of PhoneActivityPlan entries. Every member is a plain
 * field with a get/set pair and no checks.
 */
package com.fp2.repositories.models;

import java.util.List;

public class PackageInfo {

    private long id;
    private long basePremium;
    private long usedPremium;
    /**
     * paqueteExpiration and paqueteExpirationDate are set independently, and nothing here derives
     * one from the other.
     */
    private String paqueteExpiration;
    private long dataActivityId;
    private long paqueteExpirationDate;
    private List<PhoneActivityPlan> phoneActivityPlans;

    public long getBasePremium() {
        return basePremium;
    }

    public void setBasePremium(long basePremium) {
        this.basePremium = basePremium;
    }

    public long getDataActivityId() {
        return dataActivityId;
    }

    public void setDataActivityId(long dataActivityId) {
        this.dataActivityId = dataActivityId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPaqueteExpiration() {
        return paqueteExpiration;
    }

    public void setPaqueteExpiration(String paqueteExpiration) {
        this.paqueteExpiration = paqueteExpiration;
    }

    public long getPaqueteExpirationDate() {
        return paqueteExpirationDate;
    }

    public void setPaqueteExpirationDate(long paqueteExpirationDate) {
        this.paqueteExpirationDate = paqueteExpirationDate;
    }

    public long getUsedPremium() {
        return usedPremium;
    }

    public void setUsedPremium(long usedPremium) {
        this.usedPremium = usedPremium;
    }

    /**
     * Returns the same list object passed to setPhoneActivityPlans, or null if it was never set,
     * so changes a caller makes to that list show up here.
     */
    public List<PhoneActivityPlan> getPhoneActivityPlans() {
        return phoneActivityPlans;
    }

    public void setPhoneActivityPlans(List<PhoneActivityPlan> phoneActivityPlans) {
        this.phoneActivityPlans = phoneActivityPlans;
    }
}
