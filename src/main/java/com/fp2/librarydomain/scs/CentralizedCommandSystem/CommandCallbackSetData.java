/*
 * Carries the previous data, the new data and the originating command to
 * CommandCallbacks.onSetData as a single argument; there are no setters, so the values are fixed
 * at construction.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

import com.fp2.librarydomain.scs.DataExchangeSystem.Data;

public class CommandCallbackSetData {
    public CommandCallbackSetData(Data _myPrev, Data _now, CentralizedCommand _command) {
        prev = _myPrev;
        now = _now;
        command = _command;
    }

    private Data prev = null;

    private Data now = null;

    public Data getPrev() {
        return prev;
    }

    public Data getNow() {
        return now;
    }

    public CentralizedCommand getCommand() {
        return command;
    }

    private CentralizedCommand command = null;
}
