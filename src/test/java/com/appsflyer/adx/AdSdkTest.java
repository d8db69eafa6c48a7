package com.appsflyer.adx;

import android.app.Activity;
import android.widget.LinearLayout;

import ch.calteria.lawnchair.personal.StandIns;
import ch.calteria.lawnchair.personal.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static ch.calteria.lawnchair.personal.Testing.waitFor;
import static org.junit.Assert.assertEquals;

/** The in-house ad SDK: fullscreen ads, the chain of banner networks and the mended string tables. */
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
        return server.events().stream().filter(e -> e.equals(" " + placement)).count();
    }

    @Test
    public void fullscreenAdsShowThroughAdMobAndReportLoadOpenedAndClosed() throws Exception {
        new InterstitialAd(activity, "fullscreen-test").showAd();
        waitFor(() -> events("fullscreen-test") == 3);

        long before = events("352");
        Utils.xyz_openFullscreenAdActivity(activity, true);
        waitFor(() -> events("352") >= before + 3);
    }

    @Test
    public void aFailingBannerNetworkHandsOnToTheNext() throws Exception {
        // AdView$2 cannot read an ad list here (its keys are emptied): its chain is built by hand.
        AdView adView = new AdView(activity, "350");
        adView.setAdContainer(new LinearLayout(activity));
        List<String> errors = Collections.synchronizedList(new ArrayList<String>());
        adView.setAdListener(errorsAs(errors, "default"));
        BaseAd first = AdView.createAd(adView, "com.appsflyer.adx.Default", "unit-1");
        adView.setAdListener(errorsAs(errors, "facebook"));
        BaseAd second = AdView.createAd(adView, "com.appsflyer.adx.Facebook", "unit-2");
        adView.setAdListener(errorsAs(errors, "default 2"));
        BaseAd third = AdView.createAd(adView, "com.appsflyer.adx.Default", "unit-3");
        AdView$2 response = new AdView$2(adView, "{}");
        first.setAdListener(new AdView$2$2(response, second));
        second.setAdListener(new AdView$2$3(response, third));

        first.showAd();
        waitFor(() -> errors.size() == 3);
        assertEquals(Arrays.asList("default", "facebook", "default 2"), errors);
    }

    @Test
    public void everyMendedStringTableLoadsWithoutThrowing() throws Exception {
        for (String name : new String[] {"adx.AdView", "adx.AdView$1", "adx.AdView$2", "adx.AdView$2$1",
                "adx.AdView$3", "adx.AdView$4", "adx.Default", "adx.Default$1", "adx.Default$1$1",
                "adx.Default$1$1$1", "adx.Facebook", "adf.AdMob", "adf.AdMobInterstitialListener",
                "adf.AdMobLoadTask"}) {
            Class.forName("com.appsflyer." + name, true, getClass().getClassLoader());
        }
        assertEquals("", AdView.AD_SIZE);
    }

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
