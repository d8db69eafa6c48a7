/*
 * Single callback that passes a loaded Facebook NativeAd together with the layout it should fill.
 */
package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;

/**
 * Receives a loaded Facebook native ad together with the container it is meant for.
 */
public interface OnNativeFacebookListener {
    void onSuccess(NativeAd nativeAd, LinearLayout container);
}
