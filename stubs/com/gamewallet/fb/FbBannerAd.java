// Stand-in for the gamewallet ad library class of that name: a Facebook banner that never loads and adds no view.
package com.gamewallet.fb;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.b;

public class FbBannerAd {
    public FbBannerAdListener listener;
    public boolean loaded;

    public FbBannerAd(Activity activity, String placementId, ViewGroup layout, int width, boolean full) {
    }

    public void setVisibility(int visibility) {
    }

    public interface FbBannerAdListener {
        void onError(b error);
    }
}
