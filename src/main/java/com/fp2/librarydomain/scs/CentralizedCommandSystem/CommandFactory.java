/*
 * Builds commands by class and exposes the helper and requester that a factory wires into them.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public interface CommandFactory {
    <T extends TypedBaseCentralizedCommand>  T create(Class<T> t);
    <T extends CentralizedCommandHelper> T getHelper();
    <T extends NetRequester> T getRequester();
}
