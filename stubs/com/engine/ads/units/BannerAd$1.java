// Stand-in for the house-ad library class of that name: the callback BannerAd's loader would report a loaded ad to.
package com.engine.ads.units;

import com.engine.ads.AdLoader;

public class BannerAd$1 implements AdLoader.Callback {
    final BannerAd ad;

    public BannerAd$1(BannerAd ad) {
        this.ad = ad;
    }
}
