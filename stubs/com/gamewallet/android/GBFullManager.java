// Stand-in for the gamewallet ad library class of that name: a full-screen house ad manager whose cache stays empty.
package com.gamewallet.android;

import android.content.Context;

public class GBFullManager {
    public GBFullListener listener;
    public GBAdCache cache;
    public Context context;

    /**
     * The cache's listener passes every event on to this manager's listener as it is at that
     * moment, so a failure reported through the cache reaches the listener the caller set last.
     */
    public GBFullManager(Context context, String gameId) {
        this.context = context;
        cache = new GBAdCache();
        cache.listener = new GBFullListener() {
            @Override
            public void adClosed() {
                if (listener != null) {
                    listener.adClosed();
                }
            }

            @Override
            public void adDisplayed() {
                if (listener != null) {
                    listener.adDisplayed();
                }
            }

            @Override
            public void failedToLoad() {
                if (listener != null) {
                    listener.failedToLoad();
                }
            }
        };
    }

    /** There is no ad to load, so the load fails at once and the cache stays empty. */
    public void load() {
        cache.listener.failedToLoad();
    }

    public interface GBFullListener {
        void adClosed();

        void adDisplayed();

        void failedToLoad();
    }
}
