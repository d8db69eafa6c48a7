/*
 * Static settings shared by the whole SDK; every field is public and mutable, with no
 * synchronisation.
 */
package com.appsflyer.adx.utils;

import android.content.Context;

/**
 * Ad SDK settings: app state flags, the ad API address and the test devices (none configured).
 */
public class UtilsX {
    /**
     * Both flags start false, as Java statics do, until some code sets them.
     */
    public static boolean APP_IN_BACKGROUND;
    public static boolean APP_EXTEND;
    /** Address of the ad API; unset until a run sets it. */
    public static String API_URL = "";

    public static String getApiUrl() {
        return API_URL;
    }

    public static String getFacebookTestDeviceV2(Context context) {
        return "";
    }

    public static String getAdmobTestDeviceV2(Context context) {
        return "";
    }
}
