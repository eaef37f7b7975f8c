/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvelix;

public class DataBindingInfo {
}
