/*
 * Each test writes pack images and, where needed, an appfilter, then asks a new IconPackTheme for
 * the clock activity's icon. setUp leaves a clean pack named testpack with back, mask and upon
 * images in place, and tearDown deletes the pack root. Storage permission is granted only where a
 * test calls grantStorage, since the appfilter route needs it. Results are read from the returned
 * drawable's width or, for composed icons, from what draw() records.
 */
package ch.calteria.lawnchair.personal.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import ch.calteria.lawnchair.compat.LauncherActivityInfoCompat;
import ch.calteria.lawnchair.personal.Testing;
import ch.calteria.lawnchair.personal.helper.DatabaseAppfilter;
import ch.calteria.lawnchair.pixelify.PixelIconProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IconPackTheme.getIconDraw, as the launcher asks it for an app's icon: a pack unpacked under
 * Constant.pathThemePack, its appfilter imported with DatabaseAppfilter. Each pack image has its own
 * size, so a decoded icon's size tells which file it came from; the app icon's bounds after drawing
 * at 48x48 show the scale it was composed at.
 */
@RunWith(RobolectricTestRunner.class)
public class IconPackThemeTest {
    /**
     * Sizes differ from each other and from 48, the size draw() uses.
     */
    private static final int BACK = 11;
    private static final int MASK = 13;
    private static final int UPON = 15;
    private static final int PACK_IMAGE = 17;
    private static final String WIDE_ROWS =
            "<iconback img1=\"back\"/><iconmask img1=\"mask\"/><iconupon img1=\"upon\"/>";

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The pack sits under Constant.pathThemePack, which the app reads too, so setUp and tearDown
     * delete that whole root.
     */
    private final File pack = new File(Constant.pathThemePack + "testpack");
    private final File drawables = new File(pack, "icons/drawable-xxhdpi");
    /**
     * A ColorDrawable has no intrinsic size, so its bounds after drawing come only from how the
     * icon was composed.
     */
    private final Drawable appIcon = new ColorDrawable(Color.GREEN);
    private LauncherActivityInfoCompat app;

    @Before
    public void setUp() throws Exception {
        // Deleting first means no pack or image from an earlier test is found.
        Testing.delete(new File(Constant.pathThemePack));
        drawables.mkdirs();
        new IconPackTheme(context).setTheme("testpack");
        ComponentName main = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        // The package manager now returns appIcon for this component.
        shadowOf(context.getPackageManager()).addActivityIcon(main, appIcon);
        ActivityInfo info = new ActivityInfo();
        info.packageName = main.getPackageName();
        info.name = main.getClassName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = main.getPackageName();
        app = new LauncherActivityInfoCompat(info);
        image("back", BACK);
        image("mask", MASK);
        image("upon", UPON);
    }

    @After
    public void tearDown() {
        Testing.delete(new File(Constant.pathThemePack));
    }

    @Test
    public void anAppWithARowGetsItsPackImageOnceStorageIsGranted() throws Exception {
        appfilter(WIDE_ROWS + item("clock_icon"));
        image("clock_icon", PACK_IMAGE);
        // Without storage permission no icon comes back, though the row and image exist.
        assertNull(icon());
        grantStorage();
        // Width 17 shows clock_icon.png was decoded, not a back, mask or upon image.
        assertEquals(PACK_IMAGE, icon().getIntrinsicWidth());
        // myDataBase is private, so reflection reads the connection held by the shared
        // IconPackTheme.datahelper.
        Field database = DatabaseAppfilter.class.getDeclaredField("myDataBase");
        database.setAccessible(true);
        assertFalse(((SQLiteDatabase) database.get(IconPackTheme.datahelper)).isOpen()); // closed again
    }

