/*
 * One-method callback that receives a value; commands use it for invoke listeners.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public interface Callbacker<V> {
    void Callback(V data);
}
