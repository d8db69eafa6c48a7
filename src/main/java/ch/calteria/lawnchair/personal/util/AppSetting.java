/*
 * Applies theme choices to the launcher through its preference store. It reads and writes the
 * icon-pack package name and copies colour, drawer and dock values from a ConfigSetting into
 * preferences. reloadLauncher then reloads the icon pack, clears the icon cache and restarts the
 * launcher. Every method relies on the context given at construction.
 */
package ch.calteria.lawnchair.personal.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.LauncherAppState;
import ch.calteria.lawnchair.Utilities;
import ch.calteria.lawnchair.iconpack.IconPackProvider;
import ch.calteria.lawnchair.personal.model.ConfigSetting;
import ch.calteria.lawnchair.preferences.PreferenceProvider;

public class AppSetting {

    private Context context;
    public AppSetting(Context context)
    {
        this.context=context;
    }

    /**
     * Writes nothing when context is null.
     */
    public void setIconPack(String iconPackPkg) {
        if(context!=null)
        Utilities.getPrefs(context).setIconPack(iconPackPkg, true);
    }
    /**
     * Steps run in order, and the first exception skips the rest. The success toast is shown
     * whether or not any step threw.
     */
    public void reloadLauncher()
    {
        try {
            IconPackProvider.loadAndGetIconPack(context);
            LauncherAppState.getInstance().getIconCache().clear();
            Launcher.getLauncher(context).scheduleReloadIcons();
            LauncherAppState.getInstance().getLauncher().scheduleKill();
           Utilities.restartLauncher(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Toast.makeText(context,"Apply theme successfully!",Toast.LENGTH_SHORT).show();
    };
    /**
     * Returns an empty string when there is no context.
     */
    public  String getIconPack()
    {
        if(context!=null)
        {
           return  PreferenceProvider.INSTANCE.getPreferences(context).getIconPackPackage();
        }
        return  "";
    }

    /**
     * A null ConfigSetting changes nothing. Each later block writes its preference only when its
     * value passes the check.
     */
    public void initConfigSetting(ConfigSetting configSetting) {

        if (configSetting != null) {
            PreferenceProvider.INSTANCE.getPreferences(context);
            if (configSetting.getColor() != null) {
                System.out.println("#Set Color: "+configSetting.getColor());
                    // Only values starting with "#" are parsed, e.g. "#FF0000". parseColor sits
                    // outside any try, so a malformed value such as "#XYZ" throws out of this
                    // method.
                    if (configSetting.getColor().startsWith("#")) {
                        Utilities.getPrefs(context).setIntPref("pref_workspaceLabelColor", Color.parseColor(configSetting.getColor()), true);
                    }

                     // Whenever a colour is given, drawer opacity is forced to 0.
                     Utilities.getPrefs(context).setFloatPref("pref_allAppsOpacitySB", 0, true);
                    try {
                        if (configSetting.getOpacity_drawer() < 30) {
                            Utilities.getPrefs(context).setBooleanPref("pref_allAppsCustomLabelColor", true, true);

                        } else {
                            Utilities.getPrefs(context).setBooleanPref("pref_allAppsCustomLabelColor", false, true);

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            // Threshold 30: opacity 20 turns the custom label colour on, 45 turns it off, and a
            // negative value leaves it unchanged.
            if (configSetting.getOpacity_drawer() >= 0 ) {
                if ( configSetting.getOpacity_drawer() < 30) {
                    Utilities.getPrefs(context).setBooleanPref("pref_allAppsCustomLabelColor", true, true);
                } else {
                    Utilities.getPrefs(context).setBooleanPref("pref_allAppsCustomLabelColor", false, true);
                }
            }
            // The column count is written only when positive and not 5. For example, 4 is stored,
            // while 0 or 5 leaves the existing preference alone.
            if (configSetting.getDrawer_number_colum() > 0 && configSetting.getDrawer_number_colum() != 5) {
                Utilities.getPrefs(context).setIntPref("pref_numColsDrawer", configSetting.getDrawer_number_colum(), true);
            }

            // Only true values are written. False leaves the stored preference as it was, and the
            // same holds for the dock flag below.
            if (configSetting.getStyle_drawer()!=false) {
                Utilities.getPrefs(context).setBooleanPref("pref_verticalDrawerLayout", configSetting.getStyle_drawer(), true);
            }

            if (configSetting.isTranparent_dock()!=false) {
                Utilities.getPrefs(context).setBooleanPref("pref_isHotseatTransparent", configSetting.isTranparent_dock(), true);
            }
        }
    }
}
