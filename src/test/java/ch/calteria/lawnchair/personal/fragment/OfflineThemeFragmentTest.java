/*
 * Checks which unpacked theme packs OfflineActivity lists. Each test starts from an empty
 * Constant.pathThemePack with storage permission granted, builds folders under it, opens the
 * activity, then reads its status text and RecyclerView. tearDown clears the packs again, so no
 * folder reaches the next test.
 */
package ch.calteria.lawnchair.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.calteria.lawnchair.personal.activity.OfflineActivity;
import ch.calteria.lawnchair.personal.util.Constant;
import ch.calteria.lawnchair.personal.util.ToolUtils;

import com.marvelstudio.blackpanther.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static ch.calteria.lawnchair.personal.Testing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** OfflineActivity lists the unpacked packs that hold config.xml, or says there are none. */
@RunWith(RobolectricTestRunner.class)
public class OfflineThemeFragmentTest {
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        clearPacks();
        // mkdirs returns false if the folder survived clearPacks, so the assert also proves the
        // test starts empty.
        assertTrue(new File(Constant.pathThemePack).mkdirs());
    }

    @After
    public void tearDown() {
        clearPacks();
    }

    private static View open() {
        return Robolectric.buildActivity(OfflineActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void listsOnlyPacksWithAConfig() throws Exception {
        assertTrue(new File(Constant.pathThemePack + "nightsky").mkdirs());
        new ToolUtils(RuntimeEnvironment.getApplication()).CreateConfig("Night Sky", "d", "1K+", "Free", "5MB", "4", "#000000");
        // Only nightsky gets a config written; halfdone stays a bare folder.
        assertTrue(new File(Constant.pathThemePack + "halfdone").mkdirs());
        View view = open();
        // The list fills asynchronously, so the test waits for the title before it counts.
        waitFor("pack title", () -> shows(view, "Night Sky"));
        assertEquals(View.GONE, view.findViewById(R.id.tvStatus).getVisibility());
        // One item, because halfdone has no config and is left out.
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.rcData)).getAdapter().getItemCount());
    }

    @Test
    public void noPacksShowsTheStatusText() {
        View view = open();
        // Checked right after setup without waiting, so the empty state is there as soon as the
        // activity is up.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rcData).getVisibility());
    }
}
