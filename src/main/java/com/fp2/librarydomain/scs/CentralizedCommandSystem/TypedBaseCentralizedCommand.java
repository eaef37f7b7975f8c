/*
 * Self-typed base accepted by the factories' create methods; it adds no members to
 * BaseCentralizedCommand.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public abstract class TypedBaseCentralizedCommand<_TYPE_ extends TypedBaseCentralizedCommand> extends BaseCentralizedCommand {
}
