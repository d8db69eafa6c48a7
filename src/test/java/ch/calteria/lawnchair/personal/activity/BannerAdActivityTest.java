/*
 * Drives BannerAdActivity, which is started with a "data" extra in JSON carrying a target package
 * and a placement id. For a package that is not installed, the tests check the AdView and its
 * loading dialog. For an installed one they check the launch, and they also cover every way the
 * screen closes. Two private fields of AdView, placementId and adListener, are read by reflection,
 * so renaming them breaks these tests with NoSuchFieldException.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import ch.calteria.lawnchair.personal.StandIns;

import com.appsflyer.adx.AdView;
import com.appsflyer.adx.OnAdViewListener;
import com.marvelstudio.blackpanther.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import static ch.calteria.lawnchair.personal.Testing.install;
import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut banner screen: an installed target launched, else the banner asked for; every way out. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdActivityTest {
    @Before
    public void setUp() {
        StandIns.start();
    }

    private static BannerAdActivity start(String pkg) {
        // The JSON is built by concatenation, so pkg must not contain quotes; placement "351" is
        // what the first test expects to find in the AdView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerAdActivity.class)
                .putExtra("data", "{\"package_name\":\"" + pkg + "\",\"placement_id\":\"351\"}");
        return Robolectric.buildActivity(BannerAdActivity.class, intent).setup().get();
    }

    @Test
    public void asksForTheBannerUnderTheLoadingDialogAndClosesOnTheCloseButton() throws Exception {
        BannerAdActivity activity = start("com.example.absent");
        Field placement = AdView.class.getDeclaredField("placementId");
        placement.setAccessible(true);
        assertEquals("351", placement.get(activity.adView)); // the shortcut's own placement
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog is already showing once setup returns.
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getTitle().toString());
        // The ad API's answer (no ad, the keys being emptied) reaches the AdView.
        waitFor(() -> ShadowLog.getLogsForTag("AdSdk").stream().anyMatch(l -> l.msg != null && l.msg.contains("no placement")));
        // The screen stays open after the answer; only the close button ends it here.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnCloseAd).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedTargetAppIsLaunchedInstead() {
        install("com.example.notes");
        BannerAdActivity activity = start("com.example.notes");
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns the earliest recorded start and removes it from the
        // record.
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertEquals("com.example.notes", launched.getComponent().getPackageName());

        // Installed without a launcher activity: nothing to launch, the screen just closes.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.service";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        BannerAdActivity unlaunchable = start("com.example.service");
        assertTrue(unlaunchable.isFinishing());
        assertNull(shadowOf(unlaunchable).getNextStartedActivity());
    }

    @Test
    public void closesOnAdErrorOrClickOrAfterTenSecondsWithoutAnAd() throws Exception {
        BannerAdActivity failed = start("com.example.absent");
        // The error argument is passed as null; the activity still finishes and dismisses its
        // loading dialog.
        listenerOf(failed.adView).onError(null);
        assertTrue(failed.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BannerAdActivity clicked = start("com.example.absent");
        clicked.adView.performClick();
        assertTrue(clicked.isFinishing());

        BannerAdActivity waiting = start("com.example.absent");
        // 9900 ms and then 100 ms more pin the close to exactly 10 s of looper time: not before,
        // but no later than that.
        shadowOf(waiting.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(waiting.isFinishing());
        shadowOf(waiting.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(waiting.isFinishing());
    }

    /** The activity's listener, which the AdView's ad sources call. */
    private static OnAdViewListener listenerOf(AdView adView) throws Exception {
        Field field = AdView.class.getDeclaredField("adListener");
        field.setAccessible(true);
        return (OnAdViewListener) field.get(adView);
    }
}
