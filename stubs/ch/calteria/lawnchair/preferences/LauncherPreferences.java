package ch.calteria.lawnchair.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the launcher host program: the launcher's settings, kept in its own
 * SharedPreferences file. Each setter writes at once when commit is true, else in the background.
 */
public class LauncherPreferences {
    private static final String FILE = "launcher_preferences";
    private static final String KEY_ICON_PACK = "pref_iconPackPackage";

    private final SharedPreferences prefs;

    public LauncherPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void setIconPack(String pkg, boolean commit) {
        save(prefs.edit().putString(KEY_ICON_PACK, pkg), commit);
    }

    public String getIconPackPackage() {
        return prefs.getString(KEY_ICON_PACK, "");
    }

    public void setIntPref(String key, int value, boolean commit) {
        save(prefs.edit().putInt(key, value), commit);
    }

    public void setFloatPref(String key, float value, boolean commit) {
        save(prefs.edit().putFloat(key, value), commit);
    }

    public void setBooleanPref(String key, boolean value, boolean commit) {
        save(prefs.edit().putBoolean(key, value), commit);
    }

    public int getIntPref(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public float getFloatPref(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
