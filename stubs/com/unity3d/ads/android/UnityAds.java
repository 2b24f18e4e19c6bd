// Stand-in for the Unity Ads 1.x SDK class of that name: fetches no ad; only a test may make a video ready.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    /** Test hook: only a test sets this; the next show then plays the video to the end. */
    public static boolean videoReady;

    private static IUnityAdsListener listener;
    private static String zone;

    /** There is no ad to fetch, so the fetch fails at once. */
    public static void init(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        listener.onFetchFailed();
    }

    public static boolean canShow() {
        return videoReady;
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    /** A ready video is used up and reported as watched to the end, not skipped. */
    public static boolean show() {
        if (!videoReady) {
            return false;
        }
        videoReady = false;
        // Callbacks fire at once, before show returns, with zone as reward key; the SDK reports
        // them as the video plays.
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, false);
        listener.onHide();
        return true;
    }
}
