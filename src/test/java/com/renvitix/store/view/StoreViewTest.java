/*
 * Drives StoreActivity and StoreView against the server that StandIns.start returns, whose
 * catalogue lists five apps. install marks packages as installed so the store leaves them out. The
 * tests follow the list from loading to a tapped install, then a StoreView built in code and
 * pointed at another catalogue through StoreConfig.baseUrl. They end with the next page on
 * scrolling and the error view.
 */
package com.renvitix.store.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.activity.StoreActivity;

import com.renvitix.store.AppResources.IdRes;
import com.renvitix.store.config.StoreConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static ch.calteria.lawnchair.personal.Testing.install;
import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app store: the apps not installed, the install tap, the next page and the error view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h100dp")
public class StoreViewTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
    }

    private static StoreActivity open() {
        return Robolectric.buildActivity(StoreActivity.class).setup().get();
    }

    private static RecyclerView list(StoreActivity activity) {
        return (RecyclerView) activity.findViewById(IdRes.rcData);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(IdRes.tvTitle)).getText().toString();
    }

    @Test
    public void listsTheAppsNotInstalledThreeToARowAndOpensATappedInstall() throws Exception {
        // With weather installed, four of the five apps remain to list.
        install("com.example.weather");
        StoreActivity activity = open();
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Wallpapers HD", title(list.getChildAt(0)));
        assertEquals("Notes Pad", title(list.getChildAt(1)));

        // The install area of the first row starts an activity on a store link whose id is that
        // app's package. The tap also adds one to clicks in the click_handler preferences.
        list.getChildAt(0).findViewById(IdRes.layout_install).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "/store/app?id=com.example.wallpapers", opened.getDataString());
        assertEquals(1, activity.getSharedPreferences("click_handler", Context.MODE_PRIVATE).getInt("clicks", 0));
    }

    @Test
    public void aViewBuiltInCodeListsEntriesMissingFieldsAndAnUnhandledLinkDoesNothing() throws Exception {
        // The catalogue's items have no icon and no banner.
        StoreConfig.baseUrl = server.url() + "/launcher/theme.php?a=b";
        StoreActivity activity = open();
        StoreView store = new StoreView(activity);
        activity.setContentView(store);
        // The fetch of this view built in code starts only with the onLoadUrl call.
        store.onLoadUrl(activity);
        RecyclerView list = (RecyclerView) store.findViewById(IdRes.rcData);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("Midnight Blue", title(list.getChildAt(0)));

        // With checkActivities on, startActivity throws when no activity handles the intent. The
        // tap below must still not crash, and it leaves clicks at 0.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(IdRes.layout_install).performClick();
        assertEquals(0, activity.getSharedPreferences("click_handler", Context.MODE_PRIVATE).getInt("clicks", 0));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPage() throws Exception {
        StoreActivity activity = open();
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        StoreView store = (StoreView) activity.findViewById(IdRes.storeView);
        // In the short window that @Config sets, 1000 pixels reach the end of the list. The view
        // then shows a loading toast and moves page to 2.
        list.scrollBy(0, 1000);
        assertEquals("loading", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.page);
    }

    @Test
    public void showsTheErrorViewWhenNoAppIsLeftOrTheFetchFails() throws Exception {
        // With all five installed, nothing is left to list, so the error view is shown.
        for (String app : new String[] {"wallpapers", "weather", "notes", "music", "flashlight"}) {
            install("com.example." + app);
        }
        View empty = open().findViewById(IdRes.layoutError);
        waitFor(empty::isShown);

        // StoreView copies the address when it is built.
        StoreConfig.baseUrl = server.url() + "/gone?";
        // A path the server does not serve makes the fetch fail, which shows the error view and
        // hides the list.
        StoreActivity failed = open();
        View error = failed.findViewById(IdRes.layoutError);
        waitFor(error::isShown);
        assertEquals(View.GONE, list(failed).getVisibility());
    }
}
