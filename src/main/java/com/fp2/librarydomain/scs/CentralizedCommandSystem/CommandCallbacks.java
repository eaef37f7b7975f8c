/*
 * Listener for command events: status transitions as previous/now ProcedureStatus pairs,
 * optionally with a code and reason, and data updates bundled in CommandCallbackSetData.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public interface CommandCallbacks {

    void onStatusChangeWithCode(ProcedureStatus previous, ProcedureStatus now, CentralizedCommand handler, String commandCode, String reason);
    void onSetData(CommandCallbackSetData setData);
    void onStatusChanged(ProcedureStatus previous, ProcedureStatus now, CentralizedCommand handler);
}
