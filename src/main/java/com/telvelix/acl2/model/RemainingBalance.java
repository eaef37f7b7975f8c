/*
 * Carries a plan's remaining amounts as read from JSON, one long per quantity, with no logic of
 * its own. A field missing from the reply stays 0, so 0 cannot tell "none left" from "not
 * reported".
 */
package com.telvelix.acl2.model;

/**
 * What is left of a plan in the current period. Data in bytes, voice in minutes, texts as counts.
 */
public class RemainingBalance {

    private long remainingData;
    /**
     * The three data bonus figures are kept apart from remainingData; nothing here adds them
     * together.
     */
    private long dataFriendBonusEarned;
    private long dataOfferBonusEarned;
    private long dataRollOverEarned;
    private long remainingMinutes;
    private long bonusMinutes;
    private long remainingSMS;
    private long bonusSMS;

    public long getRemainingData() {
        return remainingData;
    }

    public long getDataFriendBonusEarned() {
        return dataFriendBonusEarned;
    }

    public long getDataOfferBonusEarned() {
        return dataOfferBonusEarned;
    }

    public long getDataRollOverEarned() {
        return dataRollOverEarned;
    }

    public long getRemainingMinutes() {
        return remainingMinutes;
    }

    public long getBonusMinutes() {
        return bonusMinutes;
    }

    public long getRemainingSMS() {
        return remainingSMS;
    }

    public long getBonusSMS() {
        return bonusSMS;
    }
}
