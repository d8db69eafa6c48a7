/*
 * Both ids come from the platform's own android.R, so no app resource is needed.
 */
package com.appsflyer.adx.utils;

/**
 * Placeholder resources shown while an ad's images load.
 */
public class ResourceUtils {
    public static final int DEFAULT_BLANK_ICON = android.R.drawable.sym_def_app_icon;
    public static final int DEFAULT_BACKGOUND = android.R.color.darker_gray;
}
