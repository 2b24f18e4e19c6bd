// Stand-in for the house-ad library class of that name: the callback FullscreenAd's loader would report a loaded ad to.
package com.engine.ads.units;

import com.engine.ads.AdLoader;

public class FullscreenAd$1 implements AdLoader.Callback {
    final FullscreenAd ad;

    public FullscreenAd$1(FullscreenAd ad) {
        this.ad = ad;
    }
}
