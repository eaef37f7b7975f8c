package com.fp2.librarydomain.scs.DataExchangeSystem;

public abstract class AbDerivedDataExchangeCenterKey<_DERIVED_TYPE_ extends  AbDerivedDataExchangeCenterKey,  _KEY_TYPE_> extends AbDataExchangeCenterKey<_KEY_TYPE_> implements DataExchangeCenterKey {
    public AbDerivedDataExchangeCenterKey(_KEY_TYPE_ key) {
        super(key);
    }
}
