/*
 * Full account profile, built on the basic account fields. It adds personal details, plan, brand,
 * network, status and entitlements, plus the list of related accounts. Most getters return fields
 * as they are. A few add logic: filtering accounts by use type, removing null entitlements, and
 * defaulting the purchase option.
 */
package com.telvelix.acl2.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AccountInfo extends BasicAccountInfo {

    private String email;
    private String firstName;
    private Collection<Entitlement> entitlements;
    private boolean dormant;
    private PurchaseOption purchaseOption;
    private Integer daysUntilBillingDate;
    /**
     * May hold accounts with different use types. getAccountsByUseType filters this list.
     */
    private List<BasicAccountInfo> accounts;
    private boolean adsEnabled;
    private String vpnEmail;
    private Network network;
    private Brand brand;
    private Plan voiceplan;
    private boolean isCurrentPlanBundle;
    private AccountStatusAndMessage accountStatusAndMessage;
    private String lastName;
    private Country country;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Country getCountry() {
        return country;
    }

    public boolean isDormant() {
        return dormant;
    }

    public Plan getVoiceplan() {
        return voiceplan;
    }

    /**
     * Named getIsCurrentPlanBundle rather than isCurrentPlanBundle, so callers and any name-based
     * mapping see this exact name.
     */
    public boolean getIsCurrentPlanBundle() {
        return isCurrentPlanBundle;
    }

    public AccountStatusAndMessage getAccountStatusAndMessage() {
        return accountStatusAndMessage;
    }

    public boolean getAdsEnabled() {
        return adsEnabled;
    }

    public String getVpnEmail() {
        return vpnEmail;
    }

    /**
     * Boxed, so it may be null when the value is absent. Unboxing it as an int would then throw
     * NullPointerException.
     */
    public Integer getDaysUntilBillingDate() {
        return daysUntilBillingDate;
    }

    public List<BasicAccountInfo> getAccounts() {
        return accounts;
    }

    /**
     * Builds a set from the use types passed in and keeps accounts in their original order. With
     * no arguments the result is empty. Accounts with a null use type are kept only if null is
     * passed. For example, two of three accounts matching gives a new list of two. A null accounts
     * list throws NullPointerException.
     */
    public List<BasicAccountInfo> getAccountsByUseType(UseType... useTypes) {
        Set<UseType> uts = Sets.newHashSet(useTypes);
        List<BasicAccountInfo> accs = Lists.newArrayList();
        for (BasicAccountInfo account : accounts) {
            if (uts.contains(account.getUseType())) {
                accs.add(account);
            }
        }
        return accs;
    }

    public Collection<Entitlement> getEntitlements() {
        // Strips null entries from the stored collection in place and returns that same
        // collection, so later reads and toString also see no nulls. A null collection throws
        // NullPointerException here.
        entitlements.removeAll(Collections.singleton(null));
        return entitlements;
    }

    public PurchaseOption getPurchaseOption() {
        // An absent purchase option reads as CANNOT_PURCHASE here, though toString prints the raw
        // field, which may be null.
        return MoreObjects.firstNonNull(purchaseOption, PurchaseOption.CANNOT_PURCHASE);
    }

    public Brand getBrand() {
        return brand;
    }

    public Network getNetwork() {
        return network;
    }

    @Override
    public String toString() {
        // Multi-line debug dump. A few entries lack a trailing newline and run onto the next one.
        // Absent fields print as null, an absent brand as Unknown.
        StringBuilder sb = new StringBuilder("AccountData:\n");
        sb.append(String.format("firstName => %s\n", firstName));
        sb.append(String.format("lastName => %s\n", lastName));
        sb.append(String.format("email => %s\n", email));
        sb.append(String.format("isDormant => %s\n", dormant));
        sb.append(String.format("phoneNumber => %s\n", getPhoneNumber()));
        sb.append(String.format("daysUntilBillingDate => %s\n", daysUntilBillingDate));
        sb.append(String.format("purchaseOption => %s\n", purchaseOption));
        sb.append(String.format("isCurrentPlanBundle => %s", isCurrentPlanBundle));
        sb.append(String.format("AccountStatusAndMessage => %s", accountStatusAndMessage));
        sb.append(String.format("adsEnabled => %s", adsEnabled));
        // The opening bracket is appended before the brand and network lines, so those two print
        // between it and the entitlement entries.
        sb.append("entitlements => [\n");
        sb.append(String.format("brand => %s\n", brand == null ? "Unknown" : brand.name()));
        sb.append(String.format("network => %s\n", network));

        // Reads the raw field, so null entries print as null if getEntitlements has not run yet.
        for (Entitlement e : entitlements) {
            sb.append(String.format("%s\n", e));
        }

        sb.append("]");
        return sb.toString();
    }
}
