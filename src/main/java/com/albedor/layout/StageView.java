/*
 * Computes positions for sprites, labels, buttons and widget groups from an alignment on each
 * axis, an anchor rectangle and an offset, with resolve doing the arithmetic for each axis. For
 * the virtual screen the centre doubles as the half size, since the screen spans 0 to 2 * cx.
 * Sprites and labels turn the resolved point into their own drawing corner. Buttons and groups
 * store centres, so they use the result as it is.
 */
package com.albedor.layout;

import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.albedor.ui.WidgetGroup;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Places things at an edge or the centre of a rectangle given by its centre and half size: the
 * virtual screen (cx, cy) or another sprite. Sprites and labels are centred on the anchor plus the
 * offset; buttons and groups take their own offset.
 */
public final class StageView {
    public enum Align {LEFT, RIGHT, TOP, BOTTOM, CENTER}

    /** LEFT and BOTTOM give the low edge, RIGHT and TOP the high edge, CENTER the centre. */
    public static float resolve(Align align, float center, float half, float offset) {
        switch (align) {
            case LEFT:
            case BOTTOM:
                return center - half + offset;
            case RIGHT:
            case TOP:
                return center + half + offset;
            default:
                return center + offset;
        }
    }

    /** Puts the sprite's lower-left corner at the anchor plus the offset, with no centring. */
    public static void align(Sprite sprite, Align h, Align v, float x, float y, float halfWidth, float halfHeight, float offsetX, float offsetY) {
        sprite.setPosition(resolve(h, x, halfWidth, offsetX), resolve(v, y, halfHeight, offsetY));
    }

    public static void align(Sprite sprite, Align h, Align v, float cx, float cy, float offsetX, float offsetY) {
        // cx and cy serve as both anchor and half size, and half the sprite's size is taken from
        // the offset so the sprite's centre lands on the resolved point. A 100 wide sprite aligned
        // RIGHT with cx 400 and offset -10 gets x = 800 - 10 - 50 = 740, leaving half of it past
        // the right edge.
        align(sprite, h, v, cx, cy, cx, cy, offsetX - sprite.getWidth() / 2, offsetY - sprite.getHeight() / 2);
    }

    public static void align(Sprite sprite, Align h, Align v, Sprite ref, float offsetX, float offsetY) {
        // The reference sprite's centre and half size come from its unscaled position and size.
        float halfWidth = ref.getWidth() / 2, halfHeight = ref.getHeight() / 2;
        align(sprite, h, v, ref.getX() + halfWidth, ref.getY() + halfHeight, halfWidth, halfHeight,
                offsetX - sprite.getWidth() / 2, offsetY - sprite.getHeight() / 2);
    }

    /** A label draws from its top-left corner, so it moves left and up by half its size. */
    public static void align(Label label, Align h, Align v, float cx, float cy, float offsetX, float offsetY) {
        // Example: a 60 by 20 label aligned CENTER on cx 400, cy 240 with no offset is placed at
        // (370, 250).
        label.setPosition(resolve(h, cx, cx, offsetX) - label.width / 2, resolve(v, cy, cy, offsetY) + label.height / 2);
    }

    public static void align(Label label, Align h, Align v, Sprite ref, float offsetX, float offsetY) {
        float halfWidth = ref.getWidth() / 2, halfHeight = ref.getHeight() / 2;
        label.setPosition(resolve(h, ref.getX() + halfWidth, halfWidth, offsetX) - label.width / 2,
                resolve(v, ref.getY() + halfHeight, halfHeight, offsetY) + label.height / 2);
    }

    public static void align(ImageButton button, Align h, Align v, float cx, float cy) {
        // The button's own offset is the offset on each axis, and the result is its centre, so no
        // size correction is needed.
        button.position.set(resolve(h, cx, cx, button.offset.x), resolve(v, cy, cy, button.offset.y));
    }

    public static void align(ImageButton button, Align h, Align v, Sprite ref) {
        float halfWidth = ref.getWidth() / 2, halfHeight = ref.getHeight() / 2;
        button.position.set(resolve(h, ref.getX() + halfWidth, halfWidth, button.offset.x),
                resolve(v, ref.getY() + halfHeight, halfHeight, button.offset.y));
    }

    /** The group's centre goes to the anchor; its buttons follow at their offsets. */
    public static void align(WidgetGroup group, Align h, Align v, float cx, float cy) {
        // The offset here is zero; setPosition moves every button to the new centre plus its
        // scaled offset.
        group.setPosition(resolve(h, cx, cx, 0), resolve(v, cy, cy, 0));
    }
}
