package com.fp2.librarydomain.scs.CentralizedCommandSystem;

/**
 * Has no members of its own, so subclasses supply every CentralizedCommandHelper method.
 */
public abstract class AbDerivedCentralizedCommandHelper<_DERIVED_ extends AbDerivedCentralizedCommandHelper > implements CentralizedCommandHelper{
    /**
     * extensions should inheret everything and add the conditional aspects;
     */
}
