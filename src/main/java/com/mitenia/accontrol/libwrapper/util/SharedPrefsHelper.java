/*
 * Reads and writes typed values in one named, private preferences file, fetched afresh from the
 * application context on each call. Writes use apply, so memory is updated at once and disk in the
 * background. A read right after a write therefore sees the new value.
 */
package com.mitenia.accontrol.libwrapper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitenia.accontrol.hisense.AcControlApplication;

/**
 * Reads and writes one preferences file of the application context.
 */
public class SharedPrefsHelper {

    private final String name;

    public SharedPrefsHelper(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return AcControlApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
