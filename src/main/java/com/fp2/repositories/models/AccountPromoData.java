/*
 * Holds one account's usage snapshot: used and allocated amounts with a percentage for each of
 * total, zero-rated and promotional data, plus bonus, credit and top-up counters, time bounds,
 * plan and region strings, and two unlimited flags. Every field is a plain value with a get/set
 * pair (the nested EndCycleProperties object included), and no method computes, validates or links
 * one field to another. A fresh instance holds 0, 0.0f, false or null in every field until a
 * setter runs, so readers cannot tell an unset counter from a real zero.
 */
package com.fp2.repositories.models;

public class AccountPromoData {

    /**
     * Primitive long, so an account that never had setId called reports 0 rather than null.
     */
    private long id;
    private long totalUsed;
    private long totalAllocated;
    /**
     * Stored exactly as passed to setPercentageUsed and never derived from totalUsed and
     * totalAllocated, so nothing here keeps the three in step.
     */
    private float percentageUsed;
    /**
     * The zero-rated and promotional triples below follow the same pattern: used, allocated and a
     * float percentage, each set on its own.
     */
    private long zeroRatedUsed;
    private long zeroRatedAllocated;
    private float zeroRatedPercentageUsed;
    private long promotionalUsed;
    private long promotionalAllocated;
    private float promotionalPercentageUsed;
    private long friendBonusEarned;
    private long offerBonusEarned;
    private long rollOverEarned;
    private long baseBandwidth;
    private long phoneCallCreditApplied;
    private long taken;
    private long provisionalUsed;
    private long overageUsed;
    private long given;
    private long creditAvailable;
    /**
     * totalAllocatedIncludingCredit is not computed from totalAllocated and creditAvailable; if
     * allocated is 1000 and credit 200, this field still holds whatever value was last set.
     */
    private long totalAllocatedIncludingCredit;
    private float percentageUsedIncludingCredit;
    private long currentTopUp;
    /**
     * The four time fields are raw longs, and this class fixes no unit or epoch for them.
     */
    private long startTime;
    private long endTime;
    private long timeCreated;
    private long timeUpdated;
    /**
     * Has no access modifier, so other classes in com.fp2.repositories.models can read or replace
     * it directly without the accessors. It stays null until setEndCycleProperties is called.
     */
    EndCycleProperties EndCyclePropertiesObject;
    private String planSku;
    private String country;
    private String provider;
    private boolean unlimitedData;
    private boolean unlimitedZeroRatedData;
    /**
     * Held as a String and not derived from endTime; the two are set separately.
     */
    private String endTimeDaysLeft;
    /**
     * The explicit null initializer matches the default a String field would get anyway.
     */
    private String externalAccountId = null;


    /**
     * Time-based trio; unlike the other percentage fields, timeBasedPercentageUsed is a long.
     */
    private long timeBasedAllocated;
    private long timeBasedUsed;
    private long timeBasedPercentageUsed;

    public long getId() {
        return id;
    }

    public String getExternalAccountId() {
        return externalAccountId;
    }

    public long getTotalUsed() {
        return totalUsed;
    }

    public long getTotalAllocated() {
        return totalAllocated;
    }

    public float getPercentageUsed() {
        return percentageUsed;
    }

    public long getZeroRatedUsed() {
        return zeroRatedUsed;
    }

    public long getZeroRatedAllocated() {
        return zeroRatedAllocated;
    }

    public float getZeroRatedPercentageUsed() {
        return zeroRatedPercentageUsed;
    }

    public long getPromotionalUsed() {
        return promotionalUsed;
    }

    public long getPromotionalAllocated() {
        return promotionalAllocated;
    }

    public float getPromotionalPercentageUsed() {
        return promotionalPercentageUsed;
    }

    public long getFriendBonusEarned() {
        return friendBonusEarned;
    }

    public long getOfferBonusEarned() {
        return offerBonusEarned;
    }

    public long getRollOverEarned() {
        return rollOverEarned;
    }

    public long getBaseBandwidth() {
        return baseBandwidth;
    }

    public long getPhoneCallCreditApplied() {
        return phoneCallCreditApplied;
    }

    public long getTaken() {
        return taken;
    }

    public long getProvisionalUsed() {
        return provisionalUsed;
    }

    public long getOverageUsed() {
        return overageUsed;
    }

    public long getGiven() {
        return given;
    }

    public long getCreditAvailable() {
        return creditAvailable;
    }

    public long getTotalAllocatedIncludingCredit() {
        return totalAllocatedIncludingCredit;
    }

    public float getPercentageUsedIncludingCredit() {
        return percentageUsedIncludingCredit;
    }

