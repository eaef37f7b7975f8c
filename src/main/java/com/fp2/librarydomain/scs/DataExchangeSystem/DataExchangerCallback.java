package com.fp2.librarydomain.scs.DataExchangeSystem;

/** @brief: The required callback Interface to be attached to when creating the exchanger
 * Recommended to pull the data from the modified. Some funny things happen behind the scenes and you can
 * be referencing data you may not intend as a inherited class
 * */
public interface DataExchangerCallback {
    /**
     * Receives the exchanger with its previous and new values. Read the values from this argument.
     */
    void Modified(DataExchangeModified modified);
}
