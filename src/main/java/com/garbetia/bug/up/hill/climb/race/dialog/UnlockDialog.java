/*
 * Builds a purchase confirmation popup with OK and close buttons, and exposes layout, update, draw
 * and touch methods for its owner to forward to it. Before showing it, a caller sets mode with
 * carIndex or modeIndex. Pressing OK writes the chosen lock flag to GameSettings and Prefs, spends
 * the price and starts the popup closing. Touches are ignored while the popup animates. Closing by
 * either button hides the ad banners.
 */
package com.garbetia.bug.up.hill.climb.race.dialog;

import com.albedor.core.Prefs;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Popup;
import com.albedor.ui.WidgetGroup;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.albedor.layout.StageView;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

public final class UnlockDialog {

    /**
     * Index into data.carLocked and data.carPrices. It is read only when mode is 1.
     */
    public int carIndex;
    /**
     * Index into data.modeLocked and data.modePrices. It is read only when mode is 2.
     */
    public int modeIndex;
    /**
     * Selects the OK action: 1 for a car, 2 for a mode. Any other value spends nothing and just
     * closes the popup.
     */
    public int mode;

    GameSettings data;
    private GameAssets resources;
    public Popup popup;
    private ImageButton okButton;
    private ImageButton closeButton;


    public UnlockDialog() {
        GameSettings.ensureInstance();
        this.data = GameSettings.instance;
        this.resources = GameAssets.instance;
        WidgetGroup group = new WidgetGroup();
        ImageButton popUp =new ImageButton(resources.settingPopUp,"popUp");
        popUp.setOffset(0, 0);
        group.add(popUp);

        ImageButton popUpText =new ImageButton(resources.gameAlertText,"popUpText");
        popUpText.setOffset(0, 80);
        group.add(popUpText);

        ImageButton alertText =new ImageButton(resources.storePurchaseText,"alertText");
        alertText.setOffset(0, 10);
        group.add(alertText);

        okButton=new ImageButton(resources.gameOkIcon,"okButton");
        okButton.setOffset(0, -70);
        okButton.enableInput();
        group.add(okButton);

        closeButton = new ImageButton(resources.settingClose, "");
        closeButton.setOffset(195, 140);
        closeButton.enableInput();
        group.add(closeButton);

        this.popup = new Popup(group);
        this.popup.speed=5;
        this.popup.setScale(1f);

    }

    /**
     * Centres the popup's group on the given half sizes. Only the group is moved, so a new view
     * size needs another call.
     */
    public final void layout(float halfWidth, float halfHeight)
    {
        StageView.align(popup.content, StageView.Align.CENTER, StageView.Align.CENTER,
                halfWidth, halfHeight);
    }

    public final void update(float delta)
    {
        popup.update(delta);
    }

    /**
     * The shadow is drawn under the popup only while it is visible, stretched to 854 by 642 from
     * the origin. popup.draw is called either way.
     */
    public final void draw(SpriteBatch batch) {
        if (popup.visible) {
            batch.draw(resources.gameWorldShadow, 0, 0, 854, 642);
        }
        popup.draw(batch);
    }

    public final void toggle() {
        this.popup.toggle();
        GameSettings.ensureInstance();
        // visible is read after the toggle, so the banners follow the popup's new state.
        GameSettings.instance.adController.showBanner(popup.visible, "");
    }

    /**
     * Returns nothing, so this handler only arms the buttons and plays the click. The action waits
     * for touchUp.
     */
    public final void touchDown(float screenX,float screenY,int pointer)
    {
        if (popup.animating) return;
        if(okButton.touchDown(screenX,screenY,pointer))
        {
            resources.clickSound.play();
        }
        if(closeButton.touchDown(screenX,screenY,pointer))
        {
            resources.clickSound.play();
        }
    }

    /**
     * Returns true only when OK is released. A close release still closes the popup but returns
     * false, as does any touch during animation.
     */
    public final boolean touchUp(float screenX, float screenY, int pointer) {
        if (popup.animating) return false;
        if (okButton.touchUp(screenX, screenY, pointer)) {
            switch (mode) {
                case 1:
                    // Example: mode 1 with carIndex 3 sets carLocked[3] to false, stores it under
                    // CAR_LOCKED3 and spends carPrices[3].
                    data.carLocked[carIndex] = false;
                    Prefs.putBoolean("CAR_LOCKED" + carIndex, data.carLocked[carIndex]);
                    data.spendCoins(data.carPrices[carIndex]);
                    break;
                case 2:
                    // The key has an underscore before the index, for example MODE_LOCKED_2 for
                    // modeIndex 2, and modePrices at that index is spent.
                    data.modeLocked[modeIndex] = true;
                    Prefs.putBoolean("MODE_LOCKED_" + modeIndex, data.modeLocked[modeIndex]);
                    data.spendCoins(data.modePrices[modeIndex]);
                    break;
            }
            // popup.toggle is called directly rather than this.toggle, so the banner call below
            // can force the banners off instead of following visibility.
            if (!popup.animating) popup.toggle();
            GameSettings.ensureInstance();
            // The banners are hidden whatever the mode.
            GameSettings.instance.adController.showBanner(false,"");
            return true;
        }

        if (closeButton.touchUp(screenX, screenY, pointer)) {
            if (!popup.animating) popup.toggle();
            GameSettings.ensureInstance();
            GameSettings.instance.adController.showBanner(false, "");
        }
        return false;
    }

    public final void touchDragged(float screenX,float screenY,int pointer)
    {
        if (popup.animating) return;
        okButton.touchDragged(screenX,screenY,pointer);
        closeButton.touchDragged(screenX,screenY,pointer);
    }

}