    @Test
    public void anAppWithoutARowIsComposedFromBackMaskAndUpon() throws Exception {
        appfilter(WIDE_ROWS);
        grantStorage();
        Drawable icon = icon();
        assertTrue(icon instanceof CustomDrawable);
        String drawn = draw(icon);
        // back, then the app icon cut by the mask, then upon
        assertTrue(drawn, drawn.matches(String.format(
                "(?s).* %1$d x %1$d .*/mask\\.png scaled .* %2$d x %2$d .*", BACK, UPON)));
        assertEquals(new Rect(0, 0, 48, 48), appIcon.getBounds());   // no scale row: full size

        // A pack without its mask image still shows the app icon, unmasked.
        new File(drawables, "mask.png").delete();
        // Zeroing the bounds first means 48x48 afterwards can only come from this draw.
        appIcon.setBounds(0, 0, 0, 0);
        draw(icon());
        assertEquals(new Rect(0, 0, 48, 48), appIcon.getBounds());
    }

    @Test
    public void theScaleRowShrinksTheAppIconAndABadOneGivesNoIcon() throws Exception {
        grantStorage();
        appfilter(WIDE_ROWS + "<scale factor=\"0.5\"/>");
        draw(icon());
        // 0.5 of 48 is 24; a 24-pixel square centred in 48 leaves 12 on each side, so 12 to 36.
        assertEquals(new Rect(12, 12, 36, 36), appIcon.getBounds());

        appfilter(WIDE_ROWS + "<scale factor=\"big\"/>");
        // A factor that is not a number gives null, not a full-size icon.
        assertNull(icon());
    }

    @Test
    public void withoutAppfilterTheImageNamedByPackageIsUsedElseAMaskedIconAtScale08() throws Exception {
        // No storage permission is needed on this route.
        image("icon_pattern", BACK);
        image("icon_mask", MASK);
        draw(icon());   // a back image is found, else no icon; the mask draws the app icon at 0.8
        // 48 x 0.8 is 38.4; the bounds are a 38-pixel square starting at 4, so 4 + 38 = 42.
        assertEquals(new Rect(4, 4, 42, 42), appIcon.getBounds());

        image("com.example.clock", PACK_IMAGE);
        // An image named after the package is used instead of a composed icon, as width 17 shows.
        assertEquals(PACK_IMAGE, icon().getIntrinsicWidth());
    }

    @Test
    public void theCalendarRowNamesTodaysImage() throws Exception {
        appfilter(WIDE_ROWS + item("calendar"));
        image("calendar", BACK);
        // Two candidates: calendar at 11 and the day's image at 17, named with dayOfMonth() + 1;
        // width 17 shows the day's image wins.
        image("calendar_" + (PixelIconProvider.dayOfMonth() + 1), PACK_IMAGE);
        grantStorage();
        assertEquals(PACK_IMAGE, icon().getIntrinsicWidth());
    }

    private Drawable icon() {
        // A new IconPackTheme on every call, so no instance state carries over between lookups.
        return new IconPackTheme(context).getIconDraw(app);
    }

    private void grantStorage() {
        shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String item(String drawable) {
        // Maps the clock component to the given drawable name.
        return "<item component=\"ComponentInfo{com.example.clock/com.example.clock.Main}\" drawable=\""
                + drawable + "\"/>";
    }

    /** Writes the pack's xml/appfilter.xml and imports it as the app does. */
    private void appfilter(String rows) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>" + rows + "</resources>";
        File file = new File(pack, "xml/appfilter.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // Each import replaces the table's rows, so only the rows passed to this call remain.
        DatabaseAppfilter database = new DatabaseAppfilter(context);
        database.openDataBase();
        database.insertAppconfig(ToolUtils.getStringFromFile(file.getPath()));
        database.close();
    }

    /** Writes a size x size png into the pack's density folder. */
    private void image(String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(drawables, name + ".png"))) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws the icon at 48x48 and returns what the canvas recorded. */
    private static String draw(Drawable drawable) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        // Bounds are set before drawing because the composed icon places its layers from them.
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(canvas);
        // The description lists the canvas's draw calls in order, which the tests match against.
        return shadowOf(canvas).getDescription();
    }
}
