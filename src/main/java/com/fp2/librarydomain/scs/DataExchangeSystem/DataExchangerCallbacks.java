package com.fp2.librarydomain.scs.DataExchangeSystem;

/** @brief: marker interface for data exchangers that provide access to their callbacks
 */
public interface DataExchangerCallbacks {
}
