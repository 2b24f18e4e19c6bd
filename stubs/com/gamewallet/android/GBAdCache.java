// Stand-in for the gamewallet ad library class of that name: the full-screen ad cache, always empty.
package com.gamewallet.android;

public class GBAdCache {
    public boolean hasCache;
    public Object ad;
    public GBFullManager.GBFullListener listener;

    public static void log(String message) {
    }
}
