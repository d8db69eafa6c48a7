/*
 * Stand-in for the Facebook Audience Network NativeAdScrollView: an empty LinearLayout.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type,
            NativeAdViewAttributes attributes) {
        super(context);
    }
}
