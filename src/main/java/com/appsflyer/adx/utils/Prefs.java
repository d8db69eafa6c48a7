/*
 * SharedPreferences wrapper that works either as an instance on any context or through the shared
 * instance, which get returns as null until init has run. The setters use apply, so a written
 * value is seen by later reads at once while the disk write happens in the background.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in one SharedPreferences file, with a shared instance made by
 * {@link #init(Context)}.
 */
public class Prefs {
    private static final String FILE_NAME = "adx_prefs";
    private static Prefs instance;
    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the SharedPreferences is stored, never the context itself.
        instance = new Prefs(context);
    }

    public static Prefs get() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
