/*
 * Describes one talk and text plan entry: unlimited flags for each, a VoicePlanType from the acl2
 * model, and a separate PlanUsage object for text and for talk.
 */
package com.fp2.repositories.models;

import com.telvelix.acl2.model.VoicePlanType;

public class PhoneActivityPlan {
    /**
     * Both flags default to false and are stored apart from the talk and text PlanUsage objects,
     * so a plan can be marked unlimited while its usage objects still carry counts, or are null.
     */
    private boolean unlimitedTalk;
    private boolean unlimitedText;
    private VoicePlanType voicePlanType;
    private PlanUsage text;
    private PlanUsage talk;

    public boolean isUnlimitedTalk() {
        return unlimitedTalk;
    }

    public void setUnlimitedTalk(boolean unlimitedTalk) {
        this.unlimitedTalk = unlimitedTalk;
    }

    public boolean isUnlimitedText() {
        return unlimitedText;
    }

    public void setUnlimitedText(boolean unlimitedText) {
        this.unlimitedText = unlimitedText;
    }

    public VoicePlanType getVoicePlanType() {
        return voicePlanType;
    }

    public void setVoicePlanType(VoicePlanType voicePlanType) {
        this.voicePlanType = voicePlanType;
    }

    public PlanUsage getTalk() {
        return talk;
    }

    public void setTalk(PlanUsage talk) {
        this.talk = talk;
    }

    public PlanUsage getText() {
        return text;
    }

    public void setText(PlanUsage text) {
        this.text = text;
    }
}
