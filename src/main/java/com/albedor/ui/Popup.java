/*
 * Animates a WidgetGroup's scale between 0 and a full scale. toggle flips the target. update moves
 * scale toward it by speed * fullScale * delta, clamps it, stops and notifies the listener. draw
 * pushes the scale into the group before drawing it.
 */
package com.albedor.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A group that grows open from its centre and shrinks closed. visible flips at once on toggle;
 * animating stays true until the scale reaches its end, at speed times the full scale per second.
 */
public class Popup {
    public interface Listener {
        void onComplete();
    }

    public WidgetGroup content;
    public boolean visible;
    public boolean animating;
    public float speed = 1f;
    public Listener listener;
    private float fullScale = 1f;
    /**
     * Current scale, starting at 0 so the first toggle opens from nothing.
     */
    private float scale;

    public Popup(WidgetGroup content) {
        this.content = content;
    }

    public void setScale(float scale) {
        fullScale = scale;
    }

    public void toggle() {
        visible = !visible;
        animating = true;
    }

    public void update(float delta) {
        if (!animating) return;
        // The full range takes 1 / speed seconds whatever fullScale is. With speed 4 and a 1/60 s
        // frame, scale moves by about 0.067 of fullScale per frame.
        scale += (visible ? 1 : -1) * speed * fullScale * delta;
        // Overshoot is clamped to the end, and onComplete runs once at the end of both opening and
        // closing.
        if (visible ? scale >= fullScale : scale <= 0) {
            scale = visible ? fullScale : 0;
            animating = false;
            if (listener != null) listener.onComplete();
        }
    }

    public void draw(SpriteBatch batch) {
        // A closing popup keeps drawing until it has shrunk to 0.
        if (!visible && !animating) return;
        content.scale = scale;
        content.draw(batch);
    }
}
