/*
 * Implements a concrete exchanger that keeps its change callbacks in a list it owns and runs them,
 * in enrollment order, with a snapshot of the previous and current data. Storage, validity and the
 * previous value come from the base class; enrollIfNotFound avoids enrolling twice by looking for
 * a key callback.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class DefaultDataExchanger extends AbDataExchanger<DefaultDataExchanger> {
    // Source information and display name of the key
    private String mySrcName;
    private String myKeyDisplayName;

    public DefaultDataExchanger(String keyDisplayName) throws Exception {
        super(null);
        mySrcName = keyDisplayName;
    }

    public DefaultDataExchanger(String keyDisplayName, Data data) throws Exception {
        super(data);
        myKeyDisplayName = keyDisplayName;
    }

    public DefaultDataExchanger(String keyDisplayName, Data data, String srcInfo) throws Exception {
        super(data);
        myKeyDisplayName = keyDisplayName;
        mySrcName = srcInfo;
    }

    public DefaultDataExchanger(JSONObject json, String policyType) throws Exception {
        super(new Data(json));
    }

    /**
     * Forwards straight to triggerCallbacks, so every change notifies all callbacks even when the
     * data did not differ; a callback can check noChange itself.
     */
    @Override
    public void changed() {
        triggerCallbacks();
    }

    @Override
    public void triggerCallbacks() {
        // One snapshot is built before the loop and is shared by every callback in this pass.
        DataExchangeModified dem = new DataExchangeModified(this, getPrev(), get());

        Log.d("DataExchangers", myKeyDisplayName + " triggered " + callbackCount());
        // Runs on a copy of the list, so a callback may enroll or dismiss on this exchanger.
        for(DataExchangerCallback callback : new ArrayList<>(myOnChangeList)) {
            callback.Modified(dem);
        }
        Log.d("DataExchangers", myKeyDisplayName + " triggered finished");
    }

    // Useful method for easily using the natural behavier of change
    private ArrayList<DataExchangerCallback> myOnChangeList = new ArrayList<>();

    @Override
    public DataExchangerCallback enrollOnChange(DataExchangerCallback callback) {
        // Duplicates are allowed: the same callback enrolled twice runs twice per trigger, and
        // dismissOnChange removes one occurrence at a time.
        myOnChangeList.add(callback);
        return callback;
    }

    // Return false if there was none callback found
    @Override
    public boolean dismissOnChange(DataExchangerCallback callback) {
        return myOnChangeList.remove(callback);
    }


    @Override
    public String SysNameSrc() {
        return mySrcName;
    }

    @Override
    public boolean hasCallback(DataExchangerCallback callback) { return myOnChangeList.contains(callback); }

    @Override
    public DataExchangerCallback enrollIfNotFound(DataExchangerCallback keyCallback, DataExchangerCallback newCallback) {
        // A null key callback skips the lookup, so newCallback is always enrolled; the lookup uses
        // equals, so an equal callback counts as found.
        if(keyCallback != null && hasCallback(keyCallback)) return keyCallback;
        return enrollOnChange(newCallback);
    }

    @Override
    public DataExchangerCallback enrollIfNotFound(boolean runIfApplicable, DataExchangerCallback keyCallback, DataExchangerCallback newCallback) {
        // The returned callback, whether found or newly enrolled, runs once right away when
        // runIfApplicable is set and the data is valid.
        DataExchangerCallback ret = enrollIfNotFound(keyCallback,newCallback);
        if(runIfApplicable && isValid())
            triggerOnThisIfValid(ret);
        return ret;
    }
    @Override
    public boolean triggerOnThisIfValid(DataExchangerCallback callback) {
        if(isValid()) {
            callback.Modified(new DataExchangeModified(this, getPrev(), get()));
            return true;
        }
        return false;
    }

    // how many are listening
    @Override
    public int callbackCount() { return myOnChangeList.size(); }

    @Override
    public String SysNameType() {
        return "DefaultDataExchanger";
    }
}
