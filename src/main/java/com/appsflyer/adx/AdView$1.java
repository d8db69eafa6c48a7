package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

class AdView$1 implements Runnable {
    private static final String[] lookupStrings;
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
        lookupStrings = strings;
    }

    AdView$1(final AdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final boolean flowFlag = AdMobNative.flowFlag;

        if (UtilsX.APP_IN_BACKGROUND && (flowFlag || UtilsX.APP_EXTEND)) {
            LogUtils.log(lookupStrings[3]);
            return;
        }

        try {
            final Prefs prefs = new Prefs(AdView.contextOf(owner));

            if (!flowFlag && prefs.contains(lookupStrings[5] + AdView.placementIdOf(owner))) {
                AdView.requestCallbackOf(owner).onCompleted(
                        prefs.getString(lookupStrings[0] + AdView.placementIdOf(owner), ""));
                return;
            }

            final Map<String, String> params = AdView.deviceInfoOf(owner).creatDeviceInfoParams();

            params.put(lookupStrings[1], lookupStrings[2]);
            params.put(lookupStrings[4], AdView.placementIdOf(owner));

            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, AdView.requestCallbackOf(owner));
        } catch (final Exception e) {
            LogUtils.log(e);
        }
    }
}
