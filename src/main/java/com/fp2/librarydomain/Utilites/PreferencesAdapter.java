/*
 * Implements the adapter on a private SharedPreferences file named by the file key. open() must
 * come first: it loads the reader, and creates the editor only when open_writer is true. put() and
 * erase() only stage changes on that editor, and close() applies them. Both put() and get() pick
 * the typed call from the exact runtime class, which must be Boolean, String, Float, Integer or
 * Long; any other class throws ClassCastException.
 */
package com.fp2.librarydomain.Utilites;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesAdapter implements PreferenceAdapterInterface {
    private Context myContext;
    private String myFileKey;

    private SharedPreferences myReader;
    private SharedPreferences.Editor myWriter;

    public PreferencesAdapter(Context context, String file_key){
        myContext = context;
        myFileKey = file_key;
    }

    @Override
    public boolean open(boolean open_reader, boolean open_writer) {
        myReader = myContext.getSharedPreferences(myFileKey, Context.MODE_PRIVATE);

        if(open_writer){
            // Each open with a writer replaces the editor, discarding changes that were staged but
            // not yet applied.
            myWriter = myReader.edit();
        }

        return true;
    }

    @Override
    public boolean close() {
        if(myWriter != null){
            // apply() saves in the background. The editor is kept, so later puts stage on it until
            // the next close(). Returns false when opened read-only.
            myWriter.apply();
            return true;
        }

        return false;
    }

    @Override
    public <T> void put(String key, T value) throws ClassCastException{
        // Without a writer the value is silently dropped. A null value throws from getClass().
        if(myWriter != null){

            // The class must match exactly, so a Double or Short falls through to the throw.
            if(value.getClass().equals(Boolean.class)){
                myWriter.putBoolean(key, (Boolean)value);
            }
            else
            if(value.getClass().equals(String.class)){
                myWriter.putString(key, (String)value);
            }
            else
            if(value.getClass().equals(Float.class)){
                myWriter.putFloat(key, (Float)value);
            }
            else
            if(value.getClass().equals(Integer.class)){
                myWriter.putInt(key, (Integer) value);
            }
            else
            if(value.getClass().equals(Long.class)){
                myWriter.putLong(key, (Long)value);
            }
            else
            {
                throw new ClassCastException("unsupported type");
            }
        }
    }

    @Override
    public <T> T get(String key, T value_type_place_holder) {
        Object value = null;

        if(myReader != null){
            // The placeholder's class picks the getter, and its value is the default when the key
            // is absent. For example, get("n", 0) reads an int and returns 0 if "n" is missing.
            // Before open() the result is null.
            if(value_type_place_holder.getClass().equals(Boolean.class)){
                value = myReader.getBoolean(key, (Boolean)value_type_place_holder);
            }
            else
            if(value_type_place_holder.getClass().equals(String.class)){
                value = myReader.getString(key, (String) value_type_place_holder);
            }
            else
            if(value_type_place_holder.getClass().equals(Float.class)){
                value = myReader.getFloat(key, (Float)value_type_place_holder);
            }
            else
            if(value_type_place_holder.getClass().equals(Integer.class)){
                value = myReader.getInt(key, (Integer)value_type_place_holder);
            }
            else
            if(value_type_place_holder.getClass().equals(Long.class)){
                value = myReader.getLong(key, (Long)value_type_place_holder);
            }
            else
            {
                throw new ClassCastException("unsupported type");
            }
        }

        return (T) value;
    }

    @Override
    public boolean erase() {
        if(myWriter != null){
            // SharedPreferences applies a clear before the puts of the same editor, whatever order
            // the calls were made in.
            myWriter.clear();
            return true;
        }

        return false;
    }
}
