/*
 * Serializable key/value bag backed by a HashMap. The typed put overloads box primitives and all
 * funnel into the protected put(String, Object), and every accessor reads through getMap(), so a
 * subclass changes the storage by overriding getMap and put.
 */
package com.garlavo.android.tracking.payload;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Params implements Serializable {

    private final Map<String, Object> values = new HashMap<>();

    protected Map<String, Object> getMap() {
        return values;
    }

    public Params put(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    public Params put(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    public Params put(String key, long value) {
        return put(key, Long.valueOf(value));
    }

    public Params put(String key, float value) {
        return put(key, Float.valueOf(value));
    }

    public Params put(String key, String value) {
        return put(key, (Object) value);
    }

    protected Params put(String key, Object value) {
        // Unlike DefaultParams, nulls are stored here as HashMap allows them.
        getMap().put(key, value);
        return this;
    }

    public Params putAll(Map<String, Object> map) {
        if (map != null) {
            getMap().putAll(map);
        }
        return this;
    }

    public Params putAll(Params params) {
        if (params != null) {
            getMap().putAll(params.getMap());
        }
        return this;
    }

    public Object get(String key) {
        return getMap().get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Non-string values are converted with toString, e.g. Integer 5 gives "5"; a missing key or a
     * stored null gives defaultValue.
     */
    public String getString(String key, String defaultValue) {
        final Object value = get(key);
        return value != null ?
                value instanceof String ? (String) value : value.toString() :
                defaultValue;
    }

    public boolean hasValue(String key, Object value) {
        // Because of equal, a null value matches both an absent key and a stored null.
        return equal(get(key), value);
    }

    public Map<String, Object> copy() {
        // Copies the map but not the values it holds, so mutable values are shared with the
        // original.
        return new HashMap<>(getMap());
    }

    @Override
    public String toString() {
        return getMap().toString();
    }

    /**
     * Null-safe comparison: two nulls are equal; otherwise the first argument's equals decides.
     */
    public static boolean equal(Object one, Object theOther) {
        return one != null ?
                one.equals(theOther) :
                theOther == null;
    }
}
