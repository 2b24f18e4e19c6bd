package com.albedor.core;

import com.albedor.geom.Dimension;

public abstract class GameScene extends Scene {
    /**
     * A shared, mutable 854 by 480 design size used by every scene.
     */
    public static Dimension virtualSize = new Dimension(854.0f, 480.0f);

    public boolean isInputEnabled() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }
}
