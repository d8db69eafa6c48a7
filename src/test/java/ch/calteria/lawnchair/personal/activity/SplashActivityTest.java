/*
 * Walks SplashActivity's first-run screens. choose presses Start, picks a style and presses Next,
 * waiting for each layout to appear. The custom style fetches the detail for the app, downloads
 * and unpacks its theme, and applies the icon pack, label colour and wallpaper. It also requests
 * the fullscreen ad and clears the first_run flag. The default style only clears the flag. Detail
 * failures must show a toast, and after a failed request Next must work again.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.view.View;

import ch.calteria.lawnchair.Utilities;
import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.util.Constant;

import com.appsflyer.adx.utils.Prefs;
import com.marvelstudio.blackpanther.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StandInServer;

import static ch.calteria.lawnchair.personal.Testing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First-run setup: the custom choice downloads and applies the app's own theme; default skips it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        clearPacks();
    }

    @After
    public void tearDown() {
        clearPacks();
    }

    /** Start, pick a style, press Next. */
    private SplashActivity choose(int style) throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both waits are needed, since the start layout and the style choice appear only after
        // asynchronous steps of the screen.
        waitFor("start button", () -> activity.findViewById(R.id.layout_start).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnStart).performClick();
        waitFor("style choice", () -> activity.findViewById(R.id.layout_custom_themes).getVisibility() == View.VISIBLE);
        activity.findViewById(style).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        return activity;
    }

    @Test
    public void customStyleDownloadsAndAppliesTheAppTheme() throws Exception {
        // The write permission is granted only on the custom path, which saves the pack; the
        // default test grants nothing.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        SplashActivity activity = choose(R.id.themes_custom);
        waitFor("setup to finish", activity::isFinishing);
        // The fullscreen ad of placement_full (352) is asked for and reports its events.
        waitFor("fullscreen ad", () -> server.events().stream().anyMatch(e -> e.endsWith(" 352")));

        // The detail for this app id is the first catalogue theme, "Midnight Blue" (#1A237E).
        String pack = Constant.pathThemePack + "midnightblue";
        // The folder name is the theme title in lower case without spaces.
        assertTrue(new File(pack + "/config.xml").exists());
        assertTrue(new File(pack + "/icons/drawable-xxhdpi/iconback.png").exists());
        assertEquals("midnightblue", Utilities.getPrefs(app).getIconPackPackage());
        assertEquals(Color.parseColor("#1A237E"), Utilities.getPrefs(app).getIntPref("pref_workspaceLabelColor", 0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Default true: the assertion fails if the flag was never written at all.
        assertFalse(Prefs.get().getBoolean("first_run", true));
        // The import runs in the background, so the test waits until the table holds 8 rows.
        waitFor("appfilter import", () -> appfilterRows(app) == 8);
    }

    @Test
    public void anUnreadableOrFailedDetailIsReportedOnScreen() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // A reply without the theme's fields (the catalogue's page) is told from the main thread.
        Constant.urlDetail = server.url() + "/launcher/theme.php?a=b";
        // This activity is not kept; only its toast is checked.
        choose(R.id.themes_custom);
        waitFor("toast", () -> "Can't Download Theme".equals(ShadowToast.getTextOfLatestToast()));

        // A failed request is told, and Next can be pressed again.
        Constant.urlDetail = server.url() + "/launcher/missing.php?a=b";
        SplashActivity failed = choose(R.id.themes_custom);
        // Next is enabled again once the failure has been handled, so the user can retry.
        waitFor("Next again", () -> failed.findViewById(R.id.btnNext).isEnabled());
        assertEquals(app.getString(R.string.failconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultStyleOnlyEndsTheFirstRun() throws Exception {
        SplashActivity activity = choose(R.id.themes_default);
        // Finishes synchronously with the default style; nothing needs to be waited for.
        assertTrue(activity.isFinishing());
        assertFalse(Prefs.get().getBoolean("first_run", true));
        // Not even the pack folder is created on this path.
        assertFalse(new File(Constant.pathThemePack).exists());
    }
}
