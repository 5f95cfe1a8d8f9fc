/*
 * Wraps one private SharedPreferences file, fetched through the given context on each call. get
 * chooses the typed getter from the runtime class of the default, and put chooses the typed putter
 * from the class of the value; any other type, Double included, is stored as its toString.
 */
package com.zaldarel.foreigners.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. A value is read back as the type of the default it is asked with, and
 * written as the type it has; a key not yet written answers the default.
 */
public class PreferenceUtil {
    private static final String NAME = "foreigners_settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // A null default reads as a String. If the key holds another type, getString throws
        // ClassCastException, e.g. get(context, key, "") after put(context, key, 1).
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double becomes a string, so 1.5d has to be read back with a String default and
            // returns "1.5". A null value makes putString remove the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, while the new value is visible to get at once.
        editor.apply();
    }
}
