/*
 * Mutable holder for order options: an offer code and add-ons as text plus three on/off flags,
 * each read and written through a plain getter and setter with no validation.
 */
package com.fp2.librarydomain.Models;

public class OrderAttributes {
    /**
     * Setters assign the argument directly, so null strings are kept as null.
     */
    private String MxOfferCode;
    private String AddOns;
    /**
     * The three flags default to false until a setter is called.
     */
    private boolean UnlimitedVoice;
    private boolean UnlimitedText;
    private boolean IgnoreApiActivationCheck;

    public String getMxOfferCode() {
        return MxOfferCode;
    }

    public void setMxOfferCode(String mxOfferCode) {
        MxOfferCode = mxOfferCode;
    }

    public String getAddOns() {
        return AddOns;
    }

    public void setAddOns(String addOns) {
        AddOns = addOns;
    }

    public boolean isUnlimitedVoice() {
        return UnlimitedVoice;
    }

    public void setUnlimitedVoice(boolean unlimitedVoice) {
        UnlimitedVoice = unlimitedVoice;
    }

    public boolean isUnlimitedText() {
        return UnlimitedText;
    }

    public void setUnlimitedText(boolean unlimitedText) {
        UnlimitedText = unlimitedText;
    }

    public boolean isIgnoreApiActivationCheck() {
        return IgnoreApiActivationCheck;
    }

    public void setIgnoreApiActivationCheck(boolean ignoreApiActivationCheck) {
        IgnoreApiActivationCheck = ignoreApiActivationCheck;
    }
}
