/*
 * Tween engine accessor that reads and writes a button's centre as two values. The tween type is
 * ignored, so every tween on a button moves its position.
 */
package com.garbetia.bug.up.hill.climb.race.accessors;

import aurelienribon.tweenengine.TweenAccessor;
import com.albedor.ui.ImageButton;

/** Tweens a button's position, its centre. */
public final class ActorAccessor implements TweenAccessor<ImageButton> {
    @Override
    public int getValues(ImageButton target, int tweenType, float[] returnValues) {
        returnValues[0] = target.position.x;
        returnValues[1] = target.position.y;
        return 2;
    }

    @Override
    public void setValues(ImageButton target, int tweenType, float[] newValues) {
        target.position.set(newValues[0], newValues[1]);
    }
}
