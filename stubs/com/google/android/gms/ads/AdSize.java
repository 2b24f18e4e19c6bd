// Stand-in for the Google Play services (AdMob) class of that name: the two banner sizes AndroidLauncher picks.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Sizes here carry no dimensions.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
