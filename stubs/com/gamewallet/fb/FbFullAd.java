// Stand-in for the gamewallet ad library class of that name: a Facebook native full-screen ad that never loads.
package com.gamewallet.fb;

import android.content.Context;

import com.facebook.ads.b;

public class FbFullAd {
    public FbFullAdListener listener;
    public boolean loaded;

    public FbFullAd(Context context, String placementId) {
    }

    /** There is no ad to load, so the listener hears an error at once. */
    public void load() {
        if (listener != null) {
            listener.onError(new b());
        }
    }

    public interface FbFullAdListener {
        void onError(b error);

        void onDisplayed();

        void onDismissed();
    }
}
