/*
 * Creates commands by reflection and injects the same helper and requester into each one.
 * getHelper and getRequester cast the stored instances to whatever T the caller asks for, so a
 * wrong T fails with ClassCastException at the caller's assignment.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public class DefaultCommandFactory implements CommandFactory{
    public DefaultCommandFactory(CentralizedCommandHelper helper, NetRequester requester) {
        myHelper = helper;
        myNetRequester = requester;
    }

    /**
     * Needs a public no-argument constructor on t; if instantiation or either setter throws, the
     * stack trace is printed and null is returned, so callers must check for null.
     */
    @Override
    public <T extends TypedBaseCentralizedCommand> T create(Class<T> t) {
        try {
            T r = t.newInstance();
            r.setNetRequester(myNetRequester);
            r.setHelper(myHelper);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public <T extends CentralizedCommandHelper> T getHelper() {
        return (T)myHelper;
    }

    @Override
    public <T extends NetRequester> T getRequester() {
        return (T)myNetRequester;
    }

    public CentralizedCommandHelper myHelper = null;
    public NetRequester myNetRequester = null;
}
