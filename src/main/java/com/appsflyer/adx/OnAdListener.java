/*
 * Callbacks for when a fullscreen ad opens and when it is closed, each given the Ad.
 */
package com.appsflyer.adx;

/**
 * Receives the events of a fullscreen (interstitial) ad.
 */
public interface OnAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
