package com.appsflyer.adx;

import android.app.Activity;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

import org.json.JSONObject;

class Default$1 implements Runnable {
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

    Default$1(Default outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        boolean flowFlag = AdMobNative.flowFlag;
        try {
            Map<String, String> urlParam = Default.getDeviceInfo(this.outer).creatDeviceInfoParams();
            urlParam.put(strings[5], strings[9]);
            urlParam.put(strings[4], this.outer.appKey);
            urlParam.put(strings[2], this.outer.placementId);
            urlParam.put(strings[8], strings[7]);
            NetworkUtils.logAdRequest(this.outer.context, this.outer.appKey, Default.getAdSourceId(this.outer), strings[1]);
            JSONObject jsonOBJ = new JSONObject(NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), urlParam));
            String key = strings[3];
            if (!flowFlag) {
                if (jsonOBJ.has(key)) {
                    key = strings[0];
                    if (jsonOBJ.getInt(key) == 0) {
                        NetworkUtils.logAdRequest(this.outer.context, this.outer.appKey, Default.getAdSourceId(this.outer), strings[10]);
                        return;
                    }
                }
                key = strings[6];
            }
            ((Activity) this.outer.context).runOnUiThread(new Default$1$1(this, jsonOBJ.getJSONObject(key)));
        } catch (Exception e) {
            if (!flowFlag) {
                if (this.outer.adViewListener != null) {
                    this.outer.adViewListener.onError(new Ad(Default.getAdSourceId(this.outer), this.outer.placementId));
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
