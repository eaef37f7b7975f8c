/*
 * Status of an account, with an optional numeric code, a message and action buttons. toString
 * includes the status, code and message but not the buttons.
 */
package com.telvelix.acl2.model;

import com.google.common.base.MoreObjects;

import java.util.List;

public class AccountStatusAndMessage {
    public enum Status {
        ACTIVE, PENDING, DELETED, SUSPENDED, CANCELLED
    }

    private Status status;
    /**
     * Boxed, so a missing code stays null rather than 0.
     */
    private Integer code;
    private String message;
    private List<Button> buttons;

    public AccountStatusAndMessage() {
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, which may be null when no buttons were supplied.
     */
    public List<Button> getButtons() {
        return buttons;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(AccountStatusAndMessage.class)
                .add("status", status)
                .add("code", getCode())
                .add("message", getMessage())
                .toString();
    }

}
