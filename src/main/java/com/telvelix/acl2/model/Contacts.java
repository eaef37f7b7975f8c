package com.telvelix.acl2.model;

import java.util.List;

/**
 * People to invite: phone numbers and e-mail addresses. Sent as the JSON body.
 */
public class Contacts {

    private List<String> phoneNumbers;
    private List<String> emails;

    public Contacts() {
    }

    public Contacts(List<String> phoneNumbers, List<String> emails) {
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getEmails() {
        return emails;
    }
}
