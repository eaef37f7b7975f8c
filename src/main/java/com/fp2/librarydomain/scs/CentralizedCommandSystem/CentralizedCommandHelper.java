/*
 * Host hooks for commands: run a Runnable under a build symbol, report the OS symbol and version,
 * and invoke a command's needs procedure.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public interface CentralizedCommandHelper {
    boolean Run(final String buildSymbol, Runnable runnable);

    String OsSymbol();
    String OsVersion();

    void InvokeNeedsProcedure(CentralizedCommand command);
}
