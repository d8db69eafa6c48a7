/*
 * Keeps a running click count in its own private preferences file, apart from the one Prefs uses.
 */
package com.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records clicks on store items: counts them in its own SharedPreferences file.
 */
public class ClickHandler {
    private static final String FILE_NAME = "click_handler";
    private static final String KEY_CLICKS = "clicks";

    public static void Custom(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Reads, adds one and writes back; the count starts from 0 when absent, and apply writes
        // to disk in the background.
        preferences.edit().putInt(KEY_CLICKS, preferences.getInt(KEY_CLICKS, 0) + 1).apply();
    }
}
