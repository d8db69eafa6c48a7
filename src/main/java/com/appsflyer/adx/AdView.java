/*
 * Hosts a server-chosen ad inside a RelativeLayout. Construction, from XML attributes or from
 * code, fills a placement id and extra parameters, and init decides whether to request once or on
 * a repeating timer. Each request runs RequestTask on a new thread, which either replays a reply
 * cached in Prefs or posts device parameters to the API. Replies come back through
 * ResponseCallback, which hands them to ResponseTask on the main-looper handler. ResponseTask
 * parses the JSON, sorts the ad entries with AdOrder, builds each one by reflection, links them
 * with NextAdOnFailure so a failed ad hands over to the next, and shows the first. The global
 * AdMobNative.flowFlag is read at several of these steps and changes which of them run.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;
import com.appsflyer.sdk.banner.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AdView extends RelativeLayout {

    /**
     * Public key constants, each taken from a fixed index of lookupStrings once the static
     * initializer has decoded the table.
     */
    public static final String AD_TITLE_COLOR;
    public static final String AD_MARGIN_LEFT;
    public static final String AD_BUTTON_BORDER_COLOR;
    public static final String AD_BORDER_COLOR;
    public static final String AD_BUTTON_TEXT_COLOR;
    public static final String AD_MARGIN_RIGHT;
    public static final String AD_DESC_COLOR;
    public static final String AD_BUTTON_COLOR;
    public static final String AD_BACKGROUND_COLOR;
    public static final String AD_MARGIN_BOTTOM;
    public static final String AD_SIZE;
    public static final String AD_REFRESH;
    public static final String AD_MARGIN_TOP;
    /**
     * Decoded string table shared by the constructors, readAttributes and init; it is indexed by
     * position, so reordering the packed source would shift every lookup.
     */
    private static final String[] lookupStrings;
    /**
     * Set only in init on the non-flowFlag path after the network check passes; RequestTask hands
     * every result to it.
     */
    private RequestCallback requestCallback;
    private Context context;
    /**
     * Created in init on the context's main looper, so every Runnable posted here (ResponseTask,
     * RefreshTask) runs on the UI thread.
     */
    private Handler handler;
    /**
     * Starts as an empty string. The XML constructor may overwrite it with null, which init then
     * tries to resolve from manifest meta-data.
     */
    private String placementId = "";
    /**
     * Key/value settings passed unchanged to every ad constructor. The three-argument constructor
     * replaces this map with the caller's own instance.
     */
    private HashMap<String, String> extraParams = new HashMap<>();
    private LayoutInflater layoutInflater;
    private DeviceInfoUtils deviceInfo;
    /**
     * Parent view handed to each ad built by instantiateAd. Only the XML path creates it;
     * code-built views keep it null until setAdContainer is called.
     */
    private LinearLayout adContainer;
    /**
     * Passed to each ad's constructor when the ad is built, so a listener set after the response
     * is processed does not reach ads that already exist.
     */
    protected OnAdViewListener adListener;
    private View placeholderView;

    static {
        // Decode the string table from its two packed sources of length-prefixed segments
        final String[] strings = new String[30];
        // Pre-filling keeps any slot the loop does not reach from being null.
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String source = "";
        int segmentLength = 15;
        int start = 0;
        boolean secondSource = false;
        while (true) {
            // Takes the next segment; Math.min clips the last segment to the end of the source.
            final char[] chars = source.substring(start, Math.min(start + segmentLength, source.length())).toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                final int key;
                // Each character is XORed with one of seven keys, chosen by its position within
                // the segment modulo 7, so the cycle restarts at every segment.
                switch (pos % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 117;
                        break;
                    case 5:
                        key = 109;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Segments are stored in the order they are read, which fixes the index of every
            // entry.
            strings[count++] = new String(chars).intern();
            final int next = start + segmentLength;
            // The character right after a segment is read as the length of the next segment, not
            // as text, so the source alternates length char, segment, length char.
            if (next < source.length()) {
                segmentLength = source.charAt(next);
                start = next + 1;
            } else if (!secondSource) {
                secondSource = true;
                source = "";
                segmentLength = 16;
                start = 0;
            } else {
                break;
            }
        }
        lookupStrings = strings;
        AD_TITLE_COLOR = lookupStrings[20];
        AD_MARGIN_LEFT = lookupStrings[1];
        AD_BUTTON_BORDER_COLOR = lookupStrings[6];
        AD_BORDER_COLOR = lookupStrings[0];
        AD_BUTTON_TEXT_COLOR = lookupStrings[15];
        AD_MARGIN_RIGHT = lookupStrings[8];
        AD_DESC_COLOR = lookupStrings[4];
        AD_BUTTON_COLOR = lookupStrings[25];
        AD_BACKGROUND_COLOR = lookupStrings[7];
        AD_MARGIN_BOTTOM = lookupStrings[13];
        AD_SIZE = lookupStrings[22];
        AD_REFRESH = lookupStrings[5];
        AD_MARGIN_TOP = lookupStrings[16];
    }

    /**
     * Inflation path. In the layout editor it only shows a placeholder text and skips the network
     * path. Otherwise readAttributes must run before init, because it sets placementId and
     * adContainer.
     */
    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) {
            final TextView textView = new TextView(context);

            textView.setText(lookupStrings[19]);
            this.addView(textView);
        } else {
            this.context = context;
            this.readAttributes(attrs);
            init();
        }
    }

    /**
     * Code path with caller-supplied parameters. init runs straight away, so adContainer is still
     * null unless this class gets it later through setAdContainer before the reply is processed.
     */
    public AdView(final Context context, final String placementId, final HashMap<String, String> extraParams) {
        super(context);
        this.placementId = placementId;
        this.extraParams = extraParams;
        this.context = context;
        init();
    }

    /**
     * Like the three-argument constructor, but keeps the default empty extraParams, so init always
     * takes the single-request branch here.
     */
    public AdView(final Context context, final String placementId) {

        super(context);
        this.placementId = placementId;
        this.context = context;

        init();
    }

    /**
     * Builds one ad by its class name through reflection. Class.forName is called with initialize
     * false, so static initializers of the ad class wait until the constructor runs. An unknown
     * class or one that is not a BaseAd returns null instead of throwing. A class without the
     * public six-argument constructor makes getConstructor throw, and an exception thrown inside
     * the constructor arrives wrapped in InvocationTargetException. Both reach the caller.
     */
    BaseAd instantiateAd(String className, String appId)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException,
            ClassNotFoundException {
        Class<?> adClass;
        try {
            adClass = Class.forName(className, false, AdView.class.getClassLoader());
        } catch (final ClassNotFoundException e) {
            return null;
        }
        if (!BaseAd.class.isAssignableFrom(adClass)) {
            return null;
        }

        final Constructor<?> constructor = adClass.getConstructor(Context.class, String.class, String.class, HashMap.class,
                LinearLayout.class, OnAdViewListener.class);

        // The ad receives the current context, placementId, extraParams, adContainer and
        // adListener, so any of these set after this call does not affect this ad.
        return (BaseAd) constructor.newInstance(context, appId, placementId, extraParams, adContainer, adListener);
    }

    private void readAttributes(final AttributeSet attrs) {
        // Reads the Ad styleable. The array must be recycled at the end, which is why placementId
        // is read before recycle and not after.
        final TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.Ad);
        // TypedArray.getString returns null for an attribute that is not set, so string-valued
        // entries in extraParams may hold null values.
        extraParams.put(lookupStrings[21], a.getString(R.styleable.Ad_xyz_adSize));
        // Integer attributes default to 0 and are stored as decimal text, for example a refresh of
        // 30 becomes the string "30".
        extraParams.put(lookupStrings[11], Integer.toString(a.getInteger(R.styleable.Ad_xyz_adRefresh, 0)));
        extraParams.put(lookupStrings[29], Integer.toString(a.getInteger(R.styleable.Ad_xyz_adMarginLeft, 0)));
        extraParams.put(lookupStrings[10], Integer.toString(a.getInteger(R.styleable.Ad_xyz_adMarginRight, 0)));
        extraParams.put(lookupStrings[24], Integer.toString(a.getInteger(R.styleable.Ad_xyz_adMarginTop, 0)));
        extraParams.put(lookupStrings[28], Integer.toString(a.getInteger(R.styleable.Ad_xyz_adMarginBottom, 0)));
        extraParams.put(lookupStrings[12], a.getString(R.styleable.Ad_xyz_adTitleColor));
        extraParams.put(lookupStrings[9], a.getString(R.styleable.Ad_xyz_adDescColor));
        extraParams.put(lookupStrings[23], a.getString(R.styleable.Ad_xyz_adBorderColor));
        extraParams.put(lookupStrings[17], a.getString(R.styleable.Ad_xyz_adBackgroundColor));
        extraParams.put(lookupStrings[18], a.getString(R.styleable.Ad_xyz_adButtonColor));
        extraParams.put(lookupStrings[3], a.getString(R.styleable.Ad_xyz_adButtonTextColor));
        extraParams.put(lookupStrings[26], a.getString(R.styleable.Ad_xyz_adButtonBorderColor));
        // Vertical, wrap-content container added as the first child; every ad built later draws
        // into it.
        adContainer = new LinearLayout(this.getContext());
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(adContainer, params);
        placementId = a.getString(R.styleable.Ad_xyz_placementId);
        a.recycle();
    }

    /**
     * Callbacks arrive off the main thread (from the network call or the RequestTask thread), so
     * parsing and showing are posted to the main-looper handler.
     */
    private void handleResponse(final String json) {
        handler.post(new ResponseTask(this, json));
    }

    /**
     * A view taken off the screen stops its refresh and drops pending answers, so the handler no
     * longer holds it and its context.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) { // null in edit mode, where init does not run
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Only delegates, so children keep RelativeLayout's normal placement.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Decides how ads are requested. When flowFlag is false it needs a live network and a
     * placement id, looked up in manifest meta-data when the id is null. If either is missing it
     * logs and returns without requesting. Whether it then starts a repeating RefreshTask or makes
     * a single showAd call depends on whether a non-empty value exists under the refresh key. When
     * flowFlag is true it skips all of these checks and goes straight to showAd.
     */
    public void init() {
        // Read once, so a change to the flag during init does not mix the two paths.
        final boolean flowFlag = AdMobNative.flowFlag;
        handler = new Handler(context.getMainLooper());

        deviceInfo = new DeviceInfoUtils(context);

        if (!flowFlag) {
            // Returning here leaves requestCallback unset, and no request is made from this view.
            if (!NetworkUtils.isNetworkOnline()) {
                LogUtils.log(lookupStrings[27]);
                return;
            }
            requestCallback = new ResponseCallback(this);
        }

        if (!flowFlag && placementId == null) {
            try {
                final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                final Bundle bundle = ai.metaData;

                if (bundle != null) {
                    // If the meta-data key is absent, bundle.get returns null and toString throws.
                    // The catch below logs it and placementId stays null, which the next check
                    // rejects.
                    placementId = bundle.get(lookupStrings[14]).toString();
                }
            } catch (final Exception e) {
                LogUtils.log(e);
            }
        }
        // Both null and "" count as missing, so a view without a placement id never makes a
        // request.
        if (!flowFlag && (placementId == null || "".equals(placementId))) {
            LogUtils.log(new Exception(lookupStrings[2]));
            return;
        }

        // Index 5 is the same string as AD_REFRESH. A zero delay still posts, so the first request
        // starts on a later turn of the main loop, not inside the constructor.
        if (!flowFlag && (extraParams.containsKey(lookupStrings[5]) && !extraParams.get(lookupStrings[5]).equals(""))) {
            handler.postDelayed(new RefreshTask(this), 0L);

        } else {
            showAd();
        }
    }

    /**
     * Must be called before the response is processed to take effect, because instantiateAd reads
     * this field as each ad is built.
     */
    public void setAdContainer(final LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdListener(final OnAdViewListener listener) {
        adListener = listener;
    }

    /**
     * Each call starts a new thread, so calls that overlap, such as a refresh firing while a reply
     * is still pending, run their requests in parallel.
     */
    public void showAd() {
        new Thread(new RequestTask(this)).start();
    }

    /**
     * One request, run on its own thread by showAd. It ends the result by calling the owner's
     * requestCallback, either with a cached reply or through NetworkUtils.
     */
    static class RequestTask implements Runnable {
        private static final String[] requestStrings;
        final AdView owner;

        static {
            // Decode the string table from its two packed sources of length-prefixed segments
            final String[] strings = new String[6];
            java.util.Arrays.fill(strings, "");
            int count = 0;
            String source = "";
            int segmentLength = 13;
            int start = 0;
            boolean secondSource = false;
            while (true) {
                final char[] chars = source.substring(start, Math.min(start + segmentLength, source.length())).toCharArray();
                int pos = 0;
                while (pos < chars.length) {
                    final int key;
                    // Same seven-position XOR scheme as the outer table, with this class's own
                    // keys.
                    switch (pos % 7) {
                        case 0:
                            key = 26;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 83;
                            break;
                        case 3:
                            key = 74;
                            break;
                        case 4:
                            key = 36;
                            break;
                        case 5:
                            key = 82;
                            break;
                        default:
                            key = 10;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                }
                strings[count++] = new String(chars).intern();
                final int next = start + segmentLength;
                if (next < source.length()) {
                    segmentLength = source.charAt(next);
                    start = next + 1;
                } else if (!secondSource) {
                    secondSource = true;
                    source = "";
                    segmentLength = 12;
                    start = 0;
                } else {
                    break;
                }
            }
            requestStrings = strings;
        }

        RequestTask(final AdView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            final boolean flowFlag = AdMobNative.flowFlag;

            // Skips the request while UtilsX reports the app in the background, but only when
            // flowFlag or UtilsX.APP_EXTEND is also set; otherwise requests go out even from the
            // background.
            if (UtilsX.APP_IN_BACKGROUND && (flowFlag || UtilsX.APP_EXTEND)) {
                LogUtils.log(requestStrings[3]);
                return;
            }

            try {
                final Prefs prefs = new Prefs(owner.context);

                // A cached entry for this placement short-circuits the network call. The stored
                // string, or "" if the read key is absent, goes to the callback as if the server
                // had sent it.
                if (!flowFlag && prefs.contains(requestStrings[5] + owner.placementId)) {
                    owner.requestCallback.onCompleted(
                            prefs.getString(requestStrings[0] + owner.placementId, ""));
                    return;
                }

                // Device fields from DeviceInfoUtils, plus one fixed pair and the placement id,
                // form the request body.
                final Map<String, String> params = owner.deviceInfo.creatDeviceInfoParams();

                params.put(requestStrings[1], requestStrings[2]);
                params.put(requestStrings[4], owner.placementId);

                // The reply or failure comes back through requestCallback. Exceptions thrown
                // before this point are only logged, so the callback is not called for them.
                NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, owner.requestCallback);
            } catch (final Exception e) {
                LogUtils.log(e);
            }
        }
    }

    /**
     * Runs on the main thread with one raw reply. Parsing, sorting, building the chain and showing
     * the first ad all happen in run.
     */
    static class ResponseTask implements Runnable {
        private static final String[] jsonKeys;
        final AdView owner;
        final String json;

        static {
            // Decode the string table from its two packed sources of length-prefixed segments
            final String[] strings = new String[6];
            java.util.Arrays.fill(strings, "");
            int count = 0;
            String source = "";
            int segmentLength = 15;
            int start = 0;
            boolean secondSource = false;
            while (true) {
                final char[] chars = source.substring(start, Math.min(start + segmentLength, source.length())).toCharArray();
                int pos = 0;
                while (pos < chars.length) {
                    final int key;
                    // Positions 4 and 5 share one key, since case 4 falls through to case 5.
                    switch (pos % 7) {
                        case 0:
                            key = 65;
                            break;
                        case 1:
                            key = 15;
                            break;
                        case 2:
                            key = 6;
                            break;
                        case 3:
                            key = 121;
                            break;
                        case 4:
                        case 5:
                            key = 24;
                            break;
                        default:
                            key = 91;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                }
                strings[count++] = new String(chars).intern();
                final int next = start + segmentLength;
                if (next < source.length()) {
                    segmentLength = source.charAt(next);
                    start = next + 1;
                } else if (!secondSource) {
                    secondSource = true;
                    source = "";
                    segmentLength = 2;
                    start = 0;
                } else {
                    break;
                }
            }
            jsonKeys = strings;
        }

        ResponseTask(final AdView owner, final String json) {
            this.owner = owner;
            this.json = json;
        }

        @Override
        public void run() {
            final boolean flowFlag = AdMobNative.flowFlag;
            try {

                LogUtils.log(jsonKeys[0] + json);

                // A reply that is not a JSON object throws here and is only logged by the outer
                // catch, so nothing is shown.
                final JSONObject jsonObject = new JSONObject(json);

                String arrayKey = jsonKeys[5];
                if (!flowFlag) {
                    // Without flowFlag, a reply that has the key at index 5 and carries 0 under
                    // the key at index 1 shows nothing. Otherwise the ad list is read from the key
                    // at index 3. With flowFlag the list is read from the key at index 5.
                    if (jsonObject.has(arrayKey) && jsonObject.getInt(jsonKeys[1]) == 0) {
                        return;
                    }
                    arrayKey = jsonKeys[3];
                }

                final JSONArray src = jsonObject.getJSONArray(arrayKey);
                // Ordered by AdOrder, so the entry with the highest sort value is tried first.
                final JSONArray adSortedArray = JSONUtils.sort(src, new AdOrder(this));

                // The first ad is shown; each following ad is shown when the one before it fails
                BaseAd firstAd = null;
                BaseAd lastAd = null;
                BaseAd nextAd = null;
                // Each entry is built in sorted order, for example entries A, B, C give A.onFalse
                // showing B and B.onFalse showing C.
                for (int i = 0; i < adSortedArray.length(); i++) {
                    try {
                        final JSONObject temp = (JSONObject) adSortedArray.get(i);
                        final String adSource = temp.getString(jsonKeys[2]);

                        final String adId = temp.getString(jsonKeys[4]);
                        // With flowFlag set, the loop stops at the first entry after reading its
                        // two fields, so no ad is built.
                        if (flowFlag) {
                            break;
                        }
                        // A null result from instantiateAd leaves this slot empty, so the next
                        // entry is tried as the first ad.
                        if (firstAd == null) {
                            firstAd = owner.instantiateAd(adSource, adId);
                        } else if (lastAd == null) {
                            lastAd = owner.instantiateAd(adSource, adId);
                            firstAd.setAdListener(new NextAdOnFailure(this, lastAd));
                        } else {
                            nextAd = owner.instantiateAd(adSource, adId);
                            lastAd.setAdListener(new NextAdOnFailure(this, nextAd));
                            lastAd = nextAd;
                        }
                    } catch (final Exception e) {
                        LogUtils.log(e);
                    }

                }
                // Only the head of the chain is shown directly; the rest appear only through
                // onFalse callbacks.
                firstAd.showAd();
            } catch (final Exception e) {
                LogUtils.log(e);
            }
        }
    }

    /**
     * Sorts ad entries in descending order of one integer field, treating a missing field as 0.
     * For example, values 3 and 1 give compare(3, 1) = 1 - 3 = -2, so the entry with 3 comes
     * first.
     */
    static class AdOrder implements Comparator {
        private static final String[] sortKeys;
        final ResponseTask owner;

        static {
            // Decode the string table from its packed source of length-prefixed segments
            final String[] strings = new String[2];
            java.util.Arrays.fill(strings, "");
            int count = 0;
            final String source = "";
            int segmentLength = 8;
            int start = 0;
            while (true) {
                final char[] chars = source.substring(start, Math.min(start + segmentLength, source.length())).toCharArray();
                int pos = 0;
                while (pos < chars.length) {
                    final int key;
                    switch (pos % 7) {
                        case 0:
                            key = 81;
                            break;
                        case 1:
                            key = 59;
                            break;
                        case 2:
                            key = 104;
                            break;
                        case 3:
                            key = 126;
                            break;
                        case 4:
                            key = 11;
                            break;
                        case 5:
                            key = 95;
                            break;
                        default:
                            key = 45;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                }
                strings[count++] = new String(chars).intern();
                final int next = start + segmentLength;
                // With a single source, decoding ends as soon as no character remains for a
                // further length marker.
                if (next >= source.length()) {
                    break;
                }
                segmentLength = source.charAt(next);
                start = next + 1;
            }
            sortKeys = strings;
        }

        AdOrder(final ResponseTask owner) {
            this.owner = owner;
        }

        @Override
        public int compare(final Object a, final Object b) {
            final JSONObject o1 = (JSONObject) a;
            final JSONObject o2 = (JSONObject) b;
            // Both objects are compared on the same field, so the order is consistent.
            final String sortKey = sortKeys[0];
            return o2.optInt(sortKey, 0) - o1.optInt(sortKey, 0);
        }
    }

    /**
     * Links one ad to the next. It is set as the earlier ad's listener and shows the held ad only
     * when the earlier one reports failure. Show and click events are ignored, so they are not
     * passed on to the view's OnAdViewListener.
     */
    static class NextAdOnFailure implements InternalAdListerner {
        final ResponseTask owner;
        final BaseAd ad;

        NextAdOnFailure(final ResponseTask owner, final BaseAd ad) {
            this.owner = owner;
            this.ad = ad;
        }

        @Override
        public void onShow() {}

        @Override
        public void onFalse() {
            ad.showAd();
        }

        @Override
        public void onClick() {}
    }

    /**
     * Bridges NetworkUtils and the cache path back to the view. Success and failure both go
     * through handleResponse, so ResponseTask handles both.
     */
    static class ResponseCallback implements RequestCallback {
        private static final String[] callbackMessages;
        final AdView owner;

        static {
            // Decode the string table from its packed source of length-prefixed segments
            final String[] strings = new String[3];
            java.util.Arrays.fill(strings, "");
            int count = 0;
            final String source = "";
            int segmentLength = 25;
            int start = 0;
            while (true) {
                final char[] chars = source.substring(start, Math.min(start + segmentLength, source.length())).toCharArray();
                int pos = 0;
                while (pos < chars.length) {
                    final int key;
                    switch (pos % 7) {
                        case 0:
                            key = 87;
                            break;
                        case 1:
                            key = 73;
                            break;
                        case 2:
                            key = 48;
                            break;
                        case 3:
                            key = 38;
                            break;
                        case 4:
                            key = 45;
                            break;
                        case 5:
                            key = 89;
                            break;
                        default:
                            key = 51;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                }
                strings[count++] = new String(chars).intern();
                final int next = start + segmentLength;
                if (next >= source.length()) {
                    break;
                }
                segmentLength = source.charAt(next);
                start = next + 1;
            }
            callbackMessages = strings;
        }

        ResponseCallback(final AdView owner) {
            this.owner = owner;
        }

        @Override
        public void onCompleted(final String str) {

            // The log text is a decoded prefix followed by the raw reply.
            LogUtils.log(callbackMessages[1] + str);
            owner.handleResponse(str);
        }

        @Override
        public void onFailed() {

            // A failure is turned into a fixed decoded string, which ResponseTask then parses like
            // a server reply.
            final String result = callbackMessages[2];
            LogUtils.log(callbackMessages[0] + result);
            owner.handleResponse(result);
        }
    }

    static class RefreshTask implements Runnable {
        private static final String durationKey;
        final AdView owner;

        static {
            // Decode the key string
            final char[] chars = "".toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                final int key;
                switch (pos % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 60;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            durationKey = new String(chars).intern();
        }

        RefreshTask(final AdView owner) {
            this.owner = owner;
        }

        /**
         * Requests an ad, then reposts itself after the duration stored under durationKey. This
         * repeats until onDetachedFromWindow clears the handler. The stored value must parse as a
         * long number of milliseconds, and Long.parseLong throws otherwise.
         */
        @Override
        public void run() {
            // The request is started before the repost, so the first ad is requested right away,
            // not after one full interval.
            owner.showAd();
            owner.handler.postDelayed(this, Long.parseLong(owner.extraParams.get(durationKey)));
        }
    }
}
