/*
 * Stand-in for the Facebook Audience Network NativeAdView: only its height types.
 */
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_100,
        HEIGHT_300
    }
}
