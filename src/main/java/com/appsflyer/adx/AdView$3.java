package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

class AdView$3 implements RequestCallback {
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

    AdView$3(final AdView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(final String str) {

        LogUtils.log(callbackMessages[1] + str);
        AdView.onResponse(owner, str);
    }

    @Override
    public void onFailed() {

        final String result = callbackMessages[2];
        LogUtils.log(callbackMessages[0] + result);
        AdView.onResponse(owner, result);
    }
}
