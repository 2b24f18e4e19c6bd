package com.albedor.core;

import com.albedor.geom.Dimension;

public abstract class GameScene extends Scene {
    /**
     * A shared, mutable design size used by every scene. The 854 by 480 here is replaced at
     * start-up, and refresh() fits the height to the screen's aspect.
     */
    public static Dimension virtualSize = new Dimension(854.0f, 480.0f);

    public boolean isInputEnabled() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }
}
