package com.appsflyer.adf;

import com.appsflyer.adx.Ad;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.google.android.gms.ads.AdListener;

class AdMobInterstitialListener extends AdListener
{
    private static final String[] labels;
    
    final AdMob admob;
    
    // Splits two packed strings into length-prefixed chunks and XOR-decodes each chunk
    static {
        final String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int count = 0;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            int start = position + 1;
            char[] chars = packed.substring(start, Math.min(start + chunkLength, packed.length())).toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[count++] = new String(chars).intern();
            position = start + chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packedLength = "".length();
            packed = "";
            position = -1;
            chunkLength = '\u000b';
            secondPart = true;
        }
        labels = decoded;
    }
    
    AdMobInterstitialListener(final AdMob admob) {
        super();
        this.admob = admob;
    }
    
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (this.admob.listener != null) {
            this.admob.listener.onInterstitialDismissed(new Ad(this.admob.placement, this.admob.adUnitId));
        }
        NetworkUtils.logAdRequest(this.admob.activity, this.admob.key, this.admob.placement, AdMobInterstitialListener.labels[2]);
    }
    
    @Override
    public void onAdFailedToLoad(final int errorCode) {
        final int flag = Default.flag;
        super.onAdFailedToLoad(errorCode);
        LogUtils.log(AdMobInterstitialListener.labels[5] + this.admob.placement + AdMobInterstitialListener.labels[0] + this.admob.adUnitId + AdMobInterstitialListener.labels[4] + errorCode);
        if (flag == 0) {
            if (this.admob.internalListener != null) {
                this.admob.internalListener.onFalse();
            }
            NetworkUtils.logAdRequest(this.admob.activity, this.admob.key, this.admob.placement, AdMobInterstitialListener.labels[3]);
            return;
        }
        NetworkUtils.logAdRequest(this.admob.activity, this.admob.key, this.admob.placement, AdMobInterstitialListener.labels[3]);
    }
    
    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }
    
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdMob.getInterstitial(this.admob).show();
    }
    
    @Override
    public void onAdOpened() {
        final int flag = Default.flag;
        super.onAdOpened();
        if (flag == 0) {
            if (this.admob.internalListener != null) {
                this.admob.internalListener.onShow();
            }
            if (this.admob.listener != null) {
                this.admob.listener.onInterstitialDisplayed(new Ad(this.admob.placement, this.admob.adUnitId));
            }
            NetworkUtils.logAdRequest(this.admob.activity, this.admob.key, this.admob.placement, AdMobInterstitialListener.labels[1]);
            return;
        }
        NetworkUtils.logAdRequest(this.admob.activity, this.admob.key, this.admob.placement, AdMobInterstitialListener.labels[1]);
    }
}
