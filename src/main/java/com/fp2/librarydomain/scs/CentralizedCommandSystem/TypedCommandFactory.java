/*
 * Creates commands by reflection in the same way as DefaultCommandFactory. The helper and
 * requester types are class type parameters here, so getHelper and getRequester return them
 * without casts.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

public class TypedCommandFactory<_Helper_ extends CentralizedCommandHelper, _Requester_ extends NetRequester> implements CommandFactory{
    public TypedCommandFactory(_Helper_ helper, _Requester_  requester) {
    myHelper = helper;
        myNetRequester = requester;
    }

    /**
     * t needs a public no-argument constructor; any failure, including one from setNetRequester or
     * setHelper, prints a stack trace and yields null.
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
    public _Helper_ getHelper() {
        return myHelper;
    }

    @Override
    public _Requester_ getRequester() {
        return myNetRequester;
    }

    public _Helper_ myHelper = null;
    public _Requester_ myNetRequester = null;
}
