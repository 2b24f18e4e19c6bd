/*
 * Forwards screen requests for banners, full-screen and rewarded ads, the social button and
 * leaving the game to the static BugClimbGame.adBridge, and the more-games panel to the AdManager
 * singleton. onRunComplete also counts the run in the shared settings before asking for an ad.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.engine.ads.AdManager;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

/** The screens' ad and social requests, handed to the platform the game was built with. */
public final class AdController {
    /**
     * Must be set before onRunComplete, which calls it and reads its completion count.
     */
    public GameSettings settings;

    /** Shows or hides the house "more games" panel. */
    public static void setMoreGamesVisible(boolean visible) {
        AdManager.getInstance().moreGamesAd.show(visible);
    }

    /** Shows a banner in the given place, or hides every banner. */
    public void showBanner(boolean show, String place) {
        BugClimbGame.adBridge.showBanner(show, place);
    }

    /** Shows or hides the social button. */
    public void setPlusOneVisible(boolean visible) {
        BugClimbGame.adBridge.setPlusOneVisible(visible);
    }

    public void showRewardedVideo() {
        BugClimbGame.adBridge.showRewardedVideo();
    }

    /** Leaves the game, after a full-screen ad where one can be shown. */
    public void onBack() {
        BugClimbGame.adBridge.exitGame();
    }

    /** Counts the finished run and shows a full-screen ad by that count. */
    public void onRunComplete() {
        settings.incrementCompletions();
        // The count is read after incrementCompletions has run, so the bridge gets the value that
        // includes this run.
        BugClimbGame.adBridge.showFullScreenAd(settings.completionCount);
    }

    /** Shows the house full-screen ad. */
    public void showGBFull() {
        BugClimbGame.adBridge.showGBFull();
    }
}
