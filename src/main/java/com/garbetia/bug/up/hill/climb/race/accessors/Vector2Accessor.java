/*
 * Tween engine accessor that interpolates a Vector2's x and y in place, ignoring the tween type,
 * so anything holding the same vector sees it move.
 */
package com.garbetia.bug.up.hill.climb.race.accessors;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.math.Vector2;

/** Tweens a point's x and y. */
public final class Vector2Accessor implements TweenAccessor<Vector2> {
    @Override
    public int getValues(Vector2 target, int tweenType, float[] returnValues) {
        returnValues[0] = target.x;
        returnValues[1] = target.y;
        return 2;
    }

    @Override
    public void setValues(Vector2 target, int tweenType, float[] newValues) {
        target.set(newValues[0], newValues[1]);
    }
}
