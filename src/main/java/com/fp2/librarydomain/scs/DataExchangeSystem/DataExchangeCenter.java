package com.fp2.librarydomain.scs.DataExchangeSystem;

import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import java.util.Hashtable;
import java.util.concurrent.Callable;

/**
 * @brief:  A system to store keys and values and to share those values across different systems
 **/
public class DataExchangeCenter {
    // member Instance
    private static DataExchangeCenter ourInstance = new DataExchangeCenter();

    // Access the class by requesting it; currently always returns the singleton
    public static DataExchangeCenter access(final DataExchangeCenterFlags type) {
        return singleton();
    }

    // Shortcut for access(DEFAULT)
    public static DataExchangeCenter singleton() {
        return ourInstance;
    }

    // A table of the primary data and their keys
    private Hashtable<DataExchangeCenterKey, DataExchanger> myPrimaryExchanger;

    // The hashtable for storing all the listeners and their keys of the data they may manipulate
    private Hashtable<DataExchangeCenterKey, // The Data Key the Listeners are Associated With
            Hashtable<DataExchangeCenterKey, Callable<Pair<DataExchangeCenterKey, DataExchanger>>>>
            myListeners;

    private Hashtable<DataExchangeCenterKey,DataExchanger> getPrimaryExchanger() { return myPrimaryExchanger; }
    private Hashtable<DataExchangeCenterKey, Hashtable<DataExchangeCenterKey, Callable<Pair<DataExchangeCenterKey,DataExchanger>>>> getListenerTable() { return myListeners; }

    public DataExchangeCenter() {
        myPrimaryExchanger = new Hashtable<>();
        myListeners = new Hashtable<>();
    }


    /**
     * Wraps the raw key. An exchanger already stored under an equal key is replaced.
     */
    public <K> DataExchangeCenterEntry put(K key, DataExchanger exchanger) {
        DataExchangeCenterEntry dcee = new DataExchangeCenterEntry(new DefaultDataExchangeCenterKey<>(key), exchanger);
        put(dcee);
        return dcee;
    }

    /**
     * The exchanger is named by key.toString(), so key must not be null. Throws if the exchanger
     * cannot be built.
     */
    public <K> DataExchangeCenterEntry put(K key, Data data, String srcInfo) throws Exception {
        DataExchangeCenterEntry dcee = new DataExchangeCenterEntry(new DefaultDataExchangeCenterKey<>(key), new DefaultDataExchanger(key.toString(),data,srcInfo));
        return put(dcee.getKey(), dcee.getExchanger());
    }

    public <K> DataExchangeCenterEntry put(DataExchangeCenterKey key, DataExchanger exchanger) {
        return put(new DataExchangeCenterEntry(key,exchanger));
    }

    /**
     * Hashtable rejects null, so a null key or exchanger throws NullPointerException. An existing
     * entry under the same key is replaced.
     */
    public DataExchangeCenterEntry put(DataExchangeCenterEntry entry) {
        getPrimaryExchanger().put(entry.getKey(), entry.getExchanger());
        return entry;
    }

    /**
     * Raw keys are wrapped the same way as in put, so this finds entries stored by the K
     * overloads. Returns null if absent.
     */
    public <K> DataExchanger get(K key) {
        DefaultDataExchangeCenterKey dkey = new DefaultDataExchangeCenterKey<>(key);
        return getPrimaryExchanger().get(dkey);
    }

    public <K> DataExchanger getOrCreate(K key) {
        DataExchanger exch = null;
        DataExchangeCenterKey dkey = genDefaultKey(key);
        if(getPrimaryExchanger().containsKey(dkey)) {
            exch = get(dkey);
            Log.d("DataCenter", key.toString() + " got");
        } else {
            try {
                // The stack trace of this call becomes the source info, recording who created the
                // entry.
                String srcInfo = Log.getStackTraceString(new Exception());
                DataExchangeCenterEntry dcee = put(dkey, new DefaultDataExchanger(key.toString(), new Data(), srcInfo));
                exch = dcee.getExchanger();
                Log.d("DataCenter", key + " created");
            } catch(Exception e) {
                // Returns null when the exchanger could not be built.
                e.printStackTrace();
            }
        }
        return exch;
    }

