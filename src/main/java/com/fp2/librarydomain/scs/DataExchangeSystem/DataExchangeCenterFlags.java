/*
 * Names the modes a caller can pass to DataExchangeCenter.access, each method building a flag
 * through the inherited builder; access currently returns the singleton whatever flag is given.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

import com.fp2.librarydomain.scs.Utilities.FlagSystem;

/**
 * @brief: This is the flag system for setting how the data center behaves
 * */
public class DataExchangeCenterFlags extends FlagSystem<DataExchangeCenterFlags> {
    /**
     * Each of the six methods uses its own bit position, from 1 to 6, along with a matching name.
     */
    public DataExchangeCenterFlags Testing() {return getBuilder().bitPos(1).name("Testing").combine();}

    public DataExchangeCenterFlags Activity() {return getBuilder().bitPos(2).name("Activity").combine();}

    public DataExchangeCenterFlags Fragment() {return getBuilder().bitPos(3).name("Fragment").combine();}
    public DataExchangeCenterFlags Service() { return getBuilder().bitPos(4).name("Service").combine(); }
    public DataExchangeCenterFlags Command() { return getBuilder().bitPos(5).name("Command").combine(); }
    public DataExchangeCenterFlags App() { return getBuilder().bitPos(6).name("App").combine(); }
}
