/*
 * Abstract base that each banner source extends. The constructor stores the placement, container
 * and view listener under two field names each, and setAdListener does the same for the internal
 * listener, so subclasses may read either name of a pair.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

/**
 * Base of the banner ad sources that {@link AdView} creates by reflection. Holds the ad's ids,
 * its container and its listeners.
 */
public abstract class BaseAd {
    /**
     * These two are static, so one value is shared by every ad source in the process.
     */
    protected static boolean flowSwitch;
    protected static boolean toggle;

    protected Context context;
    protected String placementId;
    protected String appKey;
    protected String adId;
    protected String adType;
    protected String adSize;
    protected LinearLayout bannerContainer;
    protected LinearLayout adContainer;
    protected InternalAdListerner listener;
    protected InternalAdListerner internalListener;
    protected OnAdViewListener adViewListener;
    protected OnAdViewListener viewListener;

    public BaseAd(Context context, String placementId, String appKey, HashMap<String, String> params,
            LinearLayout container, OnAdViewListener listener) {
        this.context = context;
        this.placementId = placementId;
        // adId mirrors placementId, while appKey is kept separately.
        this.adId = placementId;
        this.appKey = appKey;
        // params may be null; adSize then stays null, as it also does when the map lacks
        // AdView.AD_SIZE.
        if (params != null) {
            this.adSize = params.get(AdView.AD_SIZE);
        }
        this.bannerContainer = container;
        this.adContainer = container;
        this.adViewListener = listener;
        this.viewListener = listener;
    }

    public abstract void showAd();

    /**
     * Until this is called, both internal listener fields are null.
     */
    public void setAdListener(InternalAdListerner listener) {
        this.listener = listener;
        this.internalListener = listener;
    }
}
