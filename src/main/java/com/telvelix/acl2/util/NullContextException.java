package com.telvelix.acl2.util;

/**
 * A library call that needs a Context was given null.
 */
public class NullContextException extends Exception {

    public NullContextException() {
        super("Context is null");
    }

    public NullContextException(String message) {
        super(message);
    }
}
