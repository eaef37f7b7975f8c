/*
 * Wraps a JSONObject with chained put helpers, typed readers for JSON arrays, and a separate
 * name-to-object table for values that never enter the JSON. Writers such as put, puts and
 * putCollection log and swallow JSON errors and return this for chaining. The collection path
 * passes each element through an InOut function and then jsonArrayPut into a JSONArray. The
 * readers fail differently: getTypedArray returns an empty list for a missing array, getArray
 * returns null, and genArrayFromJsons rethrows.
 */
package com.fp2.librarydomain.scs.DataExchangeSystem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    private JSONObject myJson;
    /**
     * Side store that is not serialized with the JSON; Hashtable rejects null names and null
     * values with NullPointerException.
     */
    private Hashtable<String, Object> myObjects = new Hashtable<String, Object>();

    public Data() {
        myJson = new JSONObject();
    }

    /**
     * Keeps the given object itself, so later puts also modify the caller's JSONObject.
     */
    public Data(JSONObject json) {
        myJson = json;
    }

    public JSONObject getJson() {
        return myJson;

    }

    public <T> Data put(String name, T obj) {
        try {
            myJson.put(name, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * fieldPairs alternates target name and source key, and each value is read with getString.
     * With an odd count nothing is copied and an empty object is returned. Example: (json, "a",
     * "x", "b", "y") gives {"a": json's x, "b": json's y}. A missing source key throws
     * JSONException.
     */
    public static JSONObject transferAsStrings(JSONObject json, String... fieldPairs) throws JSONException {
        JSONObject r = new JSONObject();
        if (fieldPairs.length % 2 == 0) {
            for (int i = 0; i < fieldPairs.length; i+=2) {
                String name = fieldPairs[i], value = fieldPairs[i + 1];
                String v = json.getString(value);
                r.put(name, v);
            }
        }
        return r;
    }

    /**
     * Reads field valueName from each object in array arrayName, using defaultValue where the
     * field is absent. Example: Integer, "v" and 0 over [{"v":1},{}] give [1, 0]. defaultValue
     * must be non-null for the numeric and Boolean cases because it is unboxed. The JSONObject
     * case ignores it and adds null when the field is missing. Classes outside the six handled add
     * nothing, so the list can be shorter than the array. A missing array or an element that is
     * not an object throws.
     */
    public <T> List<T> genArrayFromJsons(Class<T> cls, String arrayName, String valueName, T defaultValue)
        throws Exception {
        try {
            JSONArray jsonArray = getJson().getJSONArray(arrayName);
            List<T> r = new ArrayList<T>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (cls.equals(String.class)) {
                    r.add((T)obj.optString(valueName, (String)defaultValue));
                } else if (cls.equals(Integer.class)) {
                        r.add((T)(Integer)obj.optInt(valueName, (Integer)defaultValue));
                } else if (cls.equals(Long.class)) {
                    r.add((T) (Long) obj.optLong(valueName, (Long)defaultValue));
                }  else if (cls.equals(Double.class)) {
                    r.add((T) (Double) obj.optDouble(valueName, (Double)defaultValue));
                } else if (cls.equals(Boolean.class)) {
                    r.add(  (T) (Boolean)obj.optBoolean(valueName, (Boolean)defaultValue));
                } else if (cls.equals(JSONObject.class)) {
                    r.add( (T) obj.optJSONObject(valueName));
                }
            }
            return r;
        } catch (Exception e) {
            throw e;
        }
    }


    public <T> List<T> getTypedArray(Class<T> cls, String name) throws JSONException {
        return getTypedArray(cls, getJson(), name);
    }



    /**
     * A missing or non-array name is logged and yields an empty list, but an element that cannot
     * be converted to cls throws JSONException. Classes not matched exactly fall through to raw
     * get(i) with an unchecked cast, so a type mismatch surfaces where the caller reads the
     * element.
     */
    public static <T> List<T> getTypedArray(Class<T> cls, JSONObject json, String name) throws JSONException
    {
        JSONArray jarray = null;

        try {
            jarray = json.getJSONArray(name);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
        int len = jarray.length();
        List<T> r = new ArrayList<T>(len);
        if (String.class.equals(cls)) {
            for (int i = 0; i < len; ++i) {
                r.add((T) jarray.getString(i));
            }
        } else if (Integer.class.equals(cls)) {
            for (int i = 0; i < len; ++i) {
                r.add((T) (Integer)jarray.getInt(i));
            }
        } else if (Double.class.equals(cls)) {
            for (int i = 0; i < len; ++i) {
                r.add((T)(Double)jarray.getDouble(i));
            }
        } else if (JSONObject.class.equals(cls)) {
            for (int i = 0; i < len; ++i) {
                r.add((T)jarray.getJSONObject(i));
            }
        } else if (Boolean.class.equals(cls)) {
            for (int i = 0; i < len; ++i) {
                r.add((T)(Boolean)jarray.getBoolean(i));
            }
        } else if (Long.class.equals(cls)) {
            for (int i = 0; i < len; ++i) {
                r.add((T)(Long)jarray.getLong(i));
            }
        }
        else {
            for (int i = 0; i < len; ++i) {
                r.add((T)jarray.get(i));
            }
        }
        return r;
    }

    /**
     * Returns null when the name is not an array. If a later element is not an object, the objects
     * already read are returned.
     */
    public List<JSONObject> getArray(String name) {
        List<JSONObject> r = null;
        try {
            JSONArray jsonArray = getJson().getJSONArray(name);
            r = new ArrayList<JSONObject>(jsonArray.length());
             for (int i = 0; i < jsonArray.length(); ++i) {
                r.add( jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * as long as supply something correctly, such as Collection, <_PUT_TYPE_, String>, or List<String>
     *    or String... , the function auto-vary their  combinations
     *
     *    mostly simple types will be supported, for more complicated ones, like pair of Data + JSON stuff.
     *    It gives you input(<_ELEMENTS_>) and output(<_OUT_>)
     *
     */
    public <_ELEMENTS_, _OUT_> Data putCollection(String name, Collection<_ELEMENTS_> h, InOut<_ELEMENTS_, _OUT_> putFunc) {
        processCollection(getJson(), name, h, putFunc); return this;
    }
    /**
     * Identity transform: elements are stored as they are.
     */
    public <_ELEMENTS_> Data putCollection(String name, Collection<_ELEMENTS_> h) { return putCollection(name, h, new InOut<_ELEMENTS_, _ELEMENTS_>() { public _ELEMENTS_ call(_ELEMENTS_ v) { return v; }}); }
    /**
     * Varargs form: putCollection("tags", "a", "b") stores ["a", "b"] under tags.
     */
    public <_ELEMENTS_, _OUT_> Data putCollection(String name, _ELEMENTS_... elements) {
        return putCollection(name, Arrays.asList(elements));

    }
    public static <_ELEMENTS_> JSONArray processCollection( Collection<_ELEMENTS_> c) {
        return processCollection(c, new InOut<_ELEMENTS_, _ELEMENTS_>() { public _ELEMENTS_ call(_ELEMENTS_ v) { return v; }});
    }
    /**
     * Output order follows the collection's iterator, and each transformed value goes through
     * jsonArrayPut.
     */
    public static <_ELEMENTS_, _OUT_> JSONArray processCollection( Collection<_ELEMENTS_> c, InOut<_ELEMENTS_, _OUT_> putFunc) {
        Iterator<_ELEMENTS_> it = c.iterator();
        JSONArray sa = new JSONArray();

        while (it.hasNext()) {
            _ELEMENTS_ s = it.next();
            _OUT_  out = putFunc.call(s);
            jsonArrayPut(sa, out);
        }
        return sa;
    }

    /**
     * On any failure, such as a null collection, nothing is stored and null is returned.
     */
    public static <_ELEMENTS_, _OUT_> JSONArray processCollection(JSONObject json, String name, Collection<_ELEMENTS_> h, InOut<_ELEMENTS_, _OUT_> putFunc) {
        JSONArray r = null;
        try {
            r = processCollection(h, putFunc);
            json.put(name, r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Dispatches on the exact runtime class; a Float is widened to Double before it is stored, and
     * a null element throws NullPointerException.
     */
    public static <_ElEMENT_> void jsonArrayPut(JSONArray ja, _ElEMENT_ cc) {
        if (cc.getClass().equals(String.class)) ja.put((String)cc);
        else if (cc.getClass().equals(Integer.class)) ja.put((Integer)cc);
        else if (cc.getClass().equals(Long.class)) ja.put((Long)cc);
        else if (cc.getClass().equals(Float.class)) ja.put(Double.valueOf(((Float)cc).doubleValue()));
        else if (cc.getClass().equals(Double.class)) ja.put((Double)cc);
        else
            ja.put(cc);
    }

    public Data puts(Object... keyValues) { Data.jsonPuts(getJson(), keyValues); return this;}
    /**
     * Arguments are key, value pairs, with each key taken from toString. Only String, Integer,
     * Long, Float, Double and BigDecimal values are stored, the last two as double; other types
     * are skipped silently. Example: puts("a", 1, "b", true) yields {"a":1}. A null value or a
     * trailing key without a value throws inside the loop, which logs the error and keeps the
     * pairs already stored.
     */
    public static JSONObject jsonPuts(JSONObject jo, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i+=2) {
                String key = keyValues[i].toString();
                Object val = keyValues[i + 1];
                if (val.getClass().equals(String.class)) jo.put(key, (String)val);
                else if (val.getClass().equals(Integer.class)) jo.put(key, (Integer)val);
                else if (val.getClass().equals(Long.class)) jo.put(key, (Long)val);
                else if (val.getClass().equals(Float.class)) jo.put(key, ((Float)val).doubleValue());
                else if (val.getClass().equals(Double.class)) jo.put(key, (Double)val);
                else if (val.getClass().equals(BigDecimal.class)) jo.put(key, ((BigDecimal)val).doubleValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public Object getObject(String name) {
        return myObjects.get(name);
    }

    public void setObject(String name, Object value) {
        myObjects.put(name, value);
    }

    /**
     * Affects only the side table; a JSON field with the same name stays.
     */
    public void remove(String name) {
        myObjects.remove(name);
    }

    /**
     * Passes each object with its 0-based index. getArray returns null for a missing array, so the
     * key must name an existing array or the loop throws NullPointerException.
     */
    public void visit(String key, Each<JSONObject> c) {
        List<JSONObject> ary = getArray(key);
        int i = 0;
        for (JSONObject row : ary) {
            c.each(row, i);
            ++i;
        }
    }


    /**
     * Equality is whatever JSONObject.equals reports for the two wrapped objects; the side objects
     * are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof  Data) {
            Data an = (Data)o;
            return an.getJson().equals(getJson());
        }
        return false;
    }
}
