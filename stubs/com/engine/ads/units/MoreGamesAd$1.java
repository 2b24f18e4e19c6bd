// Stand-in for the house-ad library class of that name: the callback MoreGamesAd's loader would report a loaded ad to.
package com.engine.ads.units;

import com.engine.ads.AdLoader;

public class MoreGamesAd$1 implements AdLoader.Callback {
    final MoreGamesAd ad;

    public MoreGamesAd$1(MoreGamesAd ad) {
        this.ad = ad;
    }
}
