/*
 * Marker interface parameterized by a result type; it declares no methods.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public interface NetReceiver <_RESULT_> {
}
