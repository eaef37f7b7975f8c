/*
 * Declares an empty handler class with no members or behavior.
 */
package com.fp2.librarydomain.aclApiFoundation;

public class AclSecurityViolationExceptionHandler {
}
