/*
 * Builds InstallActivity with a "package" extra and checks its outcomes. Apply stores the package
 * as the icon pack and starts Launcher before finishing. Dismiss finishes with nothing started or
 * stored, and an activity without any extras finishes during setup.
 */
package ch.calteria.lawnchair.personal.activity;

import android.content.Intent;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.preferences.PreferenceProvider;

import com.marvelstudio.blackpanther.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** InstallActivity: the offer to apply a newly installed icon pack. */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {
    private static InstallActivity offer(String packageName) {
        return Robolectric.buildActivity(InstallActivity.class,
                new Intent().putExtra("package", packageName)).setup().get();
    }

    @Test
    public void applyStoresTheIconPackAndOpensTheLauncher() {
        // The extra is given with the "package:" prefix, and the assertion below expects the
        // stored name without it.
        InstallActivity activity = offer("package:com.example.iconpack");
        activity.findViewById(R.id.btnAplly).performClick();
        assertEquals("com.example.iconpack",
                PreferenceProvider.INSTANCE.getPreferences(activity).getIconPackPackage());
        assertEquals(Launcher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissAndMissingExtrasCloseWithoutApplying() {
        // A plain package name here; the Dismiss path never stores it.
        InstallActivity activity = offer("com.example.iconpack");
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnDismiss).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", PreferenceProvider.INSTANCE.getPreferences(activity).getIconPackPackage());

        // Built without any intent, so the "package" extra is absent.
        assertTrue(Robolectric.buildActivity(InstallActivity.class).setup().get().isFinishing());
    }
}
