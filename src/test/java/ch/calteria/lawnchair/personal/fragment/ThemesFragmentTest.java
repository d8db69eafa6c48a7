/*
 * Exercises the first tab of ThemeActivity against HTTP servers: the one from StandIns.start()
 * serves the normal catalogue, and short-lived HttpServer instances serve a second page or a
 * delayed reply. A test points the fragment at a server by assigning the static Constant.urlTheme
 * before the request is made. Loading runs off the main thread, so tests wait for arrayList, the
 * views or a toast to change.
 */
package ch.calteria.lawnchair.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.activity.OfflineActivity;
import ch.calteria.lawnchair.personal.activity.ThemeActivity;
import ch.calteria.lawnchair.personal.model.ThemeModel;
import ch.calteria.lawnchair.personal.util.Constant;

import com.marvelstudio.blackpanther.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static ch.calteria.lawnchair.personal.Testing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The online catalogue tab of ThemeActivity: listing, paging, retry and the offline button. */
@RunWith(RobolectricTestRunner.class)
public class ThemesFragmentTest {
    private String serverUrl;

    @Before
    public void setUp() {
        serverUrl = StandIns.start().url();
    }

    private static ThemesFragment open() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The cast fails if the first fragment is not a ThemesFragment.
        return (ThemesFragment) activity.getSupportFragmentManager().getFragments().get(0); // the first tab
    }

    @Test
    public void listsTheCatalogueAndOpensTheOfflineThemes() throws Exception {
        ThemesFragment fragment = open();
        View view = fragment.getView();
        waitFor("catalogue titles", () -> shows(view, "Midnight Blue") && shows(view, "Forest Green"));
        // The adapter holds all four entries of the first page, not only the two titles waited
        // for.
        assertEquals(4, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        view.findViewById(R.id.btnOffLine).performClick();
        assertEquals(OfflineActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageWithSizeAndDownloadRules() throws Exception {
        ThemesFragment fragment = open();
        waitFor("first page", () -> fragment.arrayList.size() == 4);
        // 5242880 is 5 x 1024 x 1024.
        assertEquals("5MB", fragment.arrayList.get(0).getSize()); // 5242880 bytes

        // Page 2 comes from a local server that records the request.
        String page = ("{'data':[{'title':'Tiny','description':'d','size':'7','download':'9','rate':'4','price':'Free',"
                + "'package_name':'','color':'#000000','link':'l','previews':['" + serverUrl + "/img/t.jpg']}]}").replace('\'', '"');
        AtomicReference<String> asked = new AtomicReference<>();
        HttpServer next = serve(ex -> {
            // The raw query is kept so the paging parameters can be checked after the server
            // stops.
            asked.set(ex.getRequestURI().getRawQuery());
            byte[] body = page.getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            // The next page's request is built from Constant.urlTheme, so it is set before
            // scrolling; the "?a=b" query makes the paging parameters follow with "&".
            Constant.urlTheme = "http://127.0.0.1:" + next.getAddress().getPort() + "/theme.php?a=b";
            ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).scrollBy(0, 2000);
            // The toast is read straight after the scroll, so it appears before the request
            // returns.
            assertEquals("loading", ShadowToast.getTextOfLatestToast());
            waitFor("second page", () -> fragment.arrayList.size() == 5);
        } finally {
            // In the finally block, so the server stops even when the wait times out.
            next.stop(0);
        }
        // asked is the failure message, so a mismatch prints the actual query.
        assertTrue(asked.get(), asked.get().endsWith("&page=2&per_page=15"));
        ThemeModel tiny = fragment.arrayList.get(4);
        assertEquals("Tiny", tiny.getTitle());
        assertEquals("Varies with device", tiny.getSize()); // one-character size
        assertEquals("5M+", tiny.getDownload());            // one-character download count

        // A rebuilt view starts again from the first page.
        Constant.urlTheme = serverUrl + "/launcher/theme.php?a=b";
        // Detaching and attaching with commitNow rebuilds the fragment's view synchronously; the
        // list going back to four rather than growing shows the rebuild resets it and reloads page
        // one.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitFor("first page again", () -> fragment.arrayList.size() == 4);
    }

    @Test
    public void aPageArrivingAfterTheUserLeftIsIgnored() throws Exception {
        // The gate is handed to serveAfter and opened only once the screen is destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer slow = serveAfter(gate, ex -> {
            byte[] body = "{\"data\":[]}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches an exception thrown on any thread, including the loader's,
        // which would not otherwise fail the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            Constant.urlTheme = "http://127.0.0.1:" + slow.getAddress().getPort() + "/theme.php?a=b";
            ActivityController<ThemeActivity> screen = Robolectric.buildActivity(ThemeActivity.class).setup();
            screen.pause().stop().destroy();
            gate.countDown();
            // Nothing signals that the late reply was handled, so the test gives it a second.
            Thread.sleep(1000);
        } finally {
            // The previous handler is restored even when the test fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
            slow.stop(0);
        }
        // String.valueOf turns any caught exception into the failure message.
        assertNull(String.valueOf(crash.get()), crash.get());
    }

    @Test
    public void failureShowsReconnectAndRetryLoads() throws Exception {
        // good keeps the value Constant.urlTheme held when the test began, for the retry.
        String good = Constant.urlTheme;
        Constant.urlTheme = serverUrl + "/launcher/missing.php?a=b";
        ThemesFragment fragment = open();
        View view = fragment.getView();
        View reconnect = view.findViewById(R.id.layout_reconnect);
        waitFor("reconnect view", () -> reconnect.getVisibility() == View.VISIBLE);

        Constant.urlTheme = good;
        // Retry reads Constant.urlTheme again, so resetting it first lets the retry succeed.
        view.findViewById(R.id.btnRetry).performClick();
        waitFor("catalogue after retry", () -> shows(view, "Midnight Blue"));
        assertEquals(View.GONE, reconnect.getVisibility());

        // A reply that is no page shows the reconnect view too.
        Constant.urlTheme = serverUrl + "/launcher/detail.php?a=b";
        // A new ThemeActivity, so this load starts from scratch against detail.php.
        View unreadable = open().getView();
        waitFor("reconnect view", () -> unreadable.findViewById(R.id.layout_reconnect).getVisibility() == View.VISIBLE);
        // The loading view is hidden as well when the reply cannot be read.
        assertEquals(View.GONE, unreadable.findViewById(R.id.layout_load).getVisibility());
    }
}
