/*
 * Wraps a Google Mobile Ads interstitial in BaseFullscreenAd and passes the class-level adKey to
 * the superclass. The constructor registers a Facebook Audience Network test device for the
 * activity. showAd builds a new interstitial with an AdMobInterstitialListener and prepares a
 * request, then posts AdMobLoadTask to the UI thread to load it. The listener calls show once
 * loading succeeds. The load task and the listener reach the current instance through
 * getInterstitial, so the field must be assigned before the task is posted.
 */
package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.OnAdListener;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AdMob}
 * <p />
 * AdMob Interstitial AD Implementation. <br/>
 * 
 */

public class AdMob extends BaseFullscreenAd {
    /**
     * Computed once in the static block and handed to every instance through the super
     * constructor.
     */
    private static final String adKey;
    /**
     * Replaced on each showAd call, so the load task and listener always act on the newest
     * instance.
     */
    private InterstitialAd interstitial;

    // XOR-decodes the stored key, cycling through seven key values
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            while (length > index) {
                // Positions where index % 7 is 4 or 6 have no case and keep 115, e.g. index 11
                // gives 11 % 7 = 4 and key 115.
                int key = 115;
                switch (index % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
        }
        adKey = new String(chars).intern();
    }

    public AdMob(Activity activity, String adUnitId, String placement, OnAdListener listener) {
        super(activity, adUnitId, placement, adKey, listener);

        List<String> testDevices = new ArrayList<>();
        testDevices.add(UtilsX.getFacebookTestDeviceV2(activity));

        AdSettings.addTestDevices(testDevices);
    }

    /**
     * Package-level accessor that lets the listener and load task read the private field.
     */
    static InterstitialAd getInterstitial(AdMob admob) {
        return admob.interstitial;
    }

    /*
     * (non-Javadoc)
     * @see com.appsflyer.adf.BaseFullscreenAd#showAd()
     */
    @Override
    public void showAd() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdListener(new AdMobInterstitialListener(this));
        interstitial.setAdUnitId(adUnitId);

        final AdRequest.Builder ar = new AdRequest.Builder();
        // An empty device id skips the test-device line, so the request is built without one.
        if (!UtilsX.getAdmobTestDeviceV2(activity).isEmpty()) {
            ar.addTestDevice(UtilsX.getAdmobTestDeviceV2(activity));
        }
        final AdRequest request = ar.build();
        // Loading happens inside AdMobLoadTask on the activity's UI thread, after the interstitial
        // above is fully set up.
        activity.runOnUiThread(new AdMobLoadTask(this, request));

    }

}
