/*
 * Swaps the libGDX Android backend's GL 2.0 check for a constant yes under Robolectric, so the
 * game's activity gets past graphics setup without native EGL.
 */
package com.garbetia.bug.up.hill.climb.race;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow: libGDX's GL 2.0 check asks EGL, whose native code the JVM lacks, so it
 * answers yes. Name it in a test's @Config(shadows = ...).
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
