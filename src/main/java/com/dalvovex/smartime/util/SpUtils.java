/*
 * Stores typed values in private SharedPreferences files. The runtime type of the value, or of the
 * default, chooses the typed editor call or getter.
 */
package com.dalvovex.smartime.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in SharedPreferences. The type of the value, or of the
 * default when reading, picks the typed getter or setter. Without a file name the default file
 * "smartime" is used.
 */
public class SpUtils {

    private static final String FILE_NAME = "smartime";

    public static void put(Context context, String key, Object value) {
        putInFile(context, FILE_NAME, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return getInFile(context, FILE_NAME, key, defaultValue);
    }

    /**
     * Integer, Boolean, Float and Long keep their type. Any other value is stored as its toString
     * text, and null as a null string, which SharedPreferences treats as removing the key.
     */
    public static void putInFile(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes the file in the background, so a following get
        // already sees the value.
        editor.apply();
    }

    /**
     * The default's type picks the getter, so a key must be read with the type it was written
     * with: a Long read with an Integer default throws ClassCastException. A default that is none
     * of the four types must be a String or null, or its cast throws; a null default reads a
     * string.
     */
    public static Object getInFile(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
