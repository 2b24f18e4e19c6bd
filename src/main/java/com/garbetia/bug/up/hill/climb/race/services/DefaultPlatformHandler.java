/*
 * A PlatformHandler in which ads, store links, sharing and notifications are empty methods or
 * return false, so callers that test a boolean see the feature as unavailable. Only exitGame,
 * showMessage and showRewardedVideo have effects: closing the application, writing a log line and
 * logging a notice.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.albedor.core.SocialShare;
import com.badlogic.gdx.Gdx;
import com.engine.ads.AdInfo;
import com.engine.ads.AdProvider;

/**
 * The platform on the desktop: there is no store, ad, share app or alarm, so those requests do
 * nothing; messages go to the log and leaving the game exits.
 */
public final class DefaultPlatformHandler implements PlatformHandler {
    @Override
    public void startSession() {
    }

    @Override
    public void showGBFull() {
    }

    @Override
    public void exitGame() {
        // Gdx.app.exit asks the application to close after the current frame rather than stopping
        // at once.
        Gdx.app.exit();
    }

    @Override
    public void showMessage(String message) {
        // Messages go to the application log under the BugClimb tag instead of being shown on
        // screen.
        Gdx.app.log("BugClimb", message);
    }

    @Override
    public boolean openMarket(AdProvider.AdSource adSource, AdInfo adInfo) {
        // false reports that no store page was opened.
        return false;
    }

    @Override
    public void onAdServed(AdProvider.AdSource adSource, String adName) {
    }

    @Override
    public void onAdClicked(AdProvider.AdSource adSource, AdInfo adInfo) {
    }

    @Override
    public void onAdFailedToLoad(AdProvider.AdSource adSource, String name) {
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // Every package reads as not installed here.
        return false;
    }

    @Override
    public boolean rateApp() {
        return false;
    }

    @Override
    public boolean openFacebook() {
        return false;
    }

    @Override
    public boolean openTwitter() {
        return false;
    }

    @Override
    public void showBanner(boolean show, String place) {
    }

    @Override
    public void showFullScreenAd(int count) {
    }

    @Override
    public void setPlusOneVisible(boolean visible) {
    }

    @Override
    public void showRewardedVideo() {
        // With no video to play, the notice for the user goes to the log through showMessage.
        showMessage("Video Unavailable, Try Later.");
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Always false, so callers that check first never try to play a video here.
        return false;
    }

    @Override
    public boolean shareScore(SocialShare.SharePlatform platform, String folder, String extraFileName, String distance,
                                String modeName, String bestDist) {
        // false tells the caller nothing was shared.
        return false;
    }

    @Override
    public void showNotification(int notificationId, String message, int day, long timeInFuture) {
    }

    @Override
    public void showRepeatingNotification(int notificationId, String message, long timeInFuture, long interval) {
    }

    @Override
    public void onBoosterExpired() {
    }
}
