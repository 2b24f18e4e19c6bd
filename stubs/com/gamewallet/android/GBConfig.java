// Stand-in for the gamewallet ad library class of that name: its on/off switch.
package com.gamewallet.android;

public class GBConfig {
    public static boolean enabled;
}
