package com.appsflyer.adx;

import com.appsflyer.adx.utils.InternalAdListerner;

class AdView$2$2 implements InternalAdListerner {
    final AdView$2 owner;
    final BaseAd ad;

    AdView$2$2(final AdView$2 owner, final BaseAd ad) {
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
