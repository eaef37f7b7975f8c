/*
 * Pairs a handler of a caller-chosen type with a command, and leaves progress publishing,
 * cancelling and pausing to subclasses; it also holds a cancelled flag that callers can query.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public abstract class ProcedureRequestDelegate<_TYPE_> {
    public ProcedureRequestDelegate(_TYPE_  handler, CentralizedCommand command ) {
        myHandler = handler;
        myCommand = command;
}

    public _TYPE_ getHandler() { return myHandler; }
    public CentralizedCommand getCommand() { return myCommand; }
    private _TYPE_ myHandler = null;
    private CentralizedCommand myCommand = null;

    public abstract void PublishProgress(Object result);
    public abstract void Cancel() ;
    public abstract void Pause() ;

    public boolean isCanceledState() {
        return myCanceledState;
    }

    public void setCanceledState(boolean canceledState) {
        myCanceledState = canceledState;
    }

    /**
     * Starts false and changes only through setCanceledState; calling Cancel does not touch it
     * unless a subclass sets it there.
     */
    private boolean myCanceledState = false;
}
