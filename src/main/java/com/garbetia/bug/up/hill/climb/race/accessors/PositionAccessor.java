/*
 * Tween engine accessor for a label's top-left position. Writes go through setPosition, and the
 * type is ignored, so every label tween is a move with two values.
 */
package com.garbetia.bug.up.hill.climb.race.accessors;

import aurelienribon.tweenengine.TweenAccessor;
import com.albedor.ui.Label;

/** Tweens a label's position, its top-left corner. */
public final class PositionAccessor implements TweenAccessor<Label> {
    @Override
    public int getValues(Label target, int tweenType, float[] returnValues) {
        returnValues[0] = target.position.x;
        returnValues[1] = target.position.y;
        return 2;
    }

    @Override
    public void setValues(Label target, int tweenType, float[] newValues) {
        target.setPosition(newValues[0], newValues[1]);
    }
}
