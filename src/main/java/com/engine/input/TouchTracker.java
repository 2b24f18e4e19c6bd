/*
 * Shared holder for touch state: a count of pointers down, the set of their ids and a listener to
 * notify.
 */
package com.engine.input;

import com.badlogic.gdx.utils.IntSet;

/** The pointers that are down, counted; the race keeps the logic itself. */
public final class TouchTracker {
    public interface Listener {
        void onPointerDown();

        void onPointerUp();
    }

    public int count;
    public IntSet pointers = new IntSet();
    public Listener listener;
}
