/*
 * Queueing modes for commands; NO_QUEUE is the only value defined.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public enum QueueStyle {
    NO_QUEUE
}
