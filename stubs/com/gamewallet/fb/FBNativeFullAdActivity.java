// Stand-in for the gamewallet ad library activity of that name: never started, since no native ad ever loads.
package com.gamewallet.fb;

import android.app.Activity;

public class FBNativeFullAdActivity extends Activity {
    public static FbFullAd ad;
}
