// Stand-in for the Google Play services (AdMob) class of that name: never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the SDK's loadAd requires this id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Nothing is loaded; the game sets no listener on this ad. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** The game calls this only when isLoaded is true, which it never is here. */
    public void show() {
    }
}
