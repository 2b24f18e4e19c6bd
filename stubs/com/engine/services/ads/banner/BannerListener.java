// Stand-in for the house-ad library interface of that name: told when the more-games panel shows or closes.
package com.engine.services.ads.banner;

public interface BannerListener {
    void onBannerShown(boolean shown);

    void onBannerClosed(boolean closed);
}
