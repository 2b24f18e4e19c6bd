/*
 * Static flags and master volume that FadingMusic and SoundEffect read on every update or play.
 */
package com.albedor.core;

/** Global audio settings. */
public final class AudioSettings {

    public static boolean musicOn;
    public static float volume;

    public static boolean soundOn;
}
