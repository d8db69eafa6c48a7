/*
 * Builds launcher icons from the icon pack named in AppSetting, whose files sit under
 * Constant.pathThemePack. getIconDraw picks one of two modes: with no xml/appfilter.xml it themes
 * by package name, and otherwise it queries the appfilter database for the app's own image and for
 * the pack's iconmask, iconupon, iconback and scale rows. Both routes can end in getIcon, which
 * returns a ready PNG or wraps the activity icon in a CustomDrawable built from mask, back and
 * upon paths plus mScale. Those paths, the mode flag and the scale are fields that getIconDraw
 * writes before getIcon reads them, so they carry over from one call to the next.
 */
package ch.calteria.lawnchair.personal.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import ch.calteria.lawnchair.compat.LauncherActivityInfoCompat;
import ch.calteria.lawnchair.personal.helper.DatabaseAppfilter;
import ch.calteria.lawnchair.pixelify.PixelIconProvider;

import java.io.File;
import java.sql.SQLException;

public class IconPackTheme {
    /**
     * Static, so it is shared by every instance and replaced on each permitted database lookup;
     * the success paths of getIconDraw close it before returning.
     */
    static DatabaseAppfilter datahelper;
    private Drawable mOriginalIcon;
    /**
     * Bitmap mask mask_path
     */
    private String mask_path = null;
    /**
     * Bitmap background_pattern mask_path
     */
    private String back_path = null;
    /**
     * Bitmap background_border mask_path
     */
    private String uppon_path = null;
    /**
     * Icon on top mask_path
     */
    private String front_path = null;
    private Context context;
    /**
     * Fixed in the constructor from the pack current at that time, so a later setTheme does not
     * change the paths held by this instance.
     */
    private String path_icons;
    /**
     * Density folder picked by checkDrawable; for a pack folder "mypack" with no subfolders under
     * icons this is pathThemePack + "mypack/icons/drawable-xhdpi/", ending in a slash that the
     * file names below are appended to.
     */
    private String path_drawable;
    /**
     * Icon using square style(theme with non format folder)
     */
    private boolean iconByPackageName = false;
    /**
     * Passed to CustomDrawable; getIconDraw sets it to 0.8 for packs without appfilter.xml, or to
     * the pack's scale row, and otherwise it keeps its last value, starting at 1.0.
     */
    private float mScale = 1.0f;

