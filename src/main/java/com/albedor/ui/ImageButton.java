/*
 * A clickable sprite whose position is its centre. touchDown claims a pointer when it hits,
 * touchDragged follows only that pointer to show or drop the pressed look, and touchUp reports a
 * click only when the same pointer is released inside, then forgets it. Hits use a fixed touch
 * area when one is set, otherwise the unscaled size around the centre. draw picks the pressed or
 * normal sprite, applies the group scale and an optional pulse, and centres it on position each
 * frame.
 */
package com.albedor.ui;

import com.albedor.core.Rects;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite button centred on its position. It is pressed by a pointer that goes down on it, and
 * it fires when that pointer is released on it.
 */
public class ImageButton {
    public Sprite sprite;
    public Sprite pressedSprite;
    public String name;
    /** The centre. */
    public Vector2 position = new Vector2();
    /** Where the button sits from its anchor or group centre. */
    public Vector2 offset = new Vector2();
    public float width;
    public float height;
    /**
     * Decides which sprite draw shows; set by touches or by press and release.
     */
    public boolean pressed;
    public boolean inputEnabled;
    /** Drawing scale, set by the group of an opening or closing popup. */
    public float scale = 1f;
    /**
     * Id of the pointer that pressed this button, or -1 when none holds it; only that pointer can
     * drag or fire it.
     */
    private int pointer = -1;
    /**
     * When set, a fixed rectangle in virtual units that replaces the sprite-sized hit box and does
     * not move with position.
     */
    private Rectangle touchArea;
    /**
     * Reused by contains for every test, so hit testing allocates nothing.
     */
    private final Rectangle bounds = new Rectangle();
    private boolean pulsing;
    private float pulseScale;
    private float pulseTime;

    public ImageButton(Sprite sprite, String name) {
        this.name = name;
        setSprite(sprite);
        // Width and height come from the sprite passed in. setSprite alone does not change them,
        // so call updateBounds after swapping to a sprite of another size.
        updateBounds();
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public void setPressedSprite(Sprite pressedSprite) {
        this.pressedSprite = pressedSprite;
    }

    public void setOffset(float x, float y) {
        offset.set(x, y);
        // Position starts at the offset, so the button has a place before StageView or a group
        // sets its anchor.
        position.set(x, y);
    }

    /** Takes the size from the current sprite and centres its origin, for scaling. */
    public void updateBounds() {
        width = sprite.getWidth();
        height = sprite.getHeight();
        sprite.setOrigin(width / 2, height / 2);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        sprite.setSize(width, height);
        // Only the normal sprite is resized; a pressed sprite keeps its own size.
        sprite.setOrigin(width / 2, height / 2);
    }

    public void setTouchArea(float x, float y, float width, float height) {
        // Each call replaces the area; x and y are its lower-left corner.
        touchArea = new Rectangle(x, y, width, height);
    }

    /** Grows and shrinks between 1 and maxScale while on. */
    public void setPulse(boolean on, float maxScale) {
        pulsing = on;
        pulseScale = maxScale;
        // Restarting at zero makes the pulse begin at scale 1.
        pulseTime = 0;
    }

    public void flip() {
        sprite.flip(true, false);
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public float getX() {
        return position.x;
    }

    public float getY() {
        return position.y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean contains(float x, float y) {
        if (touchArea != null) return Rects.contains(touchArea, x, y);
        // Example: a 100 by 50 button centred at (200, 100) accepts x from 150 to 250 and y from
        // 75 to 125.
        bounds.set(position.x - width / 2, position.y - height / 2, width, height);
        return Rects.contains(bounds, x, y);
    }

    public boolean touchDown(float x, float y, int pointer) {
        if (!contains(x, y)) return false;
        pressed = true;
        this.pointer = pointer;
        return true;
    }

    /** While this button holds the pointer, it looks pressed only when the pointer is on it. */
    public boolean touchDragged(float x, float y, int pointer) {
        if (this.pointer != pointer) return false;
        // Sliding off keeps the claim, so sliding back on shows the pressed look again.
        pressed = contains(x, y);
        return true;
    }

    /** Fires once: the press is cleared whatever the result. */
    public boolean touchUp(float x, float y, int pointer) {
        // A release by another pointer still clears this button's press and claim.
        boolean fired = this.pointer == pointer && contains(x, y);
        pressed = false;
        this.pointer = -1;
        return fired;
    }

    public void press() {
        pressed = true;
    }

    public void release() {
        pressed = false;
    }

    public void draw(SpriteBatch batch) {
        Sprite look = pressed && pressedSprite != null ? pressedSprite : sprite;
        float drawScale = scale;
        if (pulsing) {
            pulseTime += Gdx.graphics.getDeltaTime();
            // One cycle per second: the factor is 1 at t = 0, maxScale at 0.5 s and 1 again at 1
            // s. With maxScale 1.2 it is 1.1 at 0.25 s. Time advances only while the button is
            // drawn.
            drawScale *= 1 + (pulseScale - 1) * (1 - MathUtils.cos(pulseTime * MathUtils.PI2)) / 2;
        }
        // Scaling happens about the origin, set to the centre, so the centre stays on position at
        // any scale; the pressed sprite gets the same treatment.
        look.setOrigin(look.getWidth() / 2, look.getHeight() / 2);
        look.setScale(drawScale);
        look.setPosition(position.x - look.getWidth() / 2, position.y - look.getHeight() / 2);
        look.draw(batch);
    }
}
