/*
 * States of a procedure, reported as previous/now pairs through CommandCallbacks.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public enum ProcedureStatus {
    NOT, UNPREPARED, READY, PENDING, PROGRESSING, PAUSE, CANCELLED, FINISHED, FAILED, INVALID, ERROR;
}
