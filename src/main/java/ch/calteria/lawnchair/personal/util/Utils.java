/*
 * Static helpers for the screens that keep no state between calls. Shortcut data is parsed
 * leniently, store links fall back from the store app to the web page, and the ad helper starts
 * InterstitialAd, whose request runs on its own thread, so the call returns at once.
 */
package ch.calteria.lawnchair.personal.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import ch.calteria.lawnchair.personal.model.ShortcutData;

import com.appsflyer.adx.InterstitialAd;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.marvelstudio.blackpanther.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the screens: shortcut data, store and browser links, installed apps, query strings,
 * the screen density folder and the fullscreen ad.
 */
public class Utils {

    /**
     * Reads a shortcut's JSON "data" ({"package_name", "placement_id", "url"}). Missing keys, and
     * text that is not JSON, leave the fields null.
     */
    public static ShortcutData parseData(String data) {
        ShortcutData shortcut = new ShortcutData();
        // The catch also covers NullPointerException, so any failure here returns the ShortcutData
        // with its remaining fields null instead of throwing.
        try {
            JSONObject json = new JSONObject(data);
            // optString with a null fallback keeps a missing key null; the one-argument form would
            // give an empty string instead.
            shortcut.setPackage_name(json.optString("package_name", null));
            shortcut.setPlacement_id(json.optString("placement_id", null));
            shortcut.setUrl(json.optString("url", null));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return shortcut;
    }

    /**
     * Opens the package's store page in the store app, or in the browser when no store app is
     * there.
     */
    public static void openStore(Context context, String packageName) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, such as the application
            // context, and not only from an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            openDefaultBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Builds a fresh DeviceInfoUtils on the given context for each call; a null package gives
        // false.
        return new DeviceInfoUtils(context).isAppInstall(packageName);
    }

    public static void openDefaultBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The query parameters of a URL, decoded: "http://h/p?id=a.b&x=1" gives {id=a.b, x=1}.
     */
    public static Map<String, String> getQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        // getQueryParameter returns the decoded value, and when a name repeats only its first
        // value lands in the map.
        Uri uri = Uri.parse(url);
        // A URL without a query gives an empty map.
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /**
     * The density bucket of the screen, as in the drawable folder names: "mdpi" up to "xxxhdpi".
     */
    public static String DisplayMetrics(Context context) {
        // Each test is an upper bound, so values between buckets round up. For example, densityDpi
        // 420 is above DENSITY_XHIGH (320) and at most DENSITY_XXHIGH (480), giving "xxhdpi"; 640
        // and above gives "xxxhdpi".
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /**
     * Shows the fullscreen ad of the app's fullscreen placement when show is true.
     */
    public static void xyz_openFullscreenAdActivity(Activity activity, boolean show) {
        // With show false nothing happens at all.
        if (show) {
            // The placement id comes from the string resource placement_full.
            new InterstitialAd(activity, activity.getString(R.string.placement_full)).showAd();
        }
    }
}
