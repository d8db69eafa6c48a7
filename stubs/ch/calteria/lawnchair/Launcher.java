package ch.calteria.lawnchair;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.calteria.lawnchair.compat.LauncherActivityInfoCompat;
import ch.calteria.lawnchair.personal.util.IconPackTheme;

/**
 * Stand-in for the launcher host program: a plain home screen listing the launchable apps, each
 * with its icon-pack icon (or its own icon) and label. A tap starts the app.
 */
public class Launcher extends Activity {
    private static Launcher running;

    private LinearLayout list;

    /** The running Launcher, or null when none is running. */
    public static Launcher getLauncher(Context context) {
        // The context is ignored in this stub, which returns the last Launcher created and not yet
        // destroyed. Launcher3's getLauncher instead casts the given context, or its base context,
        // to Launcher.
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apps may have been installed or removed while the home screen was away.
        buildList();
    }

    @Override
    protected void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    /** Forgets the built icons and rebuilds the list on the main thread. */
    public void scheduleReloadIcons() {
        runOnUiThread(() -> {
            LauncherAppState.getInstance().getIconCache().clear();
            buildList();
        });
    }

    /** Finishes this Launcher on the main thread. */
    public void scheduleKill() {
        runOnUiThread(this::finish);
    }

    private void buildList() {
        list.removeAllViews();
        PackageManager pm = getPackageManager();
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int pad = size / 4;
        // One theme serves the whole list; it is made after the icon pack may have changed.
        IconPackTheme theme = new IconPackTheme(this);
        for (ResolveInfo app : pm.queryIntentActivities(query, 0)) {
            final ComponentName component =
                    new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(iconFor(theme, app, component));
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(this);
            label.setText(app.loadLabel(pm));
            label.setPadding(pad, 0, 0, 0);
            row.addView(label);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_LAUNCHER)
                            .setComponent(component)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            list.addView(row);
        }
    }

    private Drawable iconFor(IconPackTheme theme, ResolveInfo app, ComponentName component) {
        IconCache cache = LauncherAppState.getInstance().getIconCache();
        Drawable icon = cache.get(component);
        if (icon == null) {
            icon = theme.getIconDraw(new LauncherActivityInfoCompat(app.activityInfo));
            if (icon == null) {
                icon = app.loadIcon(getPackageManager());
            }
            cache.put(component, icon);
        }
        return icon;
    }
}
