package com.appsflyer.adx;

import com.appsflyer.adx.utils.InternalAdListerner;

class AdView$2$3 implements InternalAdListerner {
    final AdView$2 owner;
    final BaseAd ad;

    AdView$2$3(AdView$2 owner, BaseAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onShow() {}

    @Override
    public void onFalse() {
        ad.showAd();
    }

    @Override
    public void onClick() {}
}