    public long getCurrentTopUp() {
        return currentTopUp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    /**
     * Returns the stored reference itself, or null if none was set, so changing the returned
     * object's flags changes this account's copy.
     */
    public EndCycleProperties getEndCyclePropertiesObject() {
        return EndCyclePropertiesObject;
    }

    public String getPlanSku() {
        return planSku;
    }

    public String getCountry() {
        return country;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isUnlimitedData() {
        return unlimitedData;
    }

    public boolean isUnlimitedZeroRatedData() {
        return unlimitedZeroRatedData;
    }

    public String getEndTimeDaysLeft() {
        return endTimeDaysLeft;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setExternalAccountId(String externalAccountId) {
        this.externalAccountId = externalAccountId;
    }

    public void setTotalUsed(long totalUsed) {
        this.totalUsed = totalUsed;
    }

    public void setTotalAllocated(long totalAllocated) {
        this.totalAllocated = totalAllocated;
    }

    public void setPercentageUsed(float percentageUsed) {
        this.percentageUsed = percentageUsed;
    }

    public void setZeroRatedUsed(long zeroRatedUsed) {
        this.zeroRatedUsed = zeroRatedUsed;
    }

    public void setZeroRatedAllocated(long zeroRatedAllocated) {
        this.zeroRatedAllocated = zeroRatedAllocated;
    }

    public void setZeroRatedPercentageUsed(float zeroRatedPercentageUsed) {
        this.zeroRatedPercentageUsed = zeroRatedPercentageUsed;
    }

    public void setPromotionalUsed(long promotionalUsed) {
        this.promotionalUsed = promotionalUsed;
    }

    public void setPromotionalAllocated(long promotionalAllocated) {
        this.promotionalAllocated = promotionalAllocated;
    }

    public void setPromotionalPercentageUsed(float promotionalPercentageUsed) {
        this.promotionalPercentageUsed = promotionalPercentageUsed;
    }

    public void setFriendBonusEarned(long friendBonusEarned) {
        this.friendBonusEarned = friendBonusEarned;
    }

    public void setOfferBonusEarned(long offerBonusEarned) {
        this.offerBonusEarned = offerBonusEarned;
    }

    public void setRollOverEarned(long rollOverEarned) {
        this.rollOverEarned = rollOverEarned;
    }

    public void setBaseBandwidth(long baseBandwidth) {
        this.baseBandwidth = baseBandwidth;
    }

    public void setPhoneCallCreditApplied(long phoneCallCreditApplied) {
        this.phoneCallCreditApplied = phoneCallCreditApplied;
    }

    public void setTaken(long taken) {
        this.taken = taken;
    }

    public void setProvisionalUsed(long provisionalUsed) {
        this.provisionalUsed = provisionalUsed;
    }

    public void setOverageUsed(long overageUsed) {
        this.overageUsed = overageUsed;
    }

    public void setGiven(long given) {
        this.given = given;
    }

    public void setCreditAvailable(long creditAvailable) {
        this.creditAvailable = creditAvailable;
    }

    public void setTotalAllocatedIncludingCredit(long totalAllocatedIncludingCredit) {
        this.totalAllocatedIncludingCredit = totalAllocatedIncludingCredit;
    }

    public void setPercentageUsedIncludingCredit(float percentageUsedIncludingCredit) {
        this.percentageUsedIncludingCredit = percentageUsedIncludingCredit;
    }

    public void setCurrentTopUp(long currentTopUp) {
        this.currentTopUp = currentTopUp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    /**
     * The parameter is named like the nested type, and the field has a different name, which is
     * why the assignment needs no this prefix.
     */
    public void setEndCycleProperties(EndCycleProperties EndCycleProperties) {
        EndCyclePropertiesObject = EndCycleProperties;
    }

    public void setPlanSku(String planSku) {
        this.planSku = planSku;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUnlimitedData(boolean unlimitedData) {
        this.unlimitedData = unlimitedData;
    }

    public void setUnlimitedZeroRatedData(boolean unlimitedZeroRatedData) {
        this.unlimitedZeroRatedData = unlimitedZeroRatedData;
    }

    public void setEndTimeDaysLeft(String endTimeDaysLeft) {
        this.endTimeDaysLeft = endTimeDaysLeft;
    }

    public long getTimeBasedAllocated() {
        return timeBasedAllocated;
    }

    public void setTimeBasedAllocated(long timeBasedAllocated) {
        this.timeBasedAllocated = timeBasedAllocated;
    }

    public long getTimeBasedUsed() {
        return timeBasedUsed;
    }

    public void setTimeBasedUsed(long timeBasedUsed) {
        this.timeBasedUsed = timeBasedUsed;
    }

    public long getTimeBasedPercentageUsed() {
        return timeBasedPercentageUsed;
    }

    /**
     * Takes a long, so a caller with a fractional value must convert first: casting 42.7f to long
     * stores 42.
     */
    public void setTimeBasedPercentageUsed(long timeBasedPercentageUsed) {
        this.timeBasedPercentageUsed = timeBasedPercentageUsed;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AccountPromoData, as in
     * account.new EndCycleProperties(), and keeps a reference to that outer object. Both flags
     * default to false.
     */
    public class EndCycleProperties {
        private boolean TEXT_PLUS_SWEEP;
        private boolean ROLL_OVER_DATA_ENTITLEMENT;

        /**
         * Uses a get prefix rather than is for a boolean, so tools that expect is for boolean
         * getters will not find this accessor by that name.
         */
        public boolean getTEXT_PLUS_SWEEP() {

            return TEXT_PLUS_SWEEP;
        }

        public boolean getROLL_OVER_DATA_ENTITLEMENT() {

            return ROLL_OVER_DATA_ENTITLEMENT;
        }

        public void setTEXT_PLUS_SWEEP(boolean TEXT_PLUS_SWEEP) {
            this.TEXT_PLUS_SWEEP = TEXT_PLUS_SWEEP;
        }

        public void setROLL_OVER_DATA_ENTITLEMENT(boolean ROLL_OVER_DATA_ENTITLEMENT) {
            this.ROLL_OVER_DATA_ENTITLEMENT = ROLL_OVER_DATA_ENTITLEMENT;
        }
    }
}
