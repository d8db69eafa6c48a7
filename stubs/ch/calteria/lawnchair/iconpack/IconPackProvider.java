package ch.calteria.lawnchair.iconpack;

import android.content.Context;

import ch.calteria.lawnchair.Utilities;

/**
 * Stand-in for the launcher host program: looks up the icon pack chosen in the settings.
 */
public class IconPackProvider {
    private IconPackProvider() {
    }

    /** Returns the package name of the current icon pack, or "" when none is set. */
    public static String loadAndGetIconPack(Context context) {
        return Utilities.getPrefs(context).getIconPackPackage();
    }
}
