// Stand-in for the house-ad library class of that name: holds the four ad units, none of which ever loads.
package com.engine.ads;

import com.engine.ads.units.BannerAd;
import com.engine.ads.units.FullscreenAd;
import com.engine.ads.units.IconAd;
import com.engine.ads.units.MoreGamesAd;
import com.engine.util.Scaler;
import com.garbetia.bug.up.hill.climb.race.services.PlatformHandler;

public class AdManager {
    private static AdManager instance;

    public BannerAd bannerAd = new BannerAd();
    public IconAd iconAd = new IconAd();
    public MoreGamesAd moreGamesAd = new MoreGamesAd();
    public FullscreenAd fullscreenAd = new FullscreenAd();
    public Scaler scaler = new Scaler();

    final PlatformHandler handler;
    final String gameId;

    private AdManager(PlatformHandler handler, String gameId) {
        this.handler = handler;
        this.gameId = gameId;
    }

    public static void init(PlatformHandler handler, String gameId) {
        instance = new AdManager(handler, gameId);
    }

    public static AdManager getInstance() {
        return instance;
    }
}
