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
    public void login() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void logout() {
        Gdx.app.exit();
    }

    @Override
    public void openUrl(String message) {
        Gdx.app.log("BugClimb", message);
    }

    @Override
    public boolean openMarket(AdProvider.AdSource adSource, AdInfo source) {
        return false;
    }

    @Override
    public void onAdServed(AdProvider.AdSource adSource, String source) {
    }

    @Override
    public void onAdClicked(AdProvider.AdSource adSource, AdInfo source) {
    }

    @Override
    public void onAdFailedToLoad(AdProvider.AdSource adSource, String name) {
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isAvailable2() {
        return false;
    }

    @Override
    public boolean openTwitter() {
        return false;
    }

    @Override
    public void shareMessage(boolean show, String place) {
    }

    @Override
    public void postScore(int count) {
    }

    @Override
    public void setAdVisible(boolean visible) {
    }

    @Override
    public void showInvite() {
        openUrl("Video Unavailable, Try Later.");
    }

    @Override
    public boolean isRatingAvailable() {
        return false;
    }

    @Override
    public boolean handleAction(SocialShare.SharePlatform platform, String folder, String extraFileName, String distance,
                                String modeName, String bestDist) {
        return false;
    }

    @Override
    public void showNotification(int tempId, String message, int noOfDays, long timeInFuture) {
    }

    @Override
    public void showRepeatingNotification(int tempId, String message, long timeInFuture, long millisInFuture) {
    }

    @Override
    public void onBoosterExpired() {
    }
}
