/*
 * Entry point for desktop runs: it configures a titled 854 by 480 window limited to 60 frames a
 * second in the foreground, then starts BugClimbGame in it.
 */
package com.garbetia.bug.up.hill.climb.race;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a desktop window, with the desktop platform handler. */
public final class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("BugClimb");
        config.setWindowedMode(854, 480);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new BugClimbGame(), config);
    }
}
