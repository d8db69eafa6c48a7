/*
 * Abstract holder of what every fullscreen ad source needs. The constructor copies its arguments
 * as given without checks, and subclasses implement showAd on top of these fields.
 */
package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.OnAdListener;
import com.appsflyer.adx.utils.InternalAdListerner;

/**
 * Base of the fullscreen ad sources: the activity showing the ad, the ad unit, the placement it
 * serves, the report key and the listeners.
 */
public abstract class BaseFullscreenAd {
    protected Activity activity;
    protected String adUnitId;
    protected String placement;
    protected String key;
    protected OnAdListener listener;
    /**
     * The constructor does not set this, so it stays null until something assigns it.
     */
    protected InternalAdListerner internalListener;

    public BaseFullscreenAd(Activity activity, String adUnitId, String placement, String key, OnAdListener listener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.key = key;
        this.listener = listener;
    }

    public abstract void showAd();
}
