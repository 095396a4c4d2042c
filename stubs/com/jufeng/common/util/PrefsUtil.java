// Stand-in for the maker's common library (com.jufeng.common), which no registry serves: typed
// values in the app's SharedPreferences.
package com.jufeng.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static PrefsUtil instance;
    private final SharedPreferences prefs;

    private PrefsUtil(Context context) {
        prefs = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PrefsUtil(context.getApplicationContext());
    }

    public static PrefsUtil getInstance() {
        return instance;
    }

    /** Reads the value stored under key, of the default's type; the default when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : (T) value;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
