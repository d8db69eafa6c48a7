package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.ResourceUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.appsflyer.sdk.banner.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Default extends BaseAd {
    private static final String sourceTag;
    private FrameLayout adView;
    protected ImageView bigImage;
    protected TextView bladeText;
    protected TextView descText;
    private HashMap<String, String> adParams;
    private DeviceInfoUtils deviceInfo;
    private String adSourceId = sourceTag;
    protected ImageView iconImage;
    protected TextView downloadText;
    protected TextView installText;
    protected FrameLayout adContainer;
    protected TextView titleText;

    // XOR-decodes the packed source tag
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            while (length > index) {
                int pos = index;
                while (true) {
                    char ch = chars[index];
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 91;
                            break;
                        case 1:
                            key = 84;
                            break;
                        case 2:
                            key = 111;
                            break;
                        case 3:
                            key = 9;
                            break;
                        case 4:
                            key = 104;
                            break;
                        case 5:
                            key = 99;
                            break;
                        default:
                            key = 21;
                            break;
                    }
                    chars[index] = (char) (ch ^ key);
                    pos++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = pos;
            }
        }
        sourceTag = new String(chars).intern();
    }

    public Default(Context context, String placementId, String appKey, HashMap<String, String> params,
            LinearLayout container, OnAdViewListener listener) {
        super(context, placementId, appKey, params, container, listener);
        this.adParams = params;
        this.deviceInfo = new DeviceInfoUtils(context);
    }

    public void getBanner() {
        boolean flowFlag = AdMobNative.flowFlag;
        if (!flowFlag && this.bannerContainer == null) {
            return;
        }
        try {
            this.bannerContainer.removeAllViews();
        } catch (Exception e) {
            // ignored
        }
        new Thread(new LoadTask(this)).start();
    }

    private void findViews(View adView) {
        bigImage=adView.findViewById(R.id.xyz_ad_adBigImage);
        iconImage=adView.findViewById(R.id.xyz_ad_adIcon);
        titleText=adView.findViewById(R.id.xyz_ad_adTitle);
        descText=adView.findViewById(R.id.xyz_ad_adDesc);
        installText=adView.findViewById(R.id.xyz_ad_btnInstall);
        downloadText=adView.findViewById(R.id.xyz_ad_txtDown);
        bladeText=adView.findViewById(R.id.xyz_ad_adBlade);
        adContainer=adView.findViewById(R.id.adContainer);
    }

    public void setAdContainer(LinearLayout bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setListener(InternalAdListerner listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        getBanner();
    }

    static class LoadTask implements Runnable {
        private static final String[] strings;
        final Default outer;

        // XOR-decodes the packed string table
        static {
            String[] decoded = new String[11];
            java.util.Arrays.fill(decoded, "");
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u0006';
            int slot = 0;
            int offset = -1;
            decode: while (true) {
                int start = offset + 1;
                String chunk = packed.substring(start, Math.min(start + chunkLength, packed.length()));
                int segment = -1;
                while (true) {
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int index;
                    int decoding;
                    if (charCount <= 1) {
                        index = 0;
                        decoding = 1;
                    } else {
                        index = 0;
                        decoding = 0;
                    }
                    while (true) {
                        if (decoding != 0 && index < charCount) {
                            int pos = index;
                            while (true) {
                                char ch = chars[index];
                                int key;
                                switch (pos % 7) {
                                    case 0:
                                        key = 36;
                                        break;
                                    case 1:
                                        key = 4;
                                        break;
                                    case 2:
                                        key = 106;
                                        break;
                                    case 3:
                                        key = 14;
                                        break;
                                    case 4:
                                        key = 68;
                                        break;
                                    case 5:
                                        key = 61;
                                        break;
                                    default:
                                        key = 76;
                                        break;
                                }
                                chars[index] = (char) (ch ^ key);
                                pos++;
                                if (charCount != 0) {
                                    break;
                                }
                                index = charCount;
                            }
                            index = pos;
                            decoding = 0;
                            continue;
                        }
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            int next;
                            if (segment != 0) {
                                int nextSlot = slot + 1;
                                decoded[slot] = value;
                                offset = start + chunkLength;
                                if (offset < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    slot = nextSlot;
                                    continue decode;
                                }
                                packedLength = "".length();
                                packed = "";
                                next = -1;
                                chunkLength = '\u0012';
                                slot = nextSlot;
                            } else {
                                int nextSlot = slot + 1;
                                decoded[slot] = value;
                                next = start + chunkLength;
                                if (next >= packedLength) {
                                    strings = decoded;
                                    break decode;
                                }
                                chunkLength = packed.charAt(next);
                                slot = nextSlot;
                            }
                            start = next + 1;
                            chunk = packed.substring(start, Math.min(start + chunkLength, packed.length()));
                            segment = 0;
                            break;
                        }
                        decoding = 1;
                    }
                }
            }
        }

        LoadTask(Default outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            boolean flowFlag = AdMobNative.flowFlag;
            try {
                Map<String, String> urlParam = this.outer.deviceInfo.creatDeviceInfoParams();
                urlParam.put(strings[5], strings[9]);
                urlParam.put(strings[4], this.outer.appKey);
                urlParam.put(strings[2], this.outer.placementId);
                urlParam.put(strings[8], strings[7]);
                NetworkUtils.logAdRequest(this.outer.context, this.outer.appKey, this.outer.adSourceId, strings[1]);
                JSONObject jsonOBJ = new JSONObject(NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), urlParam));
                String key = strings[3];
                if (!flowFlag) {
                    if (jsonOBJ.has(key)) {
                        key = strings[0];
                        if (jsonOBJ.getInt(key) == 0) {
                            NetworkUtils.logAdRequest(this.outer.context, this.outer.appKey, this.outer.adSourceId, strings[10]);
                            return;
                        }
                    }
                    key = strings[6];
                }
                ((Activity) this.outer.context).runOnUiThread(new ShowTask(this, jsonOBJ.getJSONObject(key)));
            } catch (Exception e) {
                if (!flowFlag) {
                    if (this.outer.adViewListener != null) {
                        this.outer.adViewListener.onError(new Ad(this.outer.adSourceId, this.outer.placementId));
                    }
                    if (this.outer.listener != null) {
                        this.outer.listener.onFalse();
                    }
                } else {
                    this.outer.listener.onFalse();
                }
                LogUtils.log(e);
            }
        }
    }

    static class ShowTask implements Runnable {
        private static final String[] strings;
        final LoadTask outer;
        final JSONObject jsonOBJ;

        // XOR-decodes the packed string table
        static {
            String[] decoded = new String[29];
            java.util.Arrays.fill(decoded, "");
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u000e';
            int slot = 0;
            int offset = -1;
            decode: while (true) {
                int start = offset + 1;
                String chunk = packed.substring(start, Math.min(start + chunkLength, packed.length()));
                int segment = -1;
                while (true) {
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int index;
                    int decoding;
                    if (charCount <= 1) {
                        index = 0;
                        decoding = 1;
                    } else {
                        index = 0;
                        decoding = 0;
                    }
                    while (true) {
                        if (decoding != 0 && index < charCount) {
                            int pos = index;
                            while (true) {
                                char ch = chars[index];
                                int key;
                                switch (pos % 7) {
                                    case 0:
                                        key = 44;
                                        break;
                                    case 1:
                                        key = 64;
                                        break;
                                    case 2:
                                        key = 111;
                                        break;
                                    case 3:
                                        key = 23;
                                        break;
                                    case 4:
                                        key = 69;
                                        break;
                                    case 5:
                                        key = 92;
                                        break;
                                    default:
                                        key = 115;
                                        break;
                                }
                                chars[index] = (char) (ch ^ key);
                                pos++;
                                if (charCount != 0) {
                                    break;
                                }
                                index = charCount;
                            }
                            index = pos;
                            decoding = 0;
                            continue;
                        }
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            int next;
                            if (segment != 0) {
                                int nextSlot = slot + 1;
                                decoded[slot] = value;
                                offset = start + chunkLength;
                                if (offset < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    slot = nextSlot;
                                    continue decode;
                                }
                                packedLength = "".length();
                                packed = "";
                                next = -1;
                                chunkLength = '\u0006';
                                slot = nextSlot;
                            } else {
                                int nextSlot = slot + 1;
                                decoded[slot] = value;
                                next = start + chunkLength;
                                if (next >= packedLength) {
                                    strings = decoded;
                                    break decode;
                                }
                                chunkLength = packed.charAt(next);
                                slot = nextSlot;
                            }
                            start = next + 1;
                            chunk = packed.substring(start, Math.min(start + chunkLength, packed.length()));
                            segment = 0;
                            break;
                        }
                        decoding = 1;
                    }
                }
            }
        }

        ShowTask(LoadTask outer, JSONObject jsonOBJ) {
            this.outer = outer;
            this.jsonOBJ = jsonOBJ;
        }

        @Override
        public void run() {
            boolean flowFlag = AdMobNative.flowFlag;
            try {
                LayoutInflater inflater = LayoutInflater.from(this.outer.outer.context);
                if (!flowFlag) {
                    if (this.outer.outer.adSize.equals(strings[17])) {
                        this.outer.outer.adView = (FrameLayout) inflater.inflate(R.layout.xyz_ad_style_big_head, this.outer.outer.bannerContainer, false);
                    } else {
                        this.outer.outer.adView = (FrameLayout) inflater.inflate(R.layout.xyz_ad_style_big_head, this.outer.outer.bannerContainer, false);
                    }
                }
                this.outer.outer.findViews(this.outer.outer.adView);
                RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                adViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                if (!flowFlag) {
                    if (this.outer.outer.adParams != null) {
                        if (this.outer.outer.adParams.get(strings[20]) != null) {
                            this.outer.outer.titleText.setTextColor(Color.parseColor(this.outer.outer.adParams.get(strings[25])));
                        }
                        if (this.outer.outer.adParams.get(strings[19]) != null) {
                            this.outer.outer.descText.setTextColor(Color.parseColor(this.outer.outer.adParams.get(strings[10])));
                        }
                        if (this.outer.outer.adParams.get(strings[1]) != null) {
                            this.outer.outer.installText.setBackgroundColor(Color.parseColor(this.outer.outer.adParams.get(strings[12])));
                        }
                        if (this.outer.outer.adParams.get(strings[21]) != null) {
                            GradientDrawable browserButtonBg = new GradientDrawable();
                            browserButtonBg.setCornerRadius(2.0f);
                            browserButtonBg.setStroke(1, Color.parseColor(this.outer.outer.adParams.get(strings[11])));
                            this.outer.outer.installText.setBackgroundDrawable(browserButtonBg);
                        }
                        if (this.outer.outer.adParams.get(strings[16]) != null) {
                            this.outer.outer.installText.setTextColor(Color.parseColor(this.outer.outer.adParams.get(strings[4])));
                        }
                        if (this.outer.outer.adParams.get(strings[22]) != null) {
                            this.outer.outer.adContainer.setBackgroundColor(Color.parseColor(this.outer.outer.adParams.get(strings[14])));
                        }
                        if (this.outer.outer.adParams.get(strings[8]) != null) {
                            GradientDrawable bgDrawable = new GradientDrawable();
                            bgDrawable.setCornerRadius(2.0f);
                            bgDrawable.setStroke(1, Color.parseColor(this.outer.outer.adParams.get(strings[15])));
                            this.outer.outer.adContainer.setBackgroundDrawable(bgDrawable);
                        }
                        int marginLeft = 0;
                        if (this.outer.outer.adParams.get(strings[0]) != null) {
                            marginLeft = Integer.parseInt(this.outer.outer.adParams.get(strings[18]));
                        }
                        int marginRight = 0;
                        if (this.outer.outer.adParams.get(strings[24]) != null) {
                            marginRight = Integer.parseInt(this.outer.outer.adParams.get(strings[5]));
                        }
                        int marginBottom = 0;
                        if (this.outer.outer.adParams.get(strings[28]) != null) {
                            marginBottom = Integer.parseInt(this.outer.outer.adParams.get(strings[26]));
                        }
                        int marginTop = 0;
                        if (this.outer.outer.adParams.get(strings[7]) != null) {
                            marginTop = Integer.parseInt(this.outer.outer.adParams.get(strings[13]));
                        }
                        adViewLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    }
                    this.outer.outer.titleText.setText(this.jsonOBJ.getString(strings[6]));
                    this.outer.outer.descText.setText(this.jsonOBJ.getString(strings[9]));
                    NetworkUtils.loadImageToImageView(this.outer.outer.iconImage, this.jsonOBJ.getString(strings[2]), ResourceUtils.DEFAULT_BLANK_ICON);
                }
                NetworkUtils.loadImageToImageView(this.outer.outer.bigImage, this.jsonOBJ.getString(strings[27]), ResourceUtils.DEFAULT_BACKGOUND);
                this.outer.outer.adContainer.setOnClickListener(new OpenLinkListener(this, this.jsonOBJ.getString(strings[23])));
                this.outer.outer.bannerContainer.addView(this.outer.outer.adView, adViewLayoutParams);
                if (!flowFlag) {
                    if (this.outer.outer.listener != null) {
                        this.outer.outer.listener.onShow();
                    }
                }
                if (!flowFlag) {
                    if (this.outer.outer.adViewListener != null) {
                        this.outer.outer.adViewListener.onDisplayed(new Ad(this.outer.outer.adSourceId, this.outer.outer.placementId));
                    }
                }
                NetworkUtils.logAdRequest(this.outer.outer.context, this.outer.outer.appKey, this.outer.outer.adSourceId, strings[3]);
            } catch (Exception e) {
                LogUtils.logError(e);
                if (!flowFlag) {
                    if (this.outer.outer.adViewListener != null) {
                        this.outer.outer.adViewListener.onError(new Ad(this.outer.outer.adSourceId, this.outer.outer.placementId));
                    }
                    if (this.outer.outer.listener != null) {
                        this.outer.outer.listener.onFalse();
                        return;
                    }
                    return;
                } else {
                    this.outer.outer.listener.onFalse();
                }
            }
        }
    }

    static class OpenLinkListener implements View.OnClickListener {
        private static final String[] strings;
        final ShowTask outer;
        final String url;

        // XOR-decodes the packed string table
        static {
            String[] decoded = new String[2];
            java.util.Arrays.fill(decoded, "");
            int packedLength = "".length();
            char chunkLength = '\u0005';
            int offset = -1;
            int slot = 0;
            decode: while (true) {
                int start = offset + 1;
                char[] chars = ""
                        .substring(start, Math.min(start + chunkLength, packedLength)).toCharArray();
                int charCount = chars.length;
                int index;
                int decoding;
                if (charCount <= 1) {
                    index = 0;
                    decoding = 1;
                } else {
                    index = 0;
                    decoding = 0;
                }
                while (true) {
                    if (decoding != 0 && index < charCount) {
                        int pos = index;
                        while (true) {
                            char ch = chars[index];
                            int step = pos % 7;
                            int key = 95;
                            switch (step) {
                                case 0:
                                    key = 97;
                                    break;
                                case 1:
                                    key = 83;
                                    break;
                                case 2:
                                    key = 104;
                                    break;
                                case 3:
                                case 5:
                                    break;
                                case 4:
                                    key = 64;
                                    break;
                                default:
                                    key = 21;
                                    break;
                            }
                            chars[index] = (char) (ch ^ key);
                            pos++;
                            if (charCount != 0) {
                                break;
                            }
                            index = charCount;
                        }
                        index = pos;
                        decoding = 0;
                        continue;
                    }
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        int nextSlot = slot + 1;
                        decoded[slot] = value;
                        offset = start + chunkLength;
                        if (offset < packedLength) {
                            chunkLength = "".charAt(offset);
                            slot = nextSlot;
                            break;
                        }
                        strings = decoded;
                        break decode;
                    }
                    decoding = 1;
                }
            }
        }

        OpenLinkListener(ShowTask outer, String url) {
            this.outer = outer;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            boolean flowFlag = AdMobNative.flowFlag;
            Intent intent = new Intent(strings[1]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(this.url));
            this.outer.outer.outer.context.startActivity(intent);
            if (!flowFlag) {
                if (this.outer.outer.outer.listener != null) {
                    this.outer.outer.outer.listener.onClick();
                }
            }
            NetworkUtils.logAdRequest(this.outer.outer.outer.context, this.outer.outer.outer.appKey, this.outer.outer.outer.adSourceId, strings[0]);
            if (BaseAd.flowSwitch) {
                AdMobNative.flowFlag = !flowFlag;
            }
        }
    }
}
