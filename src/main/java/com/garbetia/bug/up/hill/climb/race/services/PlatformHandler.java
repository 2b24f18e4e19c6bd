/*
 * Declares what the shared game code asks of the platform it runs on. The game gets one
 * implementation when it is built, as GameFixture's `new BugClimbGame(platform)` shows.
 * PurchaseManager reaches that implementation through BugClimbGame.adBridge to show its error
 * messages. Because the interface extends BoosterListener, the same object also receives the
 * booster timer's expiry and notification calls, which BoosterTimerTest records. Every method here
 * either returns nothing or returns a boolean.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.albedor.booster.BoosterListener;
import com.albedor.core.SocialShare;
import com.engine.ads.AdInfo;
import com.engine.ads.AdProvider;

/**
 * What the game asks of the platform it runs on: ads, store pages, social links, sharing and the
 * booster notifications. GameAdService is the Android one, DefaultPlatformHandler the desktop one.
 */
public interface PlatformHandler extends BoosterListener {
    /** Starts a session: refreshes the online flag and reports a stored referral. */
    void startSession();

    /** Shows the house full-screen ad when online. */
    void showGBFull();

    /** Leaves the game, after a full-screen ad where one can be shown. */
    void exitGame();

    /** Shows the message to the player. */
    void showMessage(String message);

    /** Opens the store page of a house ad's app. */
    boolean openMarket(AdProvider.AdSource adSource, AdInfo adInfo);

    /**
     * Of the three ad callbacks, only onAdClicked gets the whole AdInfo, the same type openMarket
     * takes. The other two get only the network and a name.
     */
    void onAdServed(AdProvider.AdSource adSource, String adName);

    void onAdClicked(AdProvider.AdSource adSource, AdInfo adInfo);

    void onAdFailedToLoad(AdProvider.AdSource adSource, String name);

    /**
     * GameFixture's recording proxy answers false here, as it does for every boolean method except
     * isRewardedVideoAvailable.
     */
    boolean isPackageInstalled(String packageName);

    /** Opens the game's own store page to rate it; false when offline. */
    boolean rateApp();

    /** Opens the Facebook page. */
    boolean openFacebook();

    /** Opens the Twitter profile. */
    boolean openTwitter();

    /** Shows a banner in the given place, or hides every banner. */
    void showBanner(boolean show, String place);

    /** Shows a full-screen ad, the network chosen by the count. */
    void showFullScreenAd(int count);

    /** Shows or hides the social button. */
    void setPlusOneVisible(boolean visible);

    /** Plays a rewarded video, or tells the player none is ready. */
    void showRewardedVideo();

    /** Whether a rewarded video is ready. */
    boolean isRewardedVideoAvailable();

    /** Shares the run's distance, mode and best with the saved screenshot to the platform's app. */
    boolean shareScore(SocialShare.SharePlatform platform, String folder, String extraFileName, String distance,
                         String modeName, String bestDist);
}