    public IconPackTheme(Context context) {
        this.context = context;
        path_icons = Constant.pathThemePack + new AppSetting(context).getIconPack() + "/icons/";
        path_drawable = Constant.pathThemePack + new AppSetting(context).getIconPack() + "/icons/" + ToolUtils.checkDrawable(context, new File(path_icons)) + "/";
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Stores the pack name both in AppSetting, which the constructor and getIconDraw read, and
     * under the pref_iconPackPackage key.
     */
    public void setTheme(String output_theme) {
        AppSetting setting = new AppSetting(context);
        setting.setIconPack(output_theme);

        // update to prefs
        Prefs prefs = new Prefs(context);
        prefs.setString("pref_iconPackPackage", output_theme);
    }

    public Drawable getIconDraw(LauncherActivityInfoCompat info) {
        String packageName = info.getComponentName().getPackageName();
        // Unlike the constructor paths, this is rebuilt from AppSetting on each call.
        String path_appfilter = Constant.pathThemePack + new AppSetting(context).getIconPack() + "/xml/appfilter.xml";
        try {
            File file = new File(path_appfilter);
            // No appfilter.xml means square style: look up images by package name at 0.8 scale.
            if (!file.exists()) {
                iconByPackageName = true;
                setScale(0.8f);
                return getIcon(info);
            }
            iconByPackageName = false;
            // Without storage permission no lookup happens and the method returns null.
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                datahelper = new DatabaseAppfilter(context);
                try {
                    datahelper.openDataBase();
                    // An app's row names its image in the iconpath column, while the special rows
                    // read below keep their value in column index 2.
                    Cursor cur = datahelper.query("Select * from  appfilter where package='" + packageName + "'");
                    String path = null;

                    Cursor scaleCursor = datahelper.query("Select * from  appfilter where package='scale'");

                    Cursor maskCursor = datahelper.query("Select * from  appfilter where package='iconmask'");
                    Cursor uponCursor = datahelper.query("Select * from  appfilter where package='iconupon'");
                    Cursor backCursor = datahelper.query("Select * from  appfilter where package='iconback'");
                    String backName = "";
                    String uponName = "";
                    String maskName = "";

                    // Each special row is optional; a missing row leaves that name empty, and
                    // every cursor is closed once read.
                    if (maskCursor != null) {
                        if (maskCursor.moveToFirst()) {
                            maskName = maskCursor.getString(2);
                        }
                        maskCursor.close();
                    }
                    if (uponCursor != null) {
                        if (uponCursor.moveToFirst()) {
                            uponName = uponCursor.getString(2);
                        }
                        uponCursor.close();
                    }
                    if (backCursor != null) {
                        if (backCursor.moveToFirst()) {
                            backName = backCursor.getString(2);
                        }
                        backCursor.close();
                    }
                    if (scaleCursor != null) {
                        if (scaleCursor.moveToFirst()) {
                            // A scale value such as "0.85" sets mScale to 0.85; text that is not a
                            // number throws, and the outer catch then makes the method return
                            // null.
                            setScale(Float.parseFloat(scaleCursor.getString(2)));
                        }
                        scaleCursor.close();
                    }
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            String draw = null;
                            try {
                                draw = cur.getString(cur.getColumnIndex("iconpath"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (draw != null) {
                                // A calendar entry prefers a per-day image named with
                                // PixelIconProvider.dayOfMonth() plus one, and keeps plain
                                // calendar.png when that day's file is absent.
                                if (draw.equals("calendar")) {
                                    String calendar = draw + "_" + (PixelIconProvider.dayOfMonth() + 1);
                                    if (new File(path_drawable + calendar + ".png").exists()) {
                                        draw = calendar;
                                    }
                                }
                                path = path_drawable + draw + ".png";
                                file = new File(path);
                                // If the mapped PNG is missing, control falls through to the
                                // masked route instead of returning null.
                                if (file.exists()) {
                                    Drawable drawable = Drawable.createFromPath(path);
                                    cur.close();
                                    datahelper.close();
                                    return drawable;
                                }
                            }
                        }
                        cur.close();
                    }
                    // These paths feed getIcon, which returns null when back_path names no file,
                    // so a pack without an iconback image gives unmapped apps no themed icon.
                    if (maskName != null) {
                        mask_path = path_drawable + "/" + maskName + ".png";
                        back_path = path_drawable + "/" + backName + ".png";
                        uppon_path = path_drawable + "/" + uponName + ".png";
                    }

                    Drawable drawable = getIcon(info);
                    datahelper.close();
                    return drawable;
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when permission is missing, on SQLException, or on any other exception in the
        // lookup.
        return null;
    }

    /**
     * Returns a pack PNG, the plain application icon, a masked CustomDrawable, or null.
     */
    private Drawable getIcon(LauncherActivityInfoCompat info) {
        ComponentName component = info.getComponentName();
        String packageName = info.getApplicationInfo().packageName;
        // True for appfilter packs and false in square style; CustomDrawable receives it as a
        // flag.
        boolean theme_by_packages = true;

        // Square style first looks for a PNG named after the package, such as "<package>.png", and
        // returns it unchanged.
        if (iconByPackageName) {
            String path = path_drawable + packageName + ".png";
            File file = new File(path);
            if (file.exists()) {
                Drawable drawable = Drawable.createFromPath(path);
                return drawable;
            }
            // Each part has a fallback name: icon_mask.png then my_mask.png, and icon_pattern.png
            // then icon_shortcut.png; the border path has no fallback.
            mask_path = path_drawable + "icon_mask.png";
            if (!new File(mask_path).exists()) {
                mask_path = path_drawable + "my_mask.png";
            }
            back_path = path_drawable + "icon_pattern.png";
            if (!new File(back_path).exists()) {
                back_path = path_drawable + "icon_shortcut.png";
            }
            uppon_path = path_drawable + "icon_border.png";

            theme_by_packages = false;

            // do not set icon my own theme
            if (context.getPackageName().equals(packageName)) return null;
        }

        // A back image is required in both modes; without one no icon is produced.
        if (!new File(back_path).exists()) {
            return null;
        }

        try {
            // With no component there is nothing to mask, so the unthemed application icon is
            // returned as is.
            if ((component == null)) {
                mOriginalIcon = context.getPackageManager().getApplicationIcon(packageName);
                return mOriginalIcon;
            }

            // If this throws, no themed icon is produced, so no earlier app's icon is wrapped.
            mOriginalIcon = context.getPackageManager().getActivityIcon(component);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // mOriginalIcon is overwritten on every call, so it only holds the icon of the most recent
        // app.
        return new CustomDrawable(context, mOriginalIcon, mask_path, back_path, uppon_path, theme_by_packages, mScale);
    }
}
