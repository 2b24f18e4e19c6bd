// Stand-in for the house-ad library class of that name: the "more games" panel, which never loads and so is never visible.
package com.engine.ads.units;

import com.engine.ads.AdLoader;
import com.engine.services.ads.banner.BannerListener;

public class MoreGamesAd {
    public AdLoader loader;
    public boolean enabled;
    public BannerListener listener;
    public boolean noAds;

    /** No ad was loaded, so there is nothing to take down. */
    public void remove() {
    }

    public boolean isBannerVisible() {
        return false;
    }

    /**
     * Showing needs a loaded ad, which never comes here, so a show request changes nothing.
     * Hiding tells the listener the panel is closed.
     */
    public void show(boolean visible) {
        if (!visible && listener != null) {
            listener.onBannerClosed(true);
        }
    }
}
