/*
 * Declares an empty class with no fields or methods.
 */
package com.fp2.librarydomain.Command;

public class WebCheck {
}
