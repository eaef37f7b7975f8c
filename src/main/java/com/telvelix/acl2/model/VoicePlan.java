/*
 * Jackson builds this class when a plan's JSON "type" is "VOICE_PLAN", and getType returns the
 * matching constant, so callers can branch on it without instanceof. toString lists only the sku,
 * the plan type and the two base amounts, leaving out the unlimited flags and the balance.
 */
package com.telvelix.acl2.model;

/**
 * Voice and text plan: base minutes (as seconds) and messages, or unlimited.
 */
public class VoicePlan extends Plan {

    private VoicePlanType voicePlanType;
    private boolean unlimitedVoice;
    private boolean unlimitedText;
    /**
     * Voice allowance in seconds, not minutes; 3600 here means 60 minutes.
     */
    private long baseSeconds;
    private long baseSMS;

    @Override
    public PlanType getType() {
        return PlanType.VOICE_PLAN;
    }

    public VoicePlanType getVoicePlanType() {
        return voicePlanType;
    }

    public boolean isUnlimitedVoice() {
        return unlimitedVoice;
    }

    public boolean isUnlimitedText() {
        return unlimitedText;
    }

    public long getBaseSeconds() {
        return baseSeconds;
    }

    public long getBaseSMS() {
        return baseSMS;
    }

    @Override
    public String toString() {
        return "VoicePlan{sku=" + getSku() + ", voicePlanType=" + voicePlanType + ", baseSeconds=" + baseSeconds
                + ", baseSMS=" + baseSMS + '}';
    }
}
