/*
 * Exercises the ad SDK against the server that StandIns.start returns, which records the events
 * the ads report; events counts those of one placement. The tests cover fullscreen ads, a chain of
 * banner networks where each failing ad hands over to the next through NextAdOnFailure, and the
 * Default network drawing an image into its container. They also cover the refresh timer of an
 * AdView and the static setup of every class that holds a string table.
 */
package com.appsflyer.adx;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.util.Utils;

import com.appsflyer.adx.utils.InternalAdListerner;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-house ad SDK: fullscreen ads, the chain of banner networks and the string tables. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Events logged at the server for a placement (their labels are emptied). */
    private long events(String placement) {
        // The whole event text must match, so events of a placement whose name only begins the
        // same way are not counted.
        return server.events().stream().filter(e -> e.equals(" " + placement)).count();
    }

    @Test
    public void fullscreenAdsShowThroughAdMobAndReportLoadOpenedAndClosed() throws Exception {
        new InterstitialAd(activity, "fullscreen-test").showAd();
        // Three events stand for the load, opened and closed reports named in the test.
        waitFor(() -> events("fullscreen-test") == 3);

        // The count before the call is the baseline, so events already logged for 352 do not end
        // the wait; at least three more must arrive.
        long before = events("352");
        Utils.xyz_openFullscreenAdActivity(activity, true);
        waitFor(() -> events("352") >= before + 3);
    }

    @Test
    public void aFailingBannerNetworkHandsOnToTheNext() throws Exception {
        // AdView.ResponseTask cannot read an ad list here (its keys are emptied): its chain is built by hand.
        AdView adView = new AdView(activity, "350");
        adView.setAdContainer(new LinearLayout(activity));
        List<String> errors = Collections.synchronizedList(new ArrayList<String>());
        // Each ad reports errors through the listener that was set when instantiateAd created it:
        // the expected names, one per ad in order, would all read default 2 otherwise.
        adView.setAdListener(errorsAs(errors, "default"));
        BaseAd first = adView.instantiateAd("com.appsflyer.adx.Default", "unit-1");
        adView.setAdListener(errorsAs(errors, "facebook"));
        BaseAd second = adView.instantiateAd("com.appsflyer.adx.Facebook", "unit-2");
        adView.setAdListener(errorsAs(errors, "default 2"));
        BaseAd third = adView.instantiateAd("com.appsflyer.adx.Default", "unit-3");
        AdView.ResponseTask response = new AdView.ResponseTask(adView, "{}");
        // Both links share one ResponseTask and name the ad to try next. A single showAd on the
        // first walks the whole chain, since every network fails here.
        first.setAdListener(new AdView.NextAdOnFailure(response, second));
        second.setAdListener(new AdView.NextAdOnFailure(response, third));

        first.showAd();
        waitFor(() -> errors.size() == 3);
        assertEquals(Arrays.asList("default", "facebook", "default 2"), errors);
    }

    @Test
    public void theDefaultNetworkShowsItsAdForEverySize() throws Exception {
        LinearLayout banner = new LinearLayout(activity);
        List<String> shown = new ArrayList<>();
        Default ad = new Default(activity, "350", "unit-1", new HashMap<String, String>(), banner, null);
        ad.setAdSize(""); // the size that the emptied table names
        ad.setListener(new InternalAdListerner() {
            public void onShow() { shown.add("shown"); }
            public void onFalse() { shown.add("failed"); }
            public void onClick() { }
        });
        JSONObject json = new JSONObject().put("", server.url() + "/img/ad.png");
        // ShowTask.run is called directly on the test thread with a JSON object mapping to an
        // image on the server, so the results are checked at once: one child in the banner and one
        // onShow, with no onFalse.
        new Default.ShowTask(new Default.LoadTask(ad), json).run();
        assertEquals(1, banner.getChildCount());
        assertEquals(Arrays.asList("shown"), shown);
    }

    @Test
    public void aRefreshingBannerStopsOnceTakenOffTheScreen() {
        HashMap<String, String> params = new HashMap<>();
        params.put(AdView.AD_REFRESH, "1000");
        AtomicInteger shows = new AtomicInteger();
        // showAd only counts calls, so no ad is requested and only the timing is seen.
        AdView adView = new AdView(activity, "350", params) {
            @Override
            public void showAd() {
                shows.incrementAndGet();
            }
        };
        activity.setContentView(adView);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(1500));
        // Within 1500 ms, a refresh every 1000 ms adds one show to the first, giving 2.
        assertEquals(2, shows.get());
        ((ViewGroup) adView.getParent()).removeView(adView);
        looper.idleFor(Duration.ofSeconds(3));
        // Three seconds would hold more refreshes if the timer still ran, so the count staying at
        // 2 shows that leaving the window stops it.
        assertEquals(2, shows.get());
    }

    @Test
    public void everyStringTableLoadsWithoutThrowing() throws Exception {
        for (String name : new String[] {"adx.AdView", "adx.AdView$RequestTask", "adx.AdView$ResponseTask",
                "adx.AdView$AdOrder", "adx.AdView$ResponseCallback", "adx.AdView$RefreshTask", "adx.Default",
                "adx.Default$LoadTask", "adx.Default$ShowTask", "adx.Default$OpenLinkListener", "adx.Facebook", "adf.AdMob",
                "adf.AdMobInterstitialListener", "adf.AdMobLoadTask"}) {
            // With initialize set to true, each class's static initialisers run, so a table that
            // fails to build surfaces here as an ExceptionInInitializerError.
            Class.forName("com.appsflyer." + name, true, getClass().getClassLoader());
        }
        assertEquals("", AdView.AD_SIZE);
    }

    /**
     * The listener records only errors, under the given name, so the order of names shows which ad
     * failed when.
     */
    private static OnAdViewListener errorsAs(final List<String> errors, final String name) {
        return new OnAdViewListener() {
            @Override
            public void onError(Ad ad) {
                errors.add(name);
            }

            @Override
            public void onReceived(Ad ad) {}

            @Override
            public void onDisplayed(Ad ad) {}

            @Override
            public void onClick(Ad ad) {}
        };
    }
}
