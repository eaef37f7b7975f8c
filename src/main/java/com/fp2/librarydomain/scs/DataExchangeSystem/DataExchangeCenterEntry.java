/*
 * Pairs a key with its exchanger as a read-only holder; DataExchangeCenter.put builds and returns
 * these entries, and DataCenterAccessList reads the key from them to record it.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

/** @brief: a simple entry object storing key, exchanger and center shortcuts*/
public class DataExchangeCenterEntry
{
    private DataExchangeCenterKey myKey;
    private DataExchanger myExchanger;
    private DataExchangeCenter myCenter;

    public DataExchangeCenterEntry(DataExchangeCenterKey key, DataExchanger exch) {
        myKey = key;
        myExchanger = exch;
        myCenter = myCenter;
    }

    public DataExchangeCenterKey getKey() { return myKey; }
    public DataExchanger getExchanger() { return myExchanger; }
    public DataExchangeCenter getCenter() { return myCenter; }
}
