package com.appsflyer.adx;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.sdk.banner.R;

import java.util.HashMap;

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
        if (flowFlag) {
        } else if (this.bannerContainer == null) {
            return;
        }
        try {
            this.bannerContainer.removeAllViews();
        } catch (Exception e) {
            // ignored
        }
        new Thread(new Default$1(this)).start();
    }

    static FrameLayout setAdView(Default ad, FrameLayout adView) {
        ad.adView = adView;
        return adView;
    }

    static DeviceInfoUtils getDeviceInfo(Default ad) {
        return ad.deviceInfo;
    }

    static void findViewsOf(Default ad, View view) {
        ad.findViews(view);
    }

    static String getAdSourceId(Default ad) {
        return ad.adSourceId;
    }

    static FrameLayout getAdView(Default ad) {
        return ad.adView;
    }

    static HashMap getAdParams(Default ad) {
        return ad.adParams;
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

}
