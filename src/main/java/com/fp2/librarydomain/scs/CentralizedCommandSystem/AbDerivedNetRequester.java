/*
 * Declares an empty public class with no members.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public class AbDerivedNetRequester{
}
