// Stand-in for the Chartboost SDK class of that name: the callbacks AndroidLauncher overrides.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
