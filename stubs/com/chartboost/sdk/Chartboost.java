// Stand-in for the Chartboost SDK class of that name: caches no ad; only a test may make a rewarded video ready.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {
    /** Test hook: only a test sets this; the next showRewardedVideo then completes the video. */
    public static boolean rewardedVideoReady;

    private static ChartboostDelegate delegate;

    /**
     * Starts nothing here, unlike the SDK.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No Chartboost view is ever open, so the back press is never used here. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return false;
    }

    /** Nothing is fetched; no delegate method the game overrides is called. */
    public static void cacheInterstitial(String location) {
    }

    /** The game calls this only when hasInterstitial is true, which it never is here. */
    public static void showInterstitial(String location) {
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideoReady;
    }

    public static void cacheRewardedVideo(String location) {
    }

    /** A ready video is used up and reported as watched to the end; the game ignores the reward amount. */
    public static void showRewardedVideo(String location) {
        if (rewardedVideoReady) {
            rewardedVideoReady = false;
            // Only completion is reported, at once and with reward 0; the SDK also reports display
            // and close, and gives the configured reward.
            delegate.didCompleteRewardedVideo(location, 0);
        }
    }
}
