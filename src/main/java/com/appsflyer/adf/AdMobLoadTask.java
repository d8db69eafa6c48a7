/*
 * A Runnable that AdMob.showAd posts to the UI thread. When run, it logs an ad-request event
 * through NetworkUtils using the AdMob's activity, key and placement plus this class's label. It
 * then loads the prepared request into the AdMob's current interstitial.
 */
package com.appsflyer.adf;

import com.appsflyer.adx.utils.NetworkUtils;
import com.google.android.gms.ads.AdRequest;

class AdMobLoadTask implements Runnable
{
    /**
     * Decoded once per class load and used as the event name for every load it logs.
     */
    private static final String label;
    final AdMob admob;
    final AdRequest request;
    
    // XOR-decodes the stored label, cycling through seven key values
    static {
        final char[] charArray = "".toCharArray();
        int length = charArray.length;
        int index = 0;
        if (length <= 1 || length > index) {
            while (length > index) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        // Only index % 7 == 6 reaches this branch, e.g. index 13 gives key 99.
                        key = 99;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ key);
                index++;
            }
        }
        label = new String(charArray).intern();
    }
    
    /**
     * Keeps the AdMob and request so run can use them later on the UI thread.
     */
    AdMobLoadTask(final AdMob admob, final AdRequest request) {
        this.admob = admob;
        this.request = request;
    }
    
    @Override
    public void run() {
        // The event is logged before the load starts, so it is recorded even if the load later
        // fails.
        NetworkUtils.logAdRequest(this.admob.activity, this.admob.key, this.admob.placement, AdMobLoadTask.label);
        // showAd assigns the interstitial before posting this task, so the field is already set
        // when run executes.
        AdMob.getInterstitial(this.admob).loadAd(this.request);
    }
}
