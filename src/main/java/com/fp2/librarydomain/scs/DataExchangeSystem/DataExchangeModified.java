package com.fp2.librarydomain.scs.DataExchangeSystem;

/**
 * This provides a simple interface to pass needed data for the on change listeners
 */
public class DataExchangeModified {
    private Data prev;
    private Data curr;
    private DataExchanger exchanger;

    public DataExchangeModified(DataExchanger exch, Data prevVal, Data newVal) {
        prev = prevVal;
        curr = newVal;
        exchanger = exch;
    }

    public DataExchanger getExchanger() { return exchanger; }

    public Data getPrev() {
        return prev;
    }
    public Data getNew() {
        return curr;
    }

    /**
     * getNew() must not be null. A null previous value counts as a change, by the equals contract.
     */
    public boolean noChange() { return getNew().equals(getPrev()); }
}
