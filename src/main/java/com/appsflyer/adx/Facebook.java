/*
 * Wraps Facebook's native ad manager for this SDK's ad framework: showAd calls getNative, which
 * clears the container, starts a request for five ads, and loads them asynchronously. When the
 * load finishes, the listener either puts a scroll view into adContainer or hands the next ad to
 * OnNativeFacebookListener, depending on the static AdMobNative.flag and on whether container is
 * null. Styling and margins come from the params map. Each request, success and failure is logged
 * through NetworkUtils. Text keys and messages come from two string tables built by character
 * masking at class load and listener creation.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Facebook extends BaseAd {
    /**
     * Takes its value from the class's static table, not from the constructor argument; the static
     * initializer at the bottom has finished before any instance exists, so the table is already
     * filled here.
     */
    private String placementId = strings[1];
    /**
     * Replaced on every getNative call; the load listener reads this field when it builds the
     * scroll view or pulls the next ad.
     */
    private NativeAdsManager nativeAd;
    private OnNativeFacebookListener listener;
    /**
     * May be null; every use in onAdsLoaded is guarded by a null check on this map.
     */
    private HashMap<String, String> params;
    /**
     * Only read in onAdsLoaded, where null (with the flag off) selects the scroll-view path
     * instead of the listener hand-off.
     */
    private LinearLayout container;

    public Facebook(Context context, String placementId, String adUnitId, HashMap<String, String> params, LinearLayout container, OnAdViewListener listener) {
        super(context, placementId, adUnitId, params, container, listener);
        this.params = params;
        // A test device is registered with AdSettings only when UtilsX returns a non-empty id.
        if (!UtilsX.getFacebookTestDeviceV2(context).isEmpty()) {
            List<String> testDevices = new ArrayList<>();
            testDevices.add(UtilsX.getFacebookTestDeviceV2(context));
            AdSettings.addTestDevices(testDevices);
        }
    }

    /**
     * Get desired number of Facebook native ads
     */
    public void getNative() {
        // Snapshot of the shared static flag at request time; onAdsLoaded reads it again when the
        // load completes, so the two can differ.
        boolean flag = AdMobNative.flag;
        if (!flag && adContainer == null) {
            return;
        }
        // Clears earlier ads so the newly loaded one replaces them rather than stacking below
        // them.
        adContainer.removeAllViews();
        LogUtils.log(strings[2]);
        // Asks for up to five ads for adId; the loaded ads stay inside this manager until they are
        // taken.
        nativeAd = new NativeAdsManager(context, adId, 5);
        nativeAd.setListener(new NativeAdsManager.Listener() {

            // Shadows the outer static table inside this listener, so every this.strings index
            // below refers to these 24 entries.
            private final String[] strings = new String[24];

            {
                // Pre-fills with empty strings so unused slots never hold null.
                java.util.Arrays.fill(strings, "");
                // decode the obfuscated string table
                String[] encodedParts = {"", ""};
                // Gives the length of the first segment of each part. Every later segment's length
                // is the char value just before it.
                int[] firstLengths = {13, 20};
                int count = 0;
                // Splits each part into segments and writes each one to the next slot. For
                // example, with a first length of 3, characters 0 to 2 are masked and stored. If
                // more text follows, the character at 3 gives the next length and reading resumes
                // at 4.
                for (int part = 0; part < encodedParts.length; part++) {
                    String encoded = encodedParts[part];
                    int start = 0;
                    int segmentLength = firstLengths[part];
                    while (true) {
                        // Math.min keeps the last segment inside the string if its stated length
                        // runs past the end.
                        char[] chars = encoded.substring(start, Math.min(start + segmentLength, encoded.length())).toCharArray();
                        int index = 0;
                        while (index < chars.length) {
                            int mask;
                            // The mask repeats every seven characters and restarts with each
                            // segment, because index resets to zero.
                            switch (index % 7) {
                                case 0:
                                    mask = 1;
                                    break;
                                case 1:
                                    mask = 61;
                                    break;
                                case 2:
                                    mask = 101;
                                    break;
                                case 3:
                                    mask = 127;
                                    break;
                                case 4:
                                    mask = 125;
                                    break;
                                case 5:
                                    mask = 113;
                                    break;
                                default:
                                    mask = 88;
                                    break;
                            }
                            // XOR with the same mask is its own inverse, so masking and unmasking
                            // are the same step.
                            chars[index] = (char) (chars[index] ^ mask);
                            index++;
                        }
                        strings[count++] = new String(chars).intern();
                        start += segmentLength;
                        if (start >= encoded.length()) {
                            break;
                        }
                        // Reads the next segment's length from a char value; the increment below
                        // skips that length character.
                        segmentLength = encoded.charAt(start);
                        start++;
                    }
                }
            }

            @Override
            public void onAdsLoaded() {
                NativeAdViewAttributes settings = new NativeAdViewAttributes()
                        .setAutoplay(true);
                // Reads the flag again at load time; this value, not the one from getNative,
                // decides every branch below.
                boolean flag = AdMobNative.flag;
                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                // With the flag on, only the background colour and a top margin come from params.
                // Color.parseColor and Integer.parseInt throw if those entries cannot be parsed.
                if (flag) {
                    if (params != null) {
                        settings.setBackgroundColor(Color.parseColor(Facebook.this.params.get(this.strings[21])));
                        adLayoutParams.setMargins(0, Integer.parseInt(params.get(this.strings[23])), 0, 0);
                    }
                } else if (params != null) {
                    // Each style setter runs only when its guarding entry exists in params;
                    // entries that are absent keep the Facebook defaults.
                    if (params.get(this.strings[5]) != null) {
                        settings.setTitleTextColor(Color.parseColor(Facebook.this.params.get(this.strings[7])));
                    }
                    if (params.get(this.strings[16]) != null) {
                        settings.setDescriptionTextColor(Color.parseColor(Facebook.this.params.get(this.strings[19])));
                    }
                    if (params.get(this.strings[15]) != null) {
                        settings.setButtonColor(Color.parseColor(Facebook.this.params.get(this.strings[17])));
                    }
                    if (params.get(this.strings[13]) != null) {
                        settings.setButtonTextColor(Color.parseColor(Facebook.this.params.get(this.strings[22])));
                    }
                    if (params.get(this.strings[9]) != null) {
                        settings.setBackgroundColor(Color.parseColor(Facebook.this.params.get(this.strings[21])));
                    }

                    // A margin is zero when its guarding entry is missing.
                    int top = params.get(this.strings[23]) != null ?
                            Integer.parseInt(Facebook.this.params.get(this.strings[20])) :
                            0;
                    int right = params.get(this.strings[4]) != null ?
                            Integer.parseInt(Facebook.this.params.get(this.strings[10])) :
                            0;
                    int bottom = params.get(this.strings[18]) != null ?
                            Integer.parseInt(Facebook.this.params.get(this.strings[6])) :
                            0;
                    int left = params.get(this.strings[1]) != null ?
                            Integer.parseInt(Facebook.this.params.get(this.strings[12])) :
                            0;

                    adLayoutParams.setMargins(top, left, right, bottom);
                }

                // With the flag off and no container set, the ad is rendered here. Otherwise it is
                // passed to the listener.
                if (!flag && container == null) {
                    NativeAdScrollView scrollView;
                    // An adSize equal to a table entry selects the 100-high template; any other
                    // value selects 300. adSize must be set before the load completes.
                    if (Facebook.this.adSize.equals(this.strings[11])) {
                        scrollView = new NativeAdScrollView(Facebook.this.context,
                                nativeAd, NativeAdView.Type.HEIGHT_100, settings);
                    } else {
                        scrollView = new NativeAdScrollView(Facebook.this.context,
                                nativeAd, NativeAdView.Type.HEIGHT_300, settings);
                    }
                    Facebook.this.adContainer.addView(scrollView, adLayoutParams);
                } else {
                    // Takes one of the up to five loaded ads from the manager.
                    NativeAd nextNativeAd = nativeAd.nextNativeAd();
                    if (flag || listener != null) {
                        listener.onSuccess(nextNativeAd, adContainer);
                    }
                }
                // The display callbacks fire only on the flag-off paths.
                if (!flag) {
                    if (Facebook.this.internalListener != null) {
                        Facebook.this.internalListener.onShow();
                    }
                    if (viewListener != null) {
                        viewListener.onDisplayed(new Ad(placementId, adId));
                    }
                }
                NetworkUtils.logAdRequest(Facebook.this.context, Facebook.this.adType, Facebook.this.placementId, this.strings[3]);
                if (flag) {
                    // Each successful load with the flag on flips the shared static toggle, so
                    // consecutive loads alternate its value.
                    BaseAd.toggle = !BaseAd.toggle;
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // The failure path notifies both listeners, logs the failed request, and writes
                // the error code and message to the log.
                if (internalListener != null) {
                    internalListener.onFalse();
                }
                if (viewListener != null) {
                    viewListener.onError(new Ad(placementId, adId));
                }
                NetworkUtils.logAdRequest(Facebook.this.context, Facebook.this.adType, Facebook.this.placementId, this.strings[2]);
                LogUtils.log(this.strings[0] +
                        Facebook.this.placementId +
                        this.strings[14] +
                        Facebook.this.adId +
                        this.strings[8] +
                        adError.getErrorCode() +
                        "" + adError.getErrorMessage());
            }
        });
        // The request is logged before loading starts, so it is recorded even when the load later
        // fails.
        NetworkUtils.logAdRequest(context, adType, placementId, strings[0]);
        // MediaCacheFlag.ALL preloads all media before onAdsLoaded fires; both callbacks arrive
        // later, not during this call.
        nativeAd.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Must be called before showAd; getNative clears this container and onAdsLoaded adds the
     * scroll view to it.
     */
    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    /**
     * Receives onShow after a flag-off load and onFalse after any error.
     */
    public void setListener(InternalAdListerner internalListener) {
        this.internalListener = internalListener;
    }

    @Override
    public void showAd() {
        getNative();
    }

    /**
     * Filled by the static block below, which runs at class initialization before any instance
     * field initializer reads it.
     */
    private static final String[] strings;

    static {
        // decode the obfuscated string table
        String encoded = "";
        // Three slots, matching the highest index the class reads, strings[2].
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        int start = 0;
        // Uses the same segment scheme as the listener's table, with a fixed first length of 7 and
        // its own masks.
        int segmentLength = 7;
        while (true) {
            char[] chars = encoded.substring(start, Math.min(start + segmentLength, encoded.length())).toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            }
            decoded[count++] = new String(chars).intern();
            start += segmentLength;
            if (start >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(start);
            start++;
        }
        strings = decoded;
    }
}
