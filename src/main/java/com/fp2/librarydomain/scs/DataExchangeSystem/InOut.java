/*
 * Function interface that maps one input item to one output value.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

public interface InOut<_IN_,_OUT_> {
    _OUT_ call(_IN_ item);
}
