package com.albedor.core;

import com.albedor.ui.Label;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

/** Holds an "fps" label placed around a given position. */
public final class HudText {
    public Label label;
    private int fps;
    long startTime;

    public HudText(Vector2 position) {
        // fps is still 0 here, so the label first reads "fps : 0".
        label = new Label("fps : " + fps);
        Label label = this.label;
        label.position = position;
        // Shifts the label left by half its width and up by half its height. This changes the
        // caller's Vector2 in place.
        label.position.add(-label.width / 2.0f, label.height / 2.0f);
        if (label.icon != null) {
            // The icon sits at the label position plus its offset.
            label.icon.setPosition(label.position.x + label.iconOffset.x, label.iconOffset.y + label.position.y);
        }
        startTime = TimeUtils.millis();
    }
}
