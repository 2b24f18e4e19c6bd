// Stand-in for the house-ad library class of that name: loads no ad, so no callback is ever called.
package com.engine.ads;

import com.engine.util.Scaler;

public class AdLoader {
    public AdLoader(Scaler scaler) {
    }

    public void load(AdProvider.AdSource source, Callback callback) {
    }

    /** What the units' loaded-ad callbacks (BannerAd$1 and the others) are. */
    public interface Callback {
    }
}
