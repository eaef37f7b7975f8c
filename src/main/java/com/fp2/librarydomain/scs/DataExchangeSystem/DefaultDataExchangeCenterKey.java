package com.fp2.librarydomain.scs.DataExchangeSystem;

/*
 * @brief: This is the default key (using abderiveddatakey and providing default methods)
 */
public class DefaultDataExchangeCenterKey<_KEY_TYPE_> extends AbDerivedDataExchangeCenterKey<DefaultDataExchangeCenterKey, _KEY_TYPE_> {
    /**
     * Wraps any key value. DataExchangeCenter builds one of these from raw keys on every K lookup.
     */
    public DefaultDataExchangeCenterKey(_KEY_TYPE_ key) {
        super(key);
    }
}
