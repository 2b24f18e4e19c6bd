/*
 * An orthographic camera whose view is width units wide and whose height follows the screen's
 * aspect, so the virtual world keeps its width on any screen.
 */
package com.albedor.geom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * A camera over a virtual world of width by height units, centred on it. The width is kept and the
 * height follows the screen's aspect, so full-screen art drawn at the design size covers the screen.
 */
public class Dimension extends OrthographicCamera {
    public float width;
    public float height;

    public Dimension(float width, float height) {
        this.width = width;
        this.height = height;
        refresh();
    }

    /** Takes the height from the screen's aspect, when there is a screen, and recentres. */
    public void refresh() {
        if (Gdx.graphics != null && Gdx.graphics.getWidth() > 0 && Gdx.graphics.getHeight() > 0) {
            // Example: width 800 on an 854 by 480 screen gives 800 * 480 / 854, about 449.6. The
            // float width keeps the division from truncating. With no screen yet, the height
            // passed in is kept.
            height = width * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        }
        // The y axis points up and the camera is centred at (width / 2, height / 2).
        setToOrtho(false, width, height);
    }
}
