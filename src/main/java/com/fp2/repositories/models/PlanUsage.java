/*
 * Carries the counters for one kind of usage: base and bonus amounts, paid and free use each split
 * into inbound and outbound, totals, and a percentage. All of them are plain fields with
 * accessors.
 */
package com.fp2.repositories.models;

public class PlanUsage {
    /**
     * Boxed Integer and Double types let each field start as null, so an unset value can be told
     * apart from 0. Unboxing one that is still null, as in int b = usage.getBase(), throws
     * NullPointerException.
     */
    private Integer base;
    private Integer bonus;
    /**
     * usedPaid and its inbound and outbound parts are stored separately, and nothing adds them up.
     * With inbound 3 and outbound 4, usedPaid still holds whatever was last set, and the free
     * counters behave the same way.
     */
    private Integer usedPaid;
    private Integer usedPaidInbound;
    private Integer usedPaidOutbound;
    private Integer usedFree;
    private Integer usedFreeInbound;
    private Integer usedFreeOutbound;
    /**
     * Stored as given, not computed from totalUsed and totalAllocated, and no range is enforced on
     * it.
     */
    private Double percentageUsed;
    private Integer totalAllocated;
    private Integer totalUsed;

    public Integer getBase() {
        return base;
    }

    public void setBase(Integer base) {
        this.base = base;
    }

    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public Integer getUsedPaid() {
        return usedPaid;
    }

    public void setUsedPaid(Integer usedPaid) {
        this.usedPaid = usedPaid;
    }

    public Integer getUsedPaidInbound() {
        return usedPaidInbound;
    }

    public void setUsedPaidInbound(Integer usedPaidInbound) {
        this.usedPaidInbound = usedPaidInbound;
    }

    public Integer getUsedPaidOutbound() {
        return usedPaidOutbound;
    }

    public void setUsedPaidOutbound(Integer usedPaidOutbound) {
        this.usedPaidOutbound = usedPaidOutbound;
    }

    public Integer getUsedFree() {
        return usedFree;
    }

    public void setUsedFree(Integer usedFree) {
        this.usedFree = usedFree;
    }

    public Integer getUsedFreeInbound() {
        return usedFreeInbound;
    }

    public void setUsedFreeInbound(Integer usedFreeInbound) {
        this.usedFreeInbound = usedFreeInbound;
    }

    public Integer getUsedFreeOutbound() {
        return usedFreeOutbound;
    }

    public void setUsedFreeOutbound(Integer usedFreeOutbound) {
        this.usedFreeOutbound = usedFreeOutbound;
    }

    public Double getPercentageUsed() {
        return percentageUsed;
    }

    public void setPercentageUsed(Double percentageUsed) {
        this.percentageUsed = percentageUsed;
    }

    public Integer getTotalAllocated() {
        return totalAllocated;
    }

    public void setTotalAllocated(Integer totalAllocated) {
        this.totalAllocated = totalAllocated;
    }

    public Integer getTotalUsed() {
        return totalUsed;
    }

    public void setTotalUsed(Integer totalUsed) {
        this.totalUsed = totalUsed;
    }
}
