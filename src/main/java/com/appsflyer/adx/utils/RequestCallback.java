/*
 * Two outcomes: a reply body as text, or a failure with no detail.
 */
package com.appsflyer.adx.utils;

/**
 * Receives the outcome of a request made by {@link NetworkUtils}.
 */
public interface RequestCallback {
    void onCompleted(String response);

    void onFailed();
}
