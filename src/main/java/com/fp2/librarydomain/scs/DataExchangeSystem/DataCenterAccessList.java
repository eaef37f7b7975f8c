package com.fp2.librarydomain.scs.DataExchangeSystem;

import java.util.ArrayList;
import java.util.UUID;

/** @brief: a simple array list of DataExchangeCenterKeys*/
public class DataCenterAccessList
{
    // The list (do not access directly, use the functions to modify the values)
    ArrayList<DataExchangeCenterKey> myKeyList = new ArrayList();

    // The data center (normally DataExchangeCenter.singleton);
    DataExchangeCenter myCenter = DataExchangeCenter.singleton();

    // Take in data, put it at a random id, and store that key
    DataExchangeCenterEntry store(Data data) {
        // On failure the key is not added to the list and null is returned. The key stored in the
        // center wraps a random UUID.
        try {
            DataExchangeCenterEntry dcee = myCenter.put(UUID.randomUUID(), data, "");
            myKeyList.add(dcee.getKey());
            return dcee;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    DataExchangeCenterEntry store(DataExchanger exchanger) {
        try {
            DataExchangeCenterEntry dcee = myCenter.put(UUID.randomUUID(), exchanger);
            myKeyList.add(dcee.getKey());
            return dcee;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Add a key to the list (same as myList.add basically)
    int link(DataExchangeCenterKey key) {
        // Duplicates are kept. Returns the new size, so the key just added sits at size - 1.
        myKeyList.add(key);
        return myKeyList.size();
    }

    // Removes the key from the list (same as myList.remove basically)
    boolean unlink(DataExchangeCenterKey key) {
        // Removes only the first matching key. The entry itself stays in the center.
        return myKeyList.remove(key);
    }

    // Clears the list
    void unlinkAll() { myKeyList.clear(); }

    // Duplicates the list (good for copying to iterate and changing an original eg. iterating a genlist)
    DataCenterAccessList copy() {
        DataCenterAccessList dkl = new DataCenterAccessList();
        // Copies key references only, so both lists share the same key objects.
        dkl.myKeyList.addAll(myKeyList);
        return dkl;
    }

    // Put a new key into wherever spot in the list you want
    DataExchangeCenterKey put(int idx, DataExchangeCenterKey key) {
        // Replaces an existing slot and returns the key it held. idx must be below length(), so
        // this cannot append.
        return myKeyList.set(idx,key);
    }

    // How many in the list?
    int length() { return myKeyList.size(); }

    // Get the key at the idx
    DataExchangeCenterKey getKey(int idx) {
        return myKeyList.get(idx);
    }

    // Get the exchanger it represents
    DataExchanger getExchanger(int idx) {
        return myCenter.get(getKey(idx));
    }

    // Get the data itself straight from the exchanger in the list spot
    Data getData(int idx) {
        // The key at idx must still be stored in the center, or getExchanger(idx) gives null.
        return getExchanger(idx).get();
    }
}
