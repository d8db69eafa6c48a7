/*
 * Drives WebAdActivity through its three outcomes by starting it with a JSON "data" extra, then
 * reading what Robolectric recorded: the URL the WebView loaded, the intent the activity started,
 * whether it is finishing, and whether the latest dialog still shows. Each case gets a new
 * activity from start(), and the link URLs point at the server started in setUp.
 */
package ch.calteria.lawnchair.personal.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import ch.calteria.lawnchair.personal.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static ch.calteria.lawnchair.personal.Testing.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut web ad screen: installed app, store link or web page; the dialog gone on every exit. */
@RunWith(RobolectricTestRunner.class)
public class WebAdActivityTest {
    private String server;

    @Before
    public void setUp() {
        // Base URL of the server; tests append a path and query to it.
        server = StandIns.start().url();
    }

    private static ActivityController<WebAdActivity> start(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAdActivity.class).putExtra("data", data);
        // setup() runs create, start and resume, so whatever the activity decides from its extra
        // has already happened when start returns.
        return Robolectric.buildActivity(WebAdActivity.class, intent).setup();
    }

    private static boolean dialogShowing() {
        // Reads the most recent dialog Robolectric saw created, which the tests treat as the
        // activity's loading dialog.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void loadsAnOtherLinkInTheWebViewUnderTheDialogUntilThePageHasLoaded() {
        String url = server + "/store/app?id=com.example.notes";
        WebAdActivity activity = start("{\"package_name\":\"com.example.notes\",\"url\":\"" + url + "\"}").get();
        // The cast holds only while the WebView is the activity's whole content view.
        WebView webView = (WebView) shadowOf(activity).getContentView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(dialogShowing());
        // The shadow WebView only records loadUrl, so the test fires onPageFinished itself to end
        // the load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(dialogShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launchesAnInstalledAppOrOpensTheStoreByPackage() {
        install("com.example.music");
        ActivityController<WebAdActivity> installed = start("{\"package_name\":\"com.example.music\"}");
        Intent launched = shadowOf(installed.get()).getNextStartedActivity();
        assertEquals("com.example.music", launched.getComponent().getPackageName());
        assertTrue(installed.get().isFinishing());
        // Destroying the finished activity is what lets the next line show the dialog is gone on
        // this path.
        installed.destroy();
        assertFalse(dialogShowing());

        // No URL: the store is opened by package name.
        WebAdActivity store = start("{\"package_name\":\"com.example.weather\"}").get();
        assertEquals("market://details?id=com.example.weather", shadowOf(store).getNextStartedActivity().getDataString());
        assertTrue(store.isFinishing());
        assertFalse(dialogShowing());

        // An empty object, with neither package nor URL, closes the screen at once.
        assertTrue(start("{}").get().isFinishing());
        assertFalse(dialogShowing());

        // Installed without a launcher activity: nothing is launched and the screen closes.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.service";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        WebAdActivity unlaunchable = start("{\"package_name\":\"com.example.service\"}").get();
        assertTrue(unlaunchable.isFinishing());
        // null proves the store is not opened either, even though the package has no launcher
        // entry.
        assertNull(shadowOf(unlaunchable).getNextStartedActivity());
    }

    @Test
    public void aLinkThatNoAppHandlesOnlyClosesTheAd() {
        String url = server + "/store/app?id=com.example.notes";
        WebAdActivity activity = start("{\"url\":\"" + url + "\"}").get();
        WebView webView = (WebView) shadowOf(activity).getContentView();
        // With checkActivities on, starting an intent no activity resolves throws
        // ActivityNotFoundException, as it would on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the WebView is told not to load the link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nohandler://x"));
        assertTrue(activity.isFinishing());
    }
}
