/*
 * Key wrapper whose identity is the wrapped value: hashing and equality delegate to it, so keys
 * built from equal values find the same map slot. The wrapped value must be non-null, or both
 * methods throw NullPointerException.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

public class AbDataExchangeCenterKey<_KEY_TYPE_> implements DataExchangeCenterKey {
    private _KEY_TYPE_ myKey;

    public AbDataExchangeCenterKey(_KEY_TYPE_ key) {
        myKey = key;
    }

    @Override
    public int hashCode() {
        return myKey.hashCode();
    }

    public _KEY_TYPE_ getKey() { return myKey; }

    /**
     * Any AbDataExchangeCenterKey, including a subclass instance, compares equal when the wrapped
     * values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbDataExchangeCenterKey) {
            AbDataExchangeCenterKey vo = (AbDataExchangeCenterKey)o;
            return myKey.equals(vo.myKey);
        }
        return false;
    }
}
