/*
 * Tween engine accessor that lets a Sprite be tweened by its lower-left corner, its centre or its
 * rotation, chosen by the tween type.
 */
package com.garbetia.bug.up.hill.climb.race.accessors;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweens a sprite: POSITION moves its lower-left corner, CENTER its centre, ROTATION turns it
 * about its origin in degrees.
 */
public final class SpriteAccessor implements TweenAccessor<Sprite> {
    /**
     * Distinct tween type ids. Any value other than POSITION or CENTER falls to the rotation
     * branch in both methods.
     */
    public static final int POSITION = 1, CENTER = 2, ROTATION = 4;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case CENTER:
                // Example: a sprite at (10, 20) sized 40 by 30 reports centre (30, 35).
                returnValues[0] = target.getX() + target.getWidth() / 2;
                returnValues[1] = target.getY() + target.getHeight() / 2;
                return 2;
            default:
                // Rotation is a single value, so the tween engine interpolates only
                // returnValues[0].
                returnValues[0] = target.getRotation();
                return 1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case CENTER:
                // This reverses getValues by taking half the current size back off, so the centre
                // stays where the tween puts it as long as the size does not change mid-tween.
                target.setPosition(newValues[0] - target.getWidth() / 2, newValues[1] - target.getHeight() / 2);
                break;
            default:
                target.setRotation(newValues[0]);
                break;
        }
    }
}
