// Stand-in for the house-ad library class of that name: the ad sources.
package com.engine.ads;

public class AdProvider {
    public enum AdSource {
        GBBanner, GBIcon, GBMore, GBFull
    }
}
