/*
 * Four callbacks covering a banner's load, display, failure and click, each given the Ad.
 */
package com.appsflyer.adx;

/**
 * Receives the events of a banner ad shown by {@link AdView}.
 */
public interface OnAdViewListener {
    void onReceived(Ad ad);

    void onDisplayed(Ad ad);

    void onError(Ad ad);

    void onClick(Ad ad);
}
