// Stand-in for the Google Play services (AdMob) class of that name: the callback AndroidLauncher overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
