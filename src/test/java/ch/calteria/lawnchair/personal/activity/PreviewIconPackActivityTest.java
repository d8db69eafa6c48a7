/*
 * Opens PreviewIconPackActivity with the same extras as a catalogue theme from the local server.
 * The download path fetches the pack, unpacks it under Constant.pathThemePack, and on a second
 * press applies it: icon pack, label colour, wallpaper, appfilter import and a restart of the home
 * screen. Other tests cover failed downloads, themes sold through the store app and themes already
 * installed as a package. Packs are cleared before and after each test.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.widget.Button;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.Utilities;
import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.util.Constant;

import com.marvelstudio.blackpanther.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static ch.calteria.lawnchair.personal.Testing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The preview of a catalogue theme: download and apply, installed and store themes, share. */
@RunWith(RobolectricTestRunner.class)
public class PreviewIconPackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String serverUrl;

    @Before
    public void setUp() {
        serverUrl = StandIns.start().url();
        // The write permission lets the activity save packs under Constant.pathThemePack.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Clearing before each test, and again in tearDown, keeps a pack left by one test from
        // changing the button state of the next.
        clearPacks();
    }

    @After
    public void tearDown() {
        clearPacks();
    }

    /** Opens the preview with the extras ThemeAdapter puts for a theme of the server stand-in. */
    private PreviewIconPackActivity open(String title, String pkg, String color, String folder) {
        // open links to the server's /packs/<folder>/theme.themepack; preview takes any link, null
        // included, and returns the controller so a test can drive the lifecycle.
        return preview(title, pkg, color, serverUrl + "/packs/" + folder + "/theme.themepack").get();
    }

    private ActivityController<PreviewIconPackActivity> preview(String title, String pkg, String color, String link) {
        String image = serverUrl + "/img/preview.jpg";
        // "preview" is a JSON array holding one image URL; the header background uses the same
        // image.
        Intent intent = new Intent(app, PreviewIconPackActivity.class).putExtra("preview", "[\"" + image + "\"]")
                .putExtra("link", link).putExtra("title", title)
                .putExtra("price", "Free").putExtra("rate", "4.2").putExtra("size", "3MB").putExtra("color", color)
                .putExtra("package_name", pkg).putExtra("content", "c").putExtra("download", "5K+")
                .putExtra("backgroundhead", image);
        return Robolectric.buildActivity(PreviewIconPackActivity.class, intent).setup();
    }

    @Test
    public void downloadsThenAppliesThePack() throws Exception {
        PreviewIconPackActivity activity = open("Forest Green", "", "#2E7D32", "forest");
        for (String text : new String[] {"Forest Green", "Price: Free", "Size: 3MB", "Downloads: 5K+", "Download"}) {
            assertTrue(text, shows(activity.getWindow().getDecorView(), text));
        }
        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with ?id= and the app's own package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));

        Button button = activity.findViewById(R.id.btnDownload);
        button.performClick();
        // The label turns to "Apply Theme" only after the download and unpacking have finished on
        // other threads.
        waitFor("Apply button", () -> button.getText().toString().equals("Apply Theme"));
        // The pack folder is named from the title in lower case without spaces: "Forest Green"
        // becomes "forestgreen".
        String pack = Constant.pathThemePack + "forestgreen";
        assertTrue(new File(pack + "/config.xml").exists());
        assertTrue(new File(pack + "/wallpaper/default_wallpaper.jpg").exists());

        // A Launcher is started first, so the test can check that applying closes it.
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        button.performClick();
        waitFor("apply to finish", activity::isFinishing);
        // The running home screen is closed and started afresh.
        assertTrue(home.get().isFinishing());
        home.destroy();
        assertEquals("Apply theme successfully!", ShadowToast.getTextOfLatestToast());
        // After 10 s more of looper time the latest toast is still the success message, so nothing
        // shown later replaces it.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the timeout was removed
        assertEquals("Apply theme successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("forestgreen", Utilities.getPrefs(app).getIconPackPackage());
        // The workspace label colour comes from the "color" extra, #2E7D32 here.
        assertEquals(Color.parseColor("#2E7D32"), Utilities.getPrefs(app).getIntPref("pref_workspaceLabelColor", 0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The new Launcher is started from the application, not from the activity, so it is read
        // from the application's shadow.
        assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The appfilter rows are imported in the background, so the test waits until the table
        // holds the pack's 8 rows.
        waitFor("appfilter import", () -> appfilterRows(app) == 8);
    }

    @Test
    public void aFailedDownloadOrUnpackLeavesTheButtonOnDownload() throws Exception {
        // A stale archive of another pack is not taken for a download that failed.
        assertTrue(new File(Constant.pathThemePack).mkdirs());
        // An archive holding only an empty config.xml is written at pathThemePack plus filetype.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Constant.pathThemePack + Constant.filetype))) {
            zip.putNextEntry(new ZipEntry("config.xml"));
            zip.closeEntry();
        }
        PreviewIconPackActivity missing = open("Gone", "", "#000000", "gone");
        missing.findViewById(R.id.btnDownload).performClick();
        // The server has no "gone" pack, so the download fails and the failure toast is shown.
        waitFor("failure toast", () -> "Can't download file, please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", ((Button) missing.findViewById(R.id.btnDownload)).getText().toString());
        assertFalse(new File(Constant.pathThemePack + "gone/config.xml").exists());

        // The download works but holds no pack: the next press downloads again, applying nothing.
        new File(Constant.pathThemePack + Constant.filetype).delete();
        // The link points at an image rather than a pack, so the download succeeds but the
        // unpacking yields nothing.
        PreviewIconPackActivity empty = preview("Empty", "", "#000000", serverUrl + "/img/empty.jpg").get();
        Button button = empty.findViewById(R.id.btnDownload);
        button.performClick();
        // Toast counts go up by one per press: the failure above was the first toast, this
        // download gives the second and the next press gives the third.
        waitFor("download", () -> ShadowToast.shownToastCount() == 2);
        button.performClick();
        waitFor("second download", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("Download", button.getText().toString());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void storeThemeOpensTheStoreAndInstalledThemeIsAppliedByPackage() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Without the store app, a theme without a link opens its store page in the browser.
        PreviewIconPackActivity noStore = preview("Rose Pink", "com.example.theme.rose", "#C2185B", null).get();
        noStore.findViewById(R.id.btnDownload).performClick();
        String page = "https://play.google.com/store/apps/details?id=com.example.theme.rose";
        assertEquals(page, shadowOf(noStore).getNextStartedActivity().getDataString());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        packages.addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // With this launcher filter, the store package resolves a launch intent and the activity
        // treats the store as present.
        packages.addIntentFilterForActivity(store, launcher); // the store app has a launch intent

        ActivityController<PreviewIconPackActivity> controller = preview("Rose Pink", "com.example.theme.rose", "#C2185B",
                serverUrl + "/packs/rose/theme.themepack");
        PreviewIconPackActivity listed = controller.get();
        Button button = listed.findViewById(R.id.btnDownload);
        // A theme package that is not installed, with the store present, gets the store label
        // instead of Download.
        assertEquals("Install on Play Store", button.getText().toString());
        button.performClick();
        Intent opened = shadowOf(listed).getNextStartedActivity();
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
        // The theme's link is handed to the store as the intent's data.
        assertEquals(serverUrl + "/packs/rose/theme.themepack", opened.getDataString());
        // Back from the store without installing: the store again, no pack applied.
        controller.pause().resume();
        button.performClick();
        assertEquals("com.android.vending", shadowOf(listed).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(listed.isFinishing());
        // A theme with no link is sent to its package's page.
        PreviewIconPackActivity unlinked = preview("Rose Pink", "com.example.theme.rose", "#C2185B", null).get();
        unlinked.findViewById(R.id.btnDownload).performClick();
        assertEquals(page, shadowOf(unlinked).getNextStartedActivity().getDataString());

        PackageInfo rose = new PackageInfo();
        rose.packageName = "com.example.theme.rose";
        // Installing the theme's package makes the next preview offer Apply Theme at once.
        packages.installPackage(rose);
        PreviewIconPackActivity installed = open("Rose Pink", "com.example.theme.rose", "#C2185B", "rose");
        button = installed.findViewById(R.id.btnDownload);
        assertEquals("Apply Theme", button.getText().toString());
        button.performClick();
        // Applying an installed package finishes synchronously, with no download and no waiting.
        assertTrue(installed.isFinishing());
        assertEquals("com.example.theme.rose", Utilities.getPrefs(app).getIconPackPackage());
        assertEquals(Color.parseColor("#C2185B"), Utilities.getPrefs(app).getIntPref("pref_workspaceLabelColor", 0));
    }
}
