// Stand-in for the house-ad library class of that name: its layout setting.
package com.engine.ads;

public class AdConfig {
    public static float offset;
}