    public <K> DataExchangeCenterEntry getOrCreateEntry(K key) {
        DataExchangeCenterKey dkey = genDefaultKey(key);
        DataExchanger deg = getOrCreate(key);
        return new DataExchangeCenterEntry(dkey, deg);
    }

    /**
     * Same as the K form but takes an already built key and does not log.
     */
    public DataExchanger getOrCreate(DataExchangeCenterKey dkey) {
        DataExchanger deg = null;
        if(getPrimaryExchanger().containsKey(dkey))
            deg = get(dkey);
        else {
            try {
                String srcInfo = Log.getStackTraceString(new Exception());
                DataExchangeCenterEntry dcee = put(dkey, new DefaultDataExchanger(dkey.toString(), new Data(), srcInfo ));
                deg = dcee.getExchanger();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deg;
    }

    public DataExchanger get(DataExchangeCenterKey key) {
        return getPrimaryExchanger().get(key);
    }

    public <K> DataExchangeCenterKey genDefaultKey(K key) {
        return new DefaultDataExchangeCenterKey<>(key);
    }

    // Clear the key without checking if is valid, returns true if key existed
    public <K> boolean clear(K key) {
        DataExchangeCenterKey dkey = genDefaultKey(key);
        return getPrimaryExchanger().remove(dkey) != null;
    }

    public void clearAll()
    {
        getPrimaryExchanger().clear();
    }

    /**
     * Every key is tried even after one is missing, and missing keys are listed in the message.
     * With no keys it returns true.
     */
    private <K> boolean clear(boolean errorOnFailure, K... keys) throws Resources.NotFoundException {
        StringBuilder nullList = new StringBuilder("Keys not found");
        boolean results = true;
        for(K key : keys) {
            boolean res = clear(key);
            if(!res) {
                nullList.append(key.toString());
                nullList.append(" ");
            }
            results &= res;
        }
        // Throws only after all keys are processed, so the keys that exist are still removed.
        if(!results && errorOnFailure)
            throw new Resources.NotFoundException(nullList.toString());
        return results;
    }

    // Will throw if a single clear failed
    public <K> void clear(K... keys) throws Resources.NotFoundException {
        clear(true, keys);
    }

    // Will not throw, but reports true if all clears were successful, false if one failed
    public <K> boolean clearOptional(K... keys) {
        return clear(false, keys);
    }

    // Runs the runnable if the key could not be triggered
    public <K> void triggerOrInvoke(K t, Runnable runnable)
    { if(!triggerIfValid(t))
            runnable.run();
    }

    // Flexible method to trigger the key of the string
    public <K> boolean triggerIfValid(K... keys) {
        // All keys are triggered even after one fails, because &= does not short-circuit. With no
        // keys it returns true.
        boolean res = true;
        for(K key : keys)
            res &= triggerIfValid(key);
        return res;
    }

    public <K> boolean triggerIfValid(K key) {
        // Creates an empty entry if the key is absent, so triggering also registers the key.
        DataExchanger deg = getOrCreate(key);
        return deg.triggerIfValid();
    }

    // Clear just the data without removing the callbacks
    public <K> boolean clearData(K key) {
        // Unlike triggerIfValid, this never creates a missing key and returns false for it.
        DataExchanger deg = get(key);
        if(deg!=null) {
            deg.clearData();
            return true;
        }
        return false;
    }

    // Same as above, but on multiple keys
    public <K> boolean clearData(boolean errorOnFailure, K ... keys) throws Resources.NotFoundException {
        StringBuilder nullList = new StringBuilder("Keys not found");
        boolean results = true;
        for(K key : keys) {
            boolean res = clearData(key);
            if(!res) {
                nullList.append(key.toString());
                nullList.append(" ");
            }
            results &= res;
        }

        // Throws only after every key was tried, so the keys that exist are still cleared.
        if(!results && errorOnFailure)
            throw new Resources.NotFoundException(nullList.toString());

        return results;
    }

    public <K> boolean clearDataOptional(K ... keys) { return clearData(false, keys); }

    /**
     * Resources.NotFoundException is unchecked, so callers are not forced to catch it.
     */
    public <K> boolean clearData(K ... keys) { return clearData(true, keys); }
}
