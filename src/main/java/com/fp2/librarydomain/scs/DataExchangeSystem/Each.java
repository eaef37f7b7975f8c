/*
 * Callback for visiting an item together with its index, as in a loop.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

public interface Each<_T_> {
    void each(_T_ item, int idx);
}
