package com.appsflyer.adx;

import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AdView$2 implements Runnable {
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

    AdView$2(final AdView owner, final String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        final boolean flowFlag = AdMobNative.flowFlag;
        try {

            LogUtils.log(jsonKeys[0] + json);

            final JSONObject jsonObject = new JSONObject(json);

            String arrayKey = jsonKeys[5];
            if (!flowFlag) {
                if (jsonObject.has(arrayKey) && jsonObject.getInt(jsonKeys[1]) == 0) {
                    return;
                }
                arrayKey = jsonKeys[3];
            }

            final JSONArray src = jsonObject.getJSONArray(arrayKey);
            final JSONArray adSortedArray = JSONUtils.sort(src, new AdView$2$1(this));

            // The first ad is shown; each following ad is shown when the one before it fails
            BaseAd preAd = null;
            BaseAd preAd_video = null;
            BaseAd nextAd_video = null;
            for (int i = 0; i < adSortedArray.length(); i++) {
                try {
                    final JSONObject temp = (JSONObject) adSortedArray.get(i);
                    final String adSource = temp.getString(jsonKeys[2]);

                    final String adId = temp.getString(jsonKeys[4]);
                    if (flowFlag) {
                        break;
                    }
                    if (preAd == null) {
                        preAd = AdView.createAd(owner, adSource, adId);
                    } else if (preAd_video == null) {
                        preAd_video = AdView.createAd(owner, adSource, adId);
                        preAd.setAdListener(new AdView$2$2(this, preAd_video));
                    } else {
                        nextAd_video = AdView.createAd(owner, adSource, adId);
                        preAd_video.setAdListener(new AdView$2$3(this, nextAd_video));
                        preAd_video = nextAd_video;
                    }
                } catch (final Exception e) {
                    LogUtils.log(e);
                }

            }
            preAd.showAd();
        } catch (final Exception e) {
            LogUtils.log(e);
        }
    }
}
