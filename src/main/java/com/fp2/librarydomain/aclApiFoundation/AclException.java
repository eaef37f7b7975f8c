package com.fp2.librarydomain.aclApiFoundation;

/**
 * There a many exception that can appear during the use of the Acl Api
 *
 */

public class AclException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it.
     */
    public AclException(){
        super();
    }

    public AclException(String msg){
        super(msg);
    }
}
