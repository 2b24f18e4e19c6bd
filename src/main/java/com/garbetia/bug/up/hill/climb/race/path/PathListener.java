/*
 * Callback that receives int-coded game events and refuel notices.
 */
package com.garbetia.bug.up.hill.climb.race.path;

public interface PathListener {
    void onGameEvent(int event);
    void onRefuel();
}
