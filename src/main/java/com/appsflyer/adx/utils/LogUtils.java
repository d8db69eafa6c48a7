/*
 * Thin wrapper over android.util.Log with one fixed tag, so all SDK output can be filtered
 * together.
 */
package com.appsflyer.adx.utils;

import android.util.Log;

/**
 * Writes the ad SDK's messages to the Android log under one tag.
 */
public class LogUtils {
    private static final String TAG = "AdSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs at warning level; logError uses error level and puts the throwable's text in the
     * message.
     */
    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
