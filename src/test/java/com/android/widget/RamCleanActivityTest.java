/*
 * Drives RamCleanActivity against Robolectric's ActivityManager and ConnectivityManager shadows.
 * The test seeds two running processes and the available memory, then waits on the activity's
 * animation. It then checks the last package killed, the free-memory text, the success view, the
 * confetti, the banner and the back button. bannerAsks reads AdView's private requestCallback by
 * reflection to tell whether the banner has started a request.
 */
package com.android.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import ch.calteria.lawnchair.personal.StandIns;

import com.appsflyer.adx.AdView;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.Arrays;

import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The memory cleaner: processes killed, free memory shown, then success, confetti and back button. */
@RunWith(RobolectricTestRunner.class)
public class RamCleanActivityTest {
    @Before
    public void setUp() {
        StandIns.start();
        // Animation frames wait for the clock, which only the tests move.
        ShadowChoreographer.setPaused(true);
    }

    /** Whether the banner made its request callback, as it does only to ask the ad API. */
    private static boolean bannerAsks(RamCleanActivity activity) throws Exception {
        // The field is looked up by name, so renaming it in AdView makes this helper throw
        // NoSuchFieldException rather than fail an assertion.
        Field callback = AdView.class.getDeclaredField("requestCallback");
        callback.setAccessible(true);
        return callback.get(activity.findViewById(R.id.xyz_ram_clean_Ads)) != null;
    }

    @Test
    public void killsBackgroundProcessesThenShowsFreeMemorySuccessConfettiAndBack() throws Exception {
        ShadowActivityManager manager = shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
        // getBackgroundPackage reports only the latest package passed to killBackgroundProcesses,
        // so expecting com.example.notes shows that the second process was killed last.
        manager.setProcesses(Arrays.asList(process("com.example.music"), process("com.example.notes")));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 << 29 bytes is 1.5 × 2^30, which convertStorage shows as 1.5 GB.
        memory.availMem = 3L << 29;
        manager.setMemoryInfo(memory);
        RamCleanActivity activity = Robolectric.buildActivity(RamCleanActivity.class).setup().get();
        View success = activity.findViewById(R.id.xyz_ram_clean_layout_success);
        View back = activity.findViewById(R.id.xyz_ram_clean_btnBack);
        waitFor(success::isShown);
        assertTrue(((KonfettiView) activity.findViewById(R.id.xyz_ram_clean_viewKonfetti)).isActive());
        // Online, the back button is still hidden when the success view and the confetti appear,
        // and it shows only on a later frame.
        assertFalse(back.isShown());
        waitFor(back::isShown);
        assertEquals("com.example.notes", manager.getBackgroundPackage());
        assertEquals("Free memory: 1.5 GB", ((TextView) activity.findViewById(R.id.tvFree)).getText().toString());
        // With a network, the banner is visible and has started its request.
        assertTrue(activity.findViewById(R.id.xyz_ram_clean_Ads).isShown());
        assertTrue(bannerAsks(activity));
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheBannerIsHiddenAndAsksNothing() throws Exception {
        // No active network, so the activity runs its offline path.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RamCleanActivity activity = Robolectric.buildActivity(RamCleanActivity.class).setup().get();
        waitFor(activity.findViewById(R.id.xyz_ram_clean_layout_success)::isShown);
        // Offline the back button comes with the success view, not after the zoom-out.
        assertTrue(activity.findViewById(R.id.xyz_ram_clean_btnBack).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.xyz_ram_clean_Ads).getVisibility());
        assertFalse(bannerAsks(activity));
    }

    @Test
    public void convertStorageUsesTheLargestWholeUnitWithOneDecimal() {
        // 1023 stays in bytes with no decimal, and 1024 is 1.0 KB. 3 << 19 is 1.5 × 2^20, so 1.5
        // MB. 2^30 − 1 is 1023.999… MB, which rounds to 1024.0 MB because the unit is chosen
        // before rounding to one decimal.
        assertEquals("1023 B", StorageUtils.convertStorage(1023));
        assertEquals("1.0 KB", StorageUtils.convertStorage(1024));
        assertEquals("1.5 MB", StorageUtils.convertStorage(3L << 19));
        assertEquals("1024.0 MB", StorageUtils.convertStorage((1L << 30) - 1));
        assertEquals("2.0 GB", StorageUtils.convertStorage(2L << 30));
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg) {
        // Pid 0, with the process name as its only package.
        return new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[] {pkg});
    }
}
