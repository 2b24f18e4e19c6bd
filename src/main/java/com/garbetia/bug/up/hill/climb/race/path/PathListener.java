package com.garbetia.bug.up.hill.climb.race.path;

public interface PathListener {
    void onStep(int index);
    void onDone();
}
