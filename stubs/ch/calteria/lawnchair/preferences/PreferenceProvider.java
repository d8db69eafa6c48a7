package ch.calteria.lawnchair.preferences;

import android.content.Context;

/**
 * Stand-in for the launcher host program: hands out the launcher's settings.
 */
public class PreferenceProvider {
    public static final PreferenceProvider INSTANCE = new PreferenceProvider();

    private PreferenceProvider() {
    }

    public LauncherPreferences getPreferences(Context context) {
        return new LauncherPreferences(context);
    }
}
