/*
 * Starts RandomActivity, which fetches an image from RandomActivity.source and sets it as the
 * wallpaper. The first test checks that the bitmap matches the display's pixel size and that the
 * success toast appears. The second test redirects the source to a missing path and expects a
 * failure toast with no wallpaper set. StandIns.start restores the source in each setUp.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import ch.calteria.lawnchair.personal.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** RandomActivity: a random image of the screen's size becomes the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class RandomActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
    }

    @Test
    public void setsAScreenSizedRandomImageAsTheWallpaper() throws Exception {
        // The fetch starts during setup, with no click needed, so the test only waits for the
        // wallpaper.
        RandomActivity activity = Robolectric.buildActivity(RandomActivity.class).setup().get();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // The wallpaper must match the display in pixels, not the image's own size.
        assertEquals(screen.widthPixels, wallpaper.getWidth());
        assertEquals(screen.heightPixels, wallpaper.getHeight());
        assertEquals("Set wallpaper successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingSourceToastsCantSetWallpaper() throws Exception {
        // This static field is restored by StandIns.start in the next test's setUp.
        RandomActivity.source = server.url() + "/missing/";
        RandomActivity activity = Robolectric.buildActivity(RandomActivity.class).setup().get();
        waitFor(() -> "Can't set wallpaper".equals(ShadowToast.getTextOfLatestToast()));
        // On failure no wallpaper bitmap is recorded.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
