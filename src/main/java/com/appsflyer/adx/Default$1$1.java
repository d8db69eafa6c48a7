package com.appsflyer.adx;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.ResourceUtils;
import com.appsflyer.sdk.banner.R;

import org.json.JSONObject;

class Default$1$1 implements Runnable {
    private static final String[] strings;
    final Default$1 outer;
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

    Default$1$1(Default$1 outer, JSONObject jsonOBJ) {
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
                    Default.setAdView(this.outer.outer, (FrameLayout) inflater.inflate(R.layout.xyz_ad_style_big_head, this.outer.outer.bannerContainer, false));
                } else {
                    Default.setAdView(this.outer.outer, (FrameLayout) inflater.inflate(R.layout.xyz_ad_style_big_head, this.outer.outer.bannerContainer, false));
                }
            }
            Default.findViewsOf(this.outer.outer, Default.getAdView(this.outer.outer));
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
            adViewLayoutParams.addRule(15);
            if (!flowFlag) {
                if (Default.getAdParams(this.outer.outer) != null) {
                    if (Default.getAdParams(this.outer.outer).get(strings[20]) != null) {
                        this.outer.outer.titleText.setTextColor(Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[25])));
                    }
                    if (Default.getAdParams(this.outer.outer).get(strings[19]) != null) {
                        this.outer.outer.descText.setTextColor(Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[10])));
                    }
                    if (Default.getAdParams(this.outer.outer).get(strings[1]) != null) {
                        this.outer.outer.installText.setBackgroundColor(Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[12])));
                    }
                    if (Default.getAdParams(this.outer.outer).get(strings[21]) != null) {
                        GradientDrawable browserButtonBg = new GradientDrawable();
                        browserButtonBg.setCornerRadius(2.0f);
                        browserButtonBg.setStroke(1, Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[11])));
                        this.outer.outer.installText.setBackgroundDrawable(browserButtonBg);
                    }
                    if (Default.getAdParams(this.outer.outer).get(strings[16]) != null) {
                        this.outer.outer.installText.setTextColor(Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[4])));
                    }
                    if (Default.getAdParams(this.outer.outer).get(strings[22]) != null) {
                        this.outer.outer.adContainer.setBackgroundColor(Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[14])));
                    }
                    if (Default.getAdParams(this.outer.outer).get(strings[8]) != null) {
                        GradientDrawable bgDrawable = new GradientDrawable();
                        bgDrawable.setCornerRadius(2.0f);
                        bgDrawable.setStroke(1, Color.parseColor((String) Default.getAdParams(this.outer.outer).get(strings[15])));
                        this.outer.outer.adContainer.setBackgroundDrawable(bgDrawable);
                    }
                    int marginLeft = 0;
                    if (Default.getAdParams(this.outer.outer).get(strings[0]) != null) {
                        marginLeft = Integer.parseInt((String) Default.getAdParams(this.outer.outer).get(strings[18]));
                    }
                    int marginRight = 0;
                    if (Default.getAdParams(this.outer.outer).get(strings[24]) != null) {
                        marginRight = Integer.parseInt((String) Default.getAdParams(this.outer.outer).get(strings[5]));
                    }
                    int marginBottom = 0;
                    if (Default.getAdParams(this.outer.outer).get(strings[28]) != null) {
                        marginBottom = Integer.parseInt((String) Default.getAdParams(this.outer.outer).get(strings[26]));
                    }
                    int marginTop = 0;
                    if (Default.getAdParams(this.outer.outer).get(strings[7]) != null) {
                        marginTop = Integer.parseInt((String) Default.getAdParams(this.outer.outer).get(strings[13]));
                    }
                    adViewLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                }
                this.outer.outer.titleText.setText(this.jsonOBJ.getString(strings[6]));
                this.outer.outer.descText.setText(this.jsonOBJ.getString(strings[9]));
                NetworkUtils.loadImageToImageView(this.outer.outer.iconImage, this.jsonOBJ.getString(strings[2]), ResourceUtils.DEFAULT_BLANK_ICON);
            }
            NetworkUtils.loadImageToImageView(this.outer.outer.bigImage, this.jsonOBJ.getString(strings[27]), ResourceUtils.DEFAULT_BACKGOUND);
            this.outer.outer.adContainer.setOnClickListener(new Default$1$1$1(this, this.jsonOBJ.getString(strings[23])));
            this.outer.outer.bannerContainer.addView(Default.getAdView(this.outer.outer), adViewLayoutParams);
            if (!flowFlag) {
                if (this.outer.outer.listener != null) {
                    this.outer.outer.listener.onShow();
                }
            }
            if (!flowFlag) {
                if (this.outer.outer.adViewListener != null) {
                    this.outer.outer.adViewListener.onDisplayed(new Ad(Default.getAdSourceId(this.outer.outer), this.outer.outer.placementId));
                }
            }
            NetworkUtils.logAdRequest(this.outer.outer.context, this.outer.outer.appKey, Default.getAdSourceId(this.outer.outer), strings[3]);
        } catch (Exception e) {
            LogUtils.logError(e);
            if (!flowFlag) {
                if (this.outer.outer.adViewListener != null) {
                    this.outer.outer.adViewListener.onError(new Ad(Default.getAdSourceId(this.outer.outer), this.outer.outer.placementId));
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
