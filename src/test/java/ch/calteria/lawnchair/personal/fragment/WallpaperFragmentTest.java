/*
 * Checks the wallpaper tab of a newly built ThemeActivity: the grid filled from the server, the
 * preview a tapped image opens, and where "More wallpapers" sends the user. That button's target
 * comes from a network request, so the tests wait for a started intent instead of reading one
 * right after the click. setUp gives every test its own activity, and server gives the base URL
 * that image links start with.
 */
package ch.calteria.lawnchair.personal.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.activity.PreviewWallpaperActivity;
import ch.calteria.lawnchair.personal.activity.ThemeActivity;
import ch.calteria.lawnchair.personal.util.Constant;

import com.marvelstudio.blackpanther.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

import java.util.concurrent.CountDownLatch;

import static ch.calteria.lawnchair.personal.Testing.serveAfter;
import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper tab of ThemeActivity: its grid from Constant.urlwall and "More wallpapers". */
@RunWith(RobolectricTestRunner.class)
public class WallpaperFragmentTest {
    /**
     * Kept so expected image URLs can be built from server.url().
     */
    private StandInServer server;
    private ThemeActivity activity;

    @Before
    public void setUp() {
        server = StandIns.start();
        activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
    }

    @Test
    public void tappingAWallpaperOpensItsPreview() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.grData);
        // wallpapers.json lists four images.
        waitFor(() -> grid.getChildCount() == 4);
        // Index 1 is the second wallpaper, whose image is wall2.jpg.
        grid.getChildAt(1).findViewById(R.id.imgPreview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // The preview gets the full image URL in its "url" extra.
        assertEquals(server.url() + "/img/wall2.jpg", intent.getStringExtra("url"));
    }

    @Test
    public void moreWallpapersOpensTheRedirectInTheBrowserOrLaunchesTheInstalledApp() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnMoreWallpaper).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With no app installed for the redirect, the redirect URL itself is opened in the
        // browser.
        assertEquals(Uri.parse(Constant.domain + "/redirect.php?a=wallpaper"), browser.getData());

        // The redirect's Location names com.example.wallpapers in its id; once installed, it opens.
        ComponentName main = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter is what makes the package launchable.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The second click follows the same redirect and now finds the package installed.
        activity.findViewById(R.id.btnMoreWallpaper).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(main, shadow.getNextStartedActivity().getComponent());
    }

    @Test
    public void moreWallpapersStillOpensAfterTheUserLeft() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer slow = serveAfter(gate, ex -> {
            // The redirect names a package that is never installed, so the browser route is
            // expected.
            ex.getResponseHeaders().set("Location", server.url() + "/store/app?id=com.example.none");
            // A length of -1 sends no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        try {
            // Constant.domain is read when the button is clicked, so it must point at the slow
            // server first.
            Constant.domain = "http://127.0.0.1:" + slow.getAddress().getPort();
            ActivityController<ThemeActivity> screen = Robolectric.buildActivity(ThemeActivity.class).setup();
            screen.get().findViewById(R.id.btnMoreWallpaper).performClick();
            // The screen is destroyed while the request still waits behind the gate.
            screen.pause().stop().destroy();
            gate.countDown();
            // An intent started after destroy is still recorded on the destroyed activity's
            // shadow.
            waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        } finally {
            slow.stop(0);
        }
    }
}
