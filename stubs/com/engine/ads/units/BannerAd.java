// Stand-in for the house-ad library class of that name: an ad unit that never loads.
package com.engine.ads.units;

import com.engine.ads.AdLoader;

public class BannerAd {
    public AdLoader loader;
    public boolean enabled;
}
