// Stand-in for the house-ad library class of that name: the callback IconAd's loader would report a loaded ad to.
package com.engine.ads.units;

import com.engine.ads.AdLoader;

public class IconAd$1 implements AdLoader.Callback {
    final IconAd ad;

    public IconAd$1(IconAd ad) {
        this.ad = ad;
    }
}
