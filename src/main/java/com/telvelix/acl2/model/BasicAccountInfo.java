/*
 * Identifying fields shared by all accounts. AccountInfo extends it, and it also serves as the
 * element type of AccountInfo's related account list.
 */
package com.telvelix.acl2.model;

public class BasicAccountInfo {
    private String accountId;
    private String accountName;
    private String phoneNumber;

    private String accountExternalRefId;
    /**
     * The value getAccountsByUseType matches against. It may be null.
     */
    private UseType useType;


    public String getAccountId() {
        return accountId;
    }


    public String getAccountName() {
        return accountName;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public UseType getUseType() {
        return useType;
    }

    public String getAccountExternalRefId() {
        return accountExternalRefId;
    }

    /**
     * Prints the id, name, phone number and use type. It leaves out accountExternalRefId.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BasicAccountInfo{");
        sb.append("accountId='").append(accountId).append('\'');
        sb.append(", accountName='").append(accountName).append('\'');
        sb.append(", phoneNumber='").append(phoneNumber).append('\'');
        sb.append(", useType=").append(useType);
        sb.append('}');
        return sb.toString();
    }
}
