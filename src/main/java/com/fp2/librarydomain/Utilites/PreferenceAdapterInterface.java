/*
 * Contract for a typed key-value store that is opened, read or written, and then closed or erased.
 */
package com.fp2.librarydomain.Utilites;

public interface PreferenceAdapterInterface {
    boolean open(boolean open_reader, boolean open_writer);
    boolean close();
    <T>void put(String key, T value);
    <T> T get(String key, T value_type_placeholder);
    boolean erase();
}
