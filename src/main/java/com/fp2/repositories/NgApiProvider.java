/*
 * Extends AccountApiProvider, adding a static field that hides the inherited field of the same
 * name.
 */
package com.fp2.repositories;

public class NgApiProvider extends AccountApiProvider {

    public static NgApiInterface telvelixApi = null;

}
