package com.appsflyer.adx;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.appsflyer.adx.utils.NetworkUtils;

class Default$1$1$1 implements View.OnClickListener {
    private static final String[] strings;
    final Default$1$1 outer;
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

    Default$1$1$1(Default$1$1 outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        boolean flowFlag = AdMobNative.flowFlag;
        Intent intent = new Intent(strings[1]);
        intent.setFlags(268435456);
        intent.setData(Uri.parse(this.url));
        this.outer.outer.outer.context.startActivity(intent);
        if (!flowFlag) {
            if (this.outer.outer.outer.listener != null) {
                this.outer.outer.outer.listener.onClick();
            }
        }
        NetworkUtils.logAdRequest(this.outer.outer.outer.context, this.outer.outer.outer.appKey, Default.getAdSourceId(this.outer.outer.outer), strings[0]);
        if (BaseAd.flowSwitch) {
            AdMobNative.flowFlag = !flowFlag;
        }
    }
}
