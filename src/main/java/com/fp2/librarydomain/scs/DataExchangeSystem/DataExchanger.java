package com.fp2.librarydomain.scs.DataExchangeSystem;

import com.fp2.librarydomain.Utilites.PreferenceAdapterInterface;

import org.json.JSONObject;

/**
 * Holds one Data value with its previous value, change callbacks, validity, preference storage and
 * error details. DataExchangeCenter stores these by key.
 */
public interface DataExchanger {

    // Bool assigned is true if the data has been assigned yet (not the same as isValid)
    boolean assigned();

    // These call the basic get/set, so if need to do anything extra in your class you can override this
    Data get();
    /**
     * Returns the exchanger so calls can chain. It may throw, so callers wrap it.
     */
    DataExchanger set(Data newVal) throws Exception;

    // Time of last refresh (if refreshed)
    long getLastRefresh();
    /**
     * Time of the last set, as opposed to the last refresh.
     */
    long getLastSet();

    // Retrieves a new data value from the apparent source
    DataExchanger refresh() throws Exception;

    // Whether the current value is valid
    boolean isValid();

    // Function to clear the data
    void clearData();

    // Function to erase it all, data and callbacks (only recommended when destructing)
    boolean erase();

    // Attaches a function to trigger based on when and what the changed data is to a modified date
    DataExchangerCallback enrollOnChange(DataExchangerCallback callback);

    // Removes the callback if it exists
    boolean dismissOnChange(DataExchangerCallback callback);

    int callbackCount();

    // Function to add a callback if no previous one found
    DataExchangerCallback enrollIfNotFound(boolean runIfApplicable, DataExchangerCallback chkCallback, DataExchangerCallback newCallback);
    /**
     * keyCallback is only looked up. newCallback is enrolled only when keyCallback is null or
     * absent. Whichever callback ends up enrolled is returned.
     */
    DataExchangerCallback enrollIfNotFound(DataExchangerCallback keyCallback, DataExchangerCallback newCallback);

    // Checks based on callback comparison if the callback exists
    boolean hasCallback(DataExchangerCallback callback);

    // For specifically implemented requests, this causes the oncallback states to be validated if the exchanger is valid
    boolean triggerIfValid();

    // Triggers the current data state if valid with only the specified functions
    boolean triggerOnThisIfValid(DataExchangerCallback callback);

    // Function for just running the triggers
    void triggerCallbacks();

    // Triggers if valid, otherwise runs the given runnable
    boolean triggerOrInvoke(Runnable callTo);

    // Access functions
    void changed();

    // Source information for the data (as opposed to where it came from, only send along information such as
    // line number, call stack or similar data here)
    String SysNameSrc();
    String SysNameType();
    /**
     * Value before the latest change. It is passed as the previous value in DataExchangeModified.
     */
    Data getPrev();

    // Sets the preference file this value is saved to and loaded from
    boolean setPreferenceFile(PreferenceAdapterInterface newPref, boolean forceUpdate);

    // Save the value of the exchanger to the referenced preference file
    boolean save();

    // Load the referenced preference values
    // Returns true if the value was assigned
    boolean load();

    // Whether the value may be saved
    boolean maySave();

    // Determine if there is an attached error
    public boolean hasError();

    // Actual message that can be given to the user for troubleshooting
    String getErrorDescription();
    /**
     * Error setters return the exchanger so several can be chained.
     */
    DataExchanger setErrorDescription(String newDescription);

    // internal exception that was caught
    Exception getErrorException();
    DataExchanger setErrorException(Exception caught);

    // JSON data attached to the error
    JSONObject getErrorJson();
    /**
     * Whether error JSON is attached. Check this before getErrorJson.
     */
    boolean hasJson();
    DataExchanger setErrorJson(JSONObject json);
}
