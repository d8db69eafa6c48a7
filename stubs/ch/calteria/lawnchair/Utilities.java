package ch.calteria.lawnchair;

import android.content.Context;
import android.content.Intent;

import ch.calteria.lawnchair.preferences.LauncherPreferences;
import ch.calteria.lawnchair.preferences.PreferenceProvider;

/**
 * Stand-in for the launcher host program: settings access and restarting the launcher.
 */
public final class Utilities {
    private Utilities() {
    }

    public static LauncherPreferences getPrefs(Context context) {
        return PreferenceProvider.INSTANCE.getPreferences(context);
    }

    /** Starts the launcher afresh in a new task, clearing the old one. */
    public static void restartLauncher(Context context) {
        context.startActivity(new Intent(context, Launcher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
