/*
 * Edge-inclusive point-in-rectangle test: for a rectangle with x 0 and width 10, both x 0 and x 10
 * count as inside.
 */
package com.albedor.core;

import com.badlogic.gdx.math.Rectangle;

/** Rectangle helper */
public final class Rects {
    public static boolean contains(Rectangle rectangle, float x, float y) {
        return rectangle.x <= x && rectangle.x + rectangle.width >= x && rectangle.y <= y && rectangle.y + rectangle.height >= y;
    }
}
