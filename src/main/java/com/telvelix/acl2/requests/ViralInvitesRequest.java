/*
 * Sends a Contacts object to the viral-invites call with an access token and expects a plain
 * status reply; the contacts object is its whole state and decides equality and hashing.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.Contacts;
import com.telvelix.acl2.model.PlainJsonStatus;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class ViralInvitesRequest extends AuthorizedRequest<PlainJsonStatus> {

    private final Contacts contacts;

    public ViralInvitesRequest(Contacts contacts) {
        super(PlainJsonStatus.class);
        // Stored as given with no null check, so a null contacts object reaches the service call
        // unchanged.
        this.contacts = contacts;
    }

    @Override
    public Call<PlainJsonStatus> loadData(String token) {
        return getService().sendViralInvites(token, contacts);
    }

    public Contacts getContacts() {
        return contacts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViralInvitesRequest that = (ViralInvitesRequest) o;
        // Delegates to Contacts.equals, so two requests match only when their contacts objects do.
        return Objects.equal(contacts, that.contacts);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(contacts);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("contacts", contacts).toString();
    }
}
