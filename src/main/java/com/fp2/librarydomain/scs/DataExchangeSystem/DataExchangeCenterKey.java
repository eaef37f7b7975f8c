package com.fp2.librarydomain.scs.DataExchangeSystem;

/** @brief: Interface marker for exchanger keys*/
public interface DataExchangeCenterKey { }
