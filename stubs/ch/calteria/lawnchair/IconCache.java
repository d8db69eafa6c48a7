package ch.calteria.lawnchair;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the launcher host program: the icons the Launcher has already built, by activity.
 */
public class IconCache {
    private final Map<ComponentName, Drawable> icons = Collections.synchronizedMap(new HashMap<ComponentName, Drawable>());

    Drawable get(ComponentName component) {
        return icons.get(component);
    }

    void put(ComponentName component, Drawable icon) {
        icons.put(component, icon);
    }

    /** Forgets every icon, so the next list build asks the icon pack again. */
    public void clear() {
        icons.clear();
    }
}
