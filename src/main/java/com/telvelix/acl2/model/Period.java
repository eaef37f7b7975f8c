/*
 * Billing periods, each with its length in months.
 */
package com.telvelix.acl2.model;

public enum Period {

    NONE(0),
    MONTHLY(1),
    QUARTERLY(3),
    SEMI_ANNUAL(6),
    ANNUAL(12),
    BIENNIAL(24),
    /**
     * Counts as 1 month, the same as MONTHLY. It is kept distinct only by its identity.
     */
    FREE_TRIAL(1);

    private int monthsInPeriod = 0;

    /**
     * For example, QUARTERLY stores 3 and BIENNIAL stores 24.
     */
    Period(int monthsInPeriod) {
        this.monthsInPeriod = monthsInPeriod;
    }

}
