/*
 * Opens PreviewWallpaperActivity on a 96x96 image from the local server, then checks its two
 * buttons. Save sets that image as the system wallpaper, toasts, starts Launcher and asks for the
 * fullscreen ad. Cancel only finishes. The ad check counts events on the shared server before and
 * after the click, because events from earlier tests stay recorded on it.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.personal.StandIns;

import com.marvelstudio.blackpanther.R;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PreviewWallpaperActivity: shows the "url" image; Save sets it as the wallpaper, Cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class PreviewWallpaperActivityTest {
    private StandInServer server;
    private PreviewWallpaperActivity activity;
    private WallpaperManager wallpapers;

    @Before
    public void setUp() {
        // The server is kept so that the test can read its recorded events.
        server = StandIns.start();
        activity = Robolectric.buildActivity(PreviewWallpaperActivity.class,
                new Intent().putExtra("url", server.url() + "/img/wall1.jpg")).setup().get();
        wallpapers = WallpaperManager.getInstance(activity);
    }

    @Test
    public void saveSetsTheWallpaperShowsTheAdAndOpensTheLauncher() throws Exception {
        ImageView image = activity.findViewById(R.id.imgBG);
        // The image arrives asynchronously; Save is pressed only once it is shown.
        waitFor(() -> image.getDrawable() != null);
        // Ad events are matched by a trailing space plus the placement id from resources.
        String placement = " " + activity.getString(R.string.placement_full);
        // The count taken before the click keeps events from earlier tests from satisfying the
        // wait below.
        long adEventsBefore = server.events().stream().filter(e -> e.endsWith(placement)).count();

        activity.findViewById(R.id.btnSave).performClick();
        waitFor(activity::isFinishing);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The stand-in serves 96x96 images.
        assertEquals(96, wallpaper.getWidth());
        assertEquals(96, wallpaper.getHeight());
        assertEquals("Set wallpaper successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Launcher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The fullscreen ad is asked for, shown by the ads stand-in and its events logged.
        waitFor(() -> server.events().stream().filter(e -> e.endsWith(placement)).count() > adEventsBefore);
    }

    @Test
    public void cancelFinishesWithoutSettingTheWallpaper() {
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        // No wallpaper was set and no activity was started.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
