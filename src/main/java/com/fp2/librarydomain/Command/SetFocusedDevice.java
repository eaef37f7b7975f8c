/*
 * Declares an empty class: it has no fields, methods or behaviour.
 */
package com.fp2.librarydomain.Command;

public class SetFocusedDevice {

}
