/*
 * Thread choices for running command work: UI, background, a dedicated thread, or NO.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public enum ThreadType {
    NO,  UI_THREAD, BACKGROUND_THREAD, OWN_THREAD
}
