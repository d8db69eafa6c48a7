/*
 * Turns a raw byte count into a short label using 1024-based units.
 */
package com.android.widget;

import java.util.Locale;

/**
 * Formats byte counts for display.
 */
public class StorageUtils {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Human readable size with one decimal: "512 B", "1.5 KB", "2.0 MB", "1.3 GB".
     */
    public static String convertStorage(long bytes) {
        // Checks the largest unit first. For example, 1,610,612,736 bytes is 1.5 × GB and prints
        // "1.5 GB", while 1023 falls through to "1023 B", as do negative counts.
        if (bytes >= GB) {
            // Locale.US keeps the decimal point a dot whatever the device language.
            return String.format(Locale.US, "%.1f GB", (double) bytes / GB);
        } else if (bytes >= MB) {
            return String.format(Locale.US, "%.1f MB", (double) bytes / MB);
        } else if (bytes >= KB) {
            return String.format(Locale.US, "%.1f KB", (double) bytes / KB);
        }
        return bytes + " B";
    }
}
