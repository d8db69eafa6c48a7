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
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.sdk.banner.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AdView extends RelativeLayout {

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
    private static final String[] lookupStrings;
    private RequestCallback requestCallback;
    private Context context;
    private Handler handler;
    private String placementId = "";
    private HashMap<String, String> extraParams = new HashMap<>();
    private LayoutInflater layoutInflater;
    private DeviceInfoUtils deviceInfo;
    private LinearLayout adContainer;
    protected OnAdViewListener adListener;
    private View placeholderView;

    static {
        // Decode the string table from its two packed sources of length-prefixed segments
        final String[] strings = new String[30];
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
            strings[count++] = new String(chars).intern();
            final int next = start + segmentLength;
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

    public AdView(final Context context, final String placementId, final HashMap<String, String> extraParams) {
        super(context);
        this.placementId = placementId;
        this.extraParams = extraParams;
        this.context = context;
        init();
    }

    public AdView(final Context context, final String placementId) {

        super(context);
        this.placementId = placementId;
        this.context = context;

        init();
    }

    static Context contextOf(final AdView adView) {
        return adView.context;
    }

    static BaseAd createAd(final AdView adView, final String className, final String adAppId)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException,
            ClassNotFoundException {
        return adView.instantiateAd(className, adAppId);
    }

    private BaseAd instantiateAd(String className, String appId)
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

        return (BaseAd) constructor.newInstance(context, appId, placementId, extraParams, adContainer, adListener);
    }

    private void readAttributes(final AttributeSet attrs) {
        final TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.Ad);
        extraParams.put(lookupStrings[21], a.getString(R.styleable.Ad_xyz_adSize));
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
        adContainer = new LinearLayout(this.getContext());
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(adContainer, params);
        placementId = a.getString(R.styleable.Ad_xyz_placementId);
        a.recycle();
    }

    static void onResponse(final AdView adView, final String json) {
        adView.handleResponse(json);
    }

    private void handleResponse(final String json) {
        handler.post(new AdView$2(this, json));
    }

    static String placementIdOf(final AdView adView) {
        return adView.placementId;
    }

    static RequestCallback requestCallbackOf(final AdView adView) {
        return adView.requestCallback;
    }

    static DeviceInfoUtils deviceInfoOf(final AdView adView) {
        return adView.deviceInfo;
    }

    static HashMap extraParamsOf(final AdView adView) {
        return adView.extraParams;
    }

    static Handler handlerOf(final AdView adView) {
        return adView.handler;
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
        super.onLayout(changed, l, t, r, b);
    }

    public void init() {
        final boolean flowFlag = AdMobNative.flowFlag;
        handler = new Handler(context.getMainLooper());

        deviceInfo = new DeviceInfoUtils(context);

        if (!flowFlag) {
            if (!NetworkUtils.isNetworkOnline()) {
                LogUtils.log(lookupStrings[27]);
                return;
            }
            requestCallback = new AdView$3(this);
        }

        if (!flowFlag && placementId == null) {
            try {
                final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                final Bundle bundle = ai.metaData;

                if (bundle != null) {
                    placementId = bundle.get(lookupStrings[14]).toString();
                }
            } catch (final Exception e) {
                LogUtils.log(e);
            }
        }
        if (!flowFlag && (placementId == null || "".equals(placementId))) {
            LogUtils.log(new Exception(lookupStrings[2]));
            return;
        }

        if (!flowFlag && (extraParams.containsKey(lookupStrings[5]) && !extraParams.get(lookupStrings[5]).equals(""))) {
            handler.postDelayed(new AdView$4(this), 0L);

        } else {
            showAd();
        }
    }

    public void setAdContainer(final LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdListener(final OnAdViewListener listener) {
        adListener = listener;
    }

    public void showAd() {
        new Thread(new AdView$1(this)).start();
    }
}
