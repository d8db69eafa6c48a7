/*
 * Wraps a Context to answer two things: whether a package is installed, and which device and app
 * facts go into ad requests. It can be used as a fresh instance per call, as Utils and
 * InterstitialAd do, or as the shared instance set by init, which get returns as null until init
 * runs.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts about this device and app, sent along with the ad requests, and installed-app checks.
 */
public class DeviceInfoUtils {
    private static DeviceInfoUtils instance;
    private final Context context;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Only the application context is stored, so the shared instance does not hold on to an
        // activity.
        instance = new DeviceInfoUtils(context.getApplicationContext());
    }

    public static DeviceInfoUtils get() {
        return instance;
    }

    public boolean isAppInstall(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes the false result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Map<String, String> creatDeviceInfoParams() {
        String appVersion = "";
        try {
            // If looking up this app's own package fails, the error is logged and app_version
            // keeps its initial value.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
        }
        Map<String, String> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        params.put("app_version", appVersion);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }
}
