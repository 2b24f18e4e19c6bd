package com.garbetia.bug.up.hill.climb.race.path;

public interface PathListener {
    void pointsReached(int index);
    void onDone();
}
