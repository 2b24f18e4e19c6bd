// Stand-in for the house-ad library class of that name: a full-screen ad unit that never loads, so its listener is never called.
package com.engine.ads.units;

import com.engine.ads.AdLoader;

public class FullscreenAd {
    public AdLoader loader;
    public boolean enabled;
    public Listener listener;

    public interface Listener {
        void onAdStateChanged(boolean full);
    }
}
