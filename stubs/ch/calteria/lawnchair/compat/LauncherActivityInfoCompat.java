package ch.calteria.lawnchair.compat;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the launcher host program: one launchable activity as the launcher lists it.
 */
public class LauncherActivityInfoCompat {
    private final ActivityInfo info;

    public LauncherActivityInfoCompat(ActivityInfo info) {
        this.info = info;
    }

    public ComponentName getComponentName() {
        return new ComponentName(info.packageName, info.name);
    }

    public ApplicationInfo getApplicationInfo() {
        return info.applicationInfo;
    }
}
