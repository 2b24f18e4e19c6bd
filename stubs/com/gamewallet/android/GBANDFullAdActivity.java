// Stand-in for the gamewallet ad library activity of that name: never started, since the cache is never filled.
package com.gamewallet.android;

import android.app.Activity;

public class GBANDFullAdActivity extends Activity {
    /** The game calls this only when the cache holds an ad, which it never does here. */
    public static void setAd(Object ad, GBAdCache$1 callback) {
    }
}
