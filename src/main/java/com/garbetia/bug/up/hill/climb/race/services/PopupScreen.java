/*
 * A modal overlay: while active it draws a dimming mask with a spinning loading icon and a
 * caption, and claims back and touch input so nothing underneath reacts. setBusy is only a named
 * switch for Widget's active flag. PurchaseManager's restore handlers reach this overlay through
 * GameAssets.busyOverlay to turn it off.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.albedor.core.GameScene;
import com.albedor.core.Widget;
import com.albedor.layout.StageView;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

/** A busy overlay: while shown it dims the screen, spins the loading icon and takes all input. */
public final class PopupScreen extends Widget {
    private final Sprite mask;
    private final Sprite text;
    private final Sprite icon;

    public PopupScreen() {
        mask = GameAssets.instance.rateMask;
        text = GameAssets.instance.loadingText;
        icon = GameAssets.instance.loadingIcon;
        // Puts the origin at the icon's middle, so rotate spins it in place rather than around its
        // lower-left corner.
        icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    public void setBusy(boolean busy) {
        setActive(busy);
    }

    @Override
    public void update(float deltaTime) {
        // Turns -360 degrees per second scaled by frame time, so the spin speed does not depend on
        // frame rate. A 16 ms frame turns it 5.76 degrees clockwise.
        if (active) icon.rotate(-360 * deltaTime);
    }

    @Override
    public void draw(float deltaTime) {
        if (!active) return;
        // The icon sits 20 above the centre and the caption 40 below it. Both are re-placed every
        // frame from virtualSize.
        float cx = GameScene.virtualSize.width / 2, cy = GameScene.virtualSize.height / 2;
        StageView.align(icon, StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, 0, 20);
        StageView.align(text, StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, 0, -40);
        // The mask is drawn first, so the icon and the caption end up on top of it.
        mask.draw(batch);
        icon.draw(batch);
        text.draw(batch);
    }

    @Override
    public boolean back() {
        // Returning active makes every input handler claim the event while the overlay is shown
        // and let it pass while hidden.
        return active;
    }

    @Override
    public boolean touchDown(int pointer) {
        return active;
    }

    @Override
    public boolean touchDragged(int pointer) {
        return active;
    }

    @Override
    public boolean touchUp(int pointer) {
        return active;
    }
}
