// Stand-in for the house-ad library class of that name: the advertised game.
package com.engine.ads;

public class AdInfo {
    public String packageName;
}
