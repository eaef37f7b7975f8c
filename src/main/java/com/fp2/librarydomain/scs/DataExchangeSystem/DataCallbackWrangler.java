/*
 * Keeps one callback per name for a DataExchangeCenter. The private constructor forces creation
 * through of(), which sets the center and sizes the map with slots.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

import java.util.HashMap;

public class DataCallbackWrangler
{

    public DataExchangeCenter getAccess() { return myAccess; }

    public DataExchangerCallback getCallback(String assocName) {
        return myCallbacks.get(assocName);
    }
    public void putCallback(String assocName, DataExchangerCallback d) {
        myCallbacks.put(assocName, d);
    }

    private DataExchangeCenter myAccess ;

    private HashMap<String, DataExchangerCallback> myCallbacks;

    private DataCallbackWrangler() {
    }

    public static DataCallbackWrangler of(DataExchangeCenter infra, int slots) {
        DataCallbackWrangler ct = new DataCallbackWrangler();
        ct.myAccess = infra;
        ct.myCallbacks = new HashMap<String, DataExchangerCallback>(slots);
        return  ct;
    }

    /**
     * The first call for a name enrolls input with the center's exchanger for that name and caches
     * it. Later calls return the cached callback and ignore input.
     */
    public  DataExchangerCallback enrollIfNotFound(final String name, DataExchangerCallback input)
    {
        DataExchangerCallback output = getCallback(name);
        if (output == null) {
            getAccess().getOrCreate(name).enrollIfNotFound(input, input);
            putCallback(name, output = input);
        }
        return output;
    }
}
