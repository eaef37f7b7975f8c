/*
 * Base for a holder of one Data value, with lazy refresh, optional persistence, error details and
 * callback triggering. get() calls refresh() when nothing is assigned, and refresh() runs the
 * overridable refreshAction before stamping the refresh time. set() stores the value through
 * set_Procedure, which moves the old value into the previous slot, and then calls changed(). load,
 * save and erase act only after setPreferenceFile has supplied an adapter; each opens it, works on
 * the JSON_STRING entry and closes it. Data counts as valid only when its JSON has at least one
 * key, and triggerIfValid fires callbacks only then.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

import com.fp2.librarydomain.Utilites.PreferenceAdapterInterface;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbDataExchanger<_DERIVED_TYPE_ extends AbDataExchanger> implements DataExchanger
{
    private Data myData = null;

    /**
     * The default loads nothing and reports failure, so get() on an unassigned instance that does
     * not override this still returns null; refresh ignores this result.
     */
    public boolean refreshAction() {
        return false; //default is a fail
    };

    /**
     * -1 means never; these timestamps update only while DataExchangerHelper.isMilliTime() is
     * true.
     */
    private long myLastSetTimeMilli = -1;
    private long myLastRefreshTimeMilli = -1;
    private long myLastSaveTimeMilli = -1;

    /**
     * Initial data, null included, goes through set_Procedure, so the previous value is null
     * afterwards and changed() is not called.
     */
    public AbDataExchanger(Data data) throws Exception {
        try {
            set_Procedure(data);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Refresh errors are printed and swallowed, and the result can still be null if refreshAction
     * assigned nothing.
     */
    @Override
    public Data get()  {
        try {
            if (!assigned())
                refresh();
        } catch (Exception E) {
            E.printStackTrace();
        };
        return get_Procedure();
    }

    public Data get_Procedure()  {
        return myData;
    }

    @Override
    public Data getPrev() {
        return myPrev;
    }


    @Override
    public _DERIVED_TYPE_ set(Data data) throws Exception {
        try {
            set_Procedure(data);
        } catch (Exception e) {
            throw e;
        }
        changed();
        return (_DERIVED_TYPE_)this;
    }

    /**
     * Records the set time, moves the current value into myPrev and stores data, without notifying
     * anyone; set() adds the changed() call. Example: set(a) then set(b) leaves get_Procedure()
     * returning b and getPrev() returning a.
     */
    public void set_Procedure(Data data) {
        try {
            if (DataExchangerHelper.isMilliTime())
                myLastSetTimeMilli = DataExchangerHelper.getMilliTime();
            myPrev = myData;
            myData = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces myData directly rather than through set_Procedure, so getPrev and the last set time
     * keep their old values; changed() runs only after a successful parse, and the method returns
     * true only in that case.
     */
    @Override
    public  boolean load() {
        if (maySave()) {
            myPreferenceAdapter.open(true, false);
            String s = myPreferenceAdapter.get("JSON_STRING", "");
            if (s != "") {
                try {
                    myData = new Data(new JSONObject(s));
                    myPreferenceAdapter.close();
                    changed();
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    myPreferenceAdapter.close();
                }
            }
            myPreferenceAdapter.close();
        }
        return false;
    }

    @Override
    public  boolean save() {
        if  (maySave()) {
            myPreferenceAdapter.open(false, true);
            // myData must be non-null here; the whole JSON serialization is stored as one string.
            String s = myData.getJson().toString();
            myPreferenceAdapter.put("JSON_STRING", s);
            // The outcome of this save is whatever closing the adapter reports.
            return myPreferenceAdapter.close();
        }
        return false;
    }

    @Override
    public  boolean erase() {
        if  (maySave()) {
            myPreferenceAdapter.open(false, true);
            // Clears only the persisted content; the in-memory value stays until clearData.
            myPreferenceAdapter.erase();
            return myPreferenceAdapter.close();
        }
        return false;
    }


    @Override
    public boolean maySave() {
        return myPreferenceAdapter != null;
    }

    @Override
    public long getLastSet() {
        return myLastSetTimeMilli;
    }

    @Override
    public long getLastRefresh() {
        return myLastRefreshTimeMilli;
    }

    @Override
    public _DERIVED_TYPE_ refresh() throws Exception {
        refreshAction();
        if (DataExchangerHelper.isMilliTime())
            myLastRefreshTimeMilli = DataExchangerHelper.getMilliTime();
        return (_DERIVED_TYPE_)this;
    }

    @Override
    public JSONObject getErrorJson() {
        return myErrorJson;
    }

    @Override
    public String getErrorDescription() {
        return myErrorDescription;
    }

    @Override
    public Exception getErrorException() {
        return myException;
    }

    @Override
    public _DERIVED_TYPE_ setErrorJson(JSONObject errorJson) {
        myErrorJson = errorJson;
        return (_DERIVED_TYPE_)this;

    }

    @Override
    public _DERIVED_TYPE_ setErrorDescription(String errorDescription) {
        myErrorDescription = errorDescription;
        return (_DERIVED_TYPE_)this;
    }

    @Override
    public _DERIVED_TYPE_ setErrorException(Exception e) {
        myException = e;
        return (_DERIVED_TYPE_)this;
    }

    /**
     * True if any of the three error fields is set; setting a field back to null clears that part.
     */
    @Override
    public boolean hasError() {
        return myErrorJson != null | myErrorDescription != null | myException != null;
    }

    @Override
    public boolean setPreferenceFile(PreferenceAdapterInterface preferenceFile, boolean forced) {
        // An existing adapter is kept unless forced; forcing with null removes persistence, which
        // makes maySave false.
        if (myPreferenceAdapter != null && !forced)
            return false;
        myPreferenceAdapter = preferenceFile;
        return true;
    }

    @Override
    public boolean hasJson() {
        // get() may trigger a refresh when nothing is assigned. An empty object {} counts as
        // having no JSON, so such data is not valid either.
        if (get() == null)
            return false;
        JSONObject json = get().getJson();
        return json != null && json.length() > 0 ;
    }

    @Override
    public boolean isValid() {
        return hasJson();
    }

    @Override
    public boolean assigned() {
        return myData != null;
    }

    @Override
    public boolean triggerIfValid() {
        // triggerCallbacks runs only for valid data, and the return value says whether it ran.
        if (isValid()) {
            triggerCallbacks();
            return true;
        }
        return false;
    }

    @Override
    public boolean triggerOrInvoke(Runnable runnable) {
        // The fallback runs only when callbacks could not fire; false tells the caller that the
        // fallback path was taken.
        if (!triggerIfValid()) {
            runnable.run();
            return false;
        }
        return true;
    }

    @Override
    public void clearData() {
        // Error fields and the preference adapter are left as they are; the next get() refreshes
        // again because nothing is assigned.
        myData = null;
        myPrev = null;
        myLastSetTimeMilli = -1;
        myLastRefreshTimeMilli = -1;
        myLastSaveTimeMilli = -1;
    }

    private Data myPrev;

    private JSONObject myErrorJson;


    private String myErrorDescription;

    private Exception myException;

    private  PreferenceAdapterInterface myPreferenceAdapter;
}
