/*
 * No-op CommandCallbacks adapter: every method ignores its arguments. Subclasses override only the
 * events they need, and a plain instance can be passed wherever callbacks are required.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public class SimpleCommandCallbacks implements CommandCallbacks {


    @Override
    public void onStatusChangeWithCode(ProcedureStatus previous, ProcedureStatus now, CentralizedCommand handler, String commandCode, String reason) {

    }

    @Override
    public void onSetData(CommandCallbackSetData setData) {

    }

    @Override
    public void onStatusChanged(ProcedureStatus previous, ProcedureStatus now, CentralizedCommand handler) {

    }
}
