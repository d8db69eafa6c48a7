package ch.calteria.lawnchair.personal.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import ch.calteria.lawnchair.compat.LauncherActivityInfoCompat;
import ch.calteria.lawnchair.personal.WallpaperTestSupport;
import ch.calteria.lawnchair.personal.helper.DatabaseAppfilter;
import ch.calteria.lawnchair.pixelify.PixelIconProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * IconPackTheme.getIconDraw, as the launcher asks it for an app's icon: a pack unpacked under
 * Constant.pathThemePack, its appfilter imported with DatabaseAppfilter. Icons are drawn at 48x48
 * and checked by pixel colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackThemeTest {
    private static final int APP = Color.GREEN;
    private static final int BACK = Color.BLUE;
    private static final int UPON = Color.YELLOW;
    private static final int PACK_IMAGE = Color.RED;
    /** Pack-wide rows: back, a mask cutting a band at the left, an upon band at the bottom. */
    private static final String WIDE_ROWS =
            "<iconback img1=\"back\"/><iconmask img1=\"mask\"/><iconupon img1=\"upon\"/>";

    private final Application context = RuntimeEnvironment.getApplication();
    private final File pack = new File(Constant.pathThemePack + "testpack");
    private final File drawables = new File(pack, "icons/drawable-xxhdpi");
    private LauncherActivityInfoCompat app;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.delete(new File(Constant.pathThemePack));
        drawables.mkdirs();
        new IconPackTheme(context).setTheme("testpack");
        ComponentName main = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addActivityIcon(main, new ColorDrawable(APP));
        ActivityInfo info = new ActivityInfo();
        info.packageName = main.getPackageName();
        info.name = main.getClassName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = main.getPackageName();
        app = new LauncherActivityInfoCompat(info);
        image("back", (x, y) -> BACK);
        image("mask", (x, y) -> x < 8 ? Color.BLACK : Color.TRANSPARENT);
        image("upon", (x, y) -> y >= 40 ? UPON : Color.TRANSPARENT);
    }

    @After
    public void tearDown() {
        WallpaperTestSupport.delete(new File(Constant.pathThemePack));
    }

    @Test
    public void anAppWithARowGetsItsPackImageOnceStorageIsGranted() throws Exception {
        appfilter(WIDE_ROWS + item("clock_icon"));
        image("clock_icon", (x, y) -> PACK_IMAGE);
        assertNull(icon());
        grantStorage();
        assertEquals(PACK_IMAGE, draw(icon()).getPixel(24, 24));
    }

    @Test
    public void anAppWithoutARowIsComposedFromBackMaskAndUpon() throws Exception {
        appfilter(WIDE_ROWS);
        grantStorage();
        Bitmap icon = draw(icon());
        assertEquals(BACK, icon.getPixel(4, 24));     // the mask cuts the app icon out
        assertEquals(APP, icon.getPixel(24, 24));
        assertEquals(APP, icon.getPixel(44, 4));      // no scale row: the icon fills the square
        assertEquals(UPON, icon.getPixel(24, 44));
    }

    @Test
    public void theScaleRowShrinksTheAppIconAndABadOneGivesNoIcon() throws Exception {
        grantStorage();
        appfilter(WIDE_ROWS + "<scale factor=\"0.5\"/>");
        Bitmap icon = draw(icon());
        assertEquals(BACK, icon.getPixel(44, 4));
        assertEquals(APP, icon.getPixel(24, 24));

        appfilter(WIDE_ROWS + "<scale factor=\"big\"/>");
        assertNull(icon());
    }

    @Test
    public void withoutAppfilterTheImageNamedByPackageIsUsedElseAMaskedIconAtScale08() throws Exception {
        // No storage permission is needed on this route.
        image("icon_pattern", (x, y) -> BACK);
        image("icon_mask", (x, y) -> Color.BLACK);
        Bitmap icon = draw(icon());
        assertEquals(BACK, icon.getPixel(1, 24));
        assertEquals(APP, icon.getPixel(24, 24));

        image("com.example.clock", (x, y) -> PACK_IMAGE);
        assertEquals(PACK_IMAGE, draw(icon()).getPixel(1, 24));
    }

    @Test
    public void theCalendarRowNamesTodaysImage() throws Exception {
        appfilter(WIDE_ROWS + item("calendar"));
        image("calendar", (x, y) -> BACK);
        image("calendar_" + (PixelIconProvider.dayOfMonth() + 1), (x, y) -> PACK_IMAGE);
        grantStorage();
        assertEquals(PACK_IMAGE, draw(icon()).getPixel(24, 24));
    }

    private Drawable icon() {
        return new IconPackTheme(context).getIconDraw(app);
    }

    private void grantStorage() {
        shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String item(String drawable) {
        return "<item component=\"ComponentInfo{com.example.clock/com.example.clock.Main}\" drawable=\""
                + drawable + "\"/>";
    }

    /** Writes the pack's xml/appfilter.xml and imports it as the app does. */
    private void appfilter(String rows) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>" + rows + "</resources>";
        File file = new File(pack, "xml/appfilter.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        DatabaseAppfilter database = new DatabaseAppfilter(context);
        database.openDataBase();
        database.insertAppconfig(ToolUtils.getStringFromFile(file.getPath()));
        database.close();
    }

    private interface Paint {
        int colour(int x, int y);
    }

    /** Writes a 48x48 png into the pack's density folder. */
    private void image(String name, Paint paint) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                bitmap.setPixel(x, y, paint.colour(x, y));
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(drawables, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
