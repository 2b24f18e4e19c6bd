// Stand-in for the gamewallet ad library class of that name: the callback a shown cached ad reports to.
package com.gamewallet.android;

public class GBAdCache$1 {
    final GBAdCache cache;

    public GBAdCache$1(GBAdCache cache) {
        this.cache = cache;
    }
}
