/*
 * Turns a placement into a shown fullscreen ad in two hops. A background thread posts the device
 * facts, plus action "ad" and the placement, to the ad API and scans the reply's ads array for the
 * first entry whose network is admob. That unit is then shown by AdMob on the UI thread. No match,
 * a malformed reply or a failed request is only logged, nothing is reported back to the caller,
 * and every showAd call makes a fresh request.
 */
package com.appsflyer.adx;

import android.app.Activity;

import com.appsflyer.adf.AdMob;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Shows the fullscreen ad of one placement: asks the ad API which ad unit serves the placement,
 * then shows the first AdMob unit of the reply through {@link AdMob}.
 */
public class InterstitialAd {
    private final Activity activity;
    private final String placementId;

    public InterstitialAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void showAd() {
        // The network call blocks, and NetworkUtils.postEncryptedContent runs on the calling
        // thread, so it has to stay off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new DeviceInfoUtils(activity).creatDeviceInfoParams();
                params.put("action", "ad");
                params.put("placement", placementId);
                // Both callbacks run on this same background thread.
                NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, new RequestCallback() {
                    @Override
                    public void onCompleted(String reply) {
                        try {
                            JSONArray ads = new JSONObject(reply).getJSONArray("ads");
                            for (int i = 0; i < ads.length(); i++) {
                                JSONObject ad = ads.getJSONObject(i);
                                // Order in the reply decides. For ads [{network:other},
                                // {network:admob, ad_unit_id:u1}, {network:admob, ad_unit_id:u2}],
                                // only u1 is shown and the loop returns.
                                if ("admob".equals(ad.optString("network"))) {
                                    // An admob entry without ad_unit_id makes getString throw; the
                                    // catch logs it and later entries are not tried.
                                    showAdMob(ad.getString("ad_unit_id"));
                                    return;
                                }
                            }
                            LogUtils.log("No interstitial ad for placement " + placementId);
                        } catch (Exception e) {
                            LogUtils.log(e);
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.log("Interstitial request failed for placement " + placementId);
                    }
                });
            }
        }).start();
    }

    private void showAdMob(final String adUnitId) {
        // The reply arrives on the background thread, so AdMob is built and shown on the UI thread
        // instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AdMob(activity, adUnitId, placementId, null).showAd();
            }
        });
    }
}
