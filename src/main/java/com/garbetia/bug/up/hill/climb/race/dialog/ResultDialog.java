/*
 * Builds a progress-lost popup with OK and close buttons, both marked by enableInput, and decides
 * which screen comes next. A caller sets nextScreen and calls navigate once the dialog is
 * answered. toggle shows or hides the popup and keeps the ad banners matching it.
 */
package com.garbetia.bug.up.hill.climb.race.dialog;

import com.albedor.core.Widget;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Popup;
import com.albedor.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.screens.GarageScreen;
import com.garbetia.bug.up.hill.climb.race.screens.UpgradeScreen;

public final class ResultDialog {

    public Popup popup;
    /**
     * Read by navigate: 1 goes to the upgrade screen and 2 to the garage. Any other value,
     * including the default 0, makes navigate do nothing.
     */
    public int nextScreen;
    public ImageButton okButton;
    public ImageButton closeButton;


    public GameAssets resources;

    public ResultDialog(){

        this.resources=GameAssets.instance;
        WidgetGroup group = new WidgetGroup();
        ImageButton popUp =new ImageButton(resources.settingPopUp,"popUp");
        popUp.setOffset(0, 0);
        group.add(popUp);

        ImageButton popUpText =new ImageButton(resources.gameAlertText,"popUpText");
        popUpText.setOffset(0, 80);
        group.add(popUpText);

        ImageButton alertText =new ImageButton(resources.progressLostText,"alertText");
        alertText.setOffset(0, 10);
        group.add(alertText);

        okButton=new ImageButton(resources.gameOkIcon,"okButton");
        okButton.setOffset(0, -70);
        okButton.enableInput();
        group.add(okButton);

        // The close button has an empty name, unlike the other elements, and sits at offset 195,
        // 140, apart from the column of centred images.
        closeButton=new ImageButton(resources.settingClose,"");
        closeButton.setOffset(195, 140);
        closeButton.enableInput();
        group.add(closeButton);

        this.popup=new Popup(group);
        this.popup.speed=5;
        this.popup.setScale(1);

    }

    public final void toggle() {
        this.popup.toggle();
        GameSettings.ensureInstance();
        // visible is read after the toggle, so the banners match the popup's new state.
        GameSettings.instance.adController.showBanner(popup.visible, "");
    }

    /**
     * Reads nextScreen at call time and builds a fresh screen object on each call. The dialog is
     * not hidden here, so a caller that wants it gone still calls toggle.
     */
    public final void navigate()
    {
        switch (nextScreen) {
            case 1:
                Widget.game.transitionTo(new UpgradeScreen());
                break;
            case 2:
                Widget.game.transitionTo(new GarageScreen(false));
                GameSettings.ensureInstance();
                // The house full-screen ad is shown only on the way to the garage.
                GameSettings.instance.adController.showGBFull();
                break;
        }
    }
}
