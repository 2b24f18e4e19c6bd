package com.garbetia.bug.up.hill.climb.race.dialog;

import com.albedor.core.Widget;
import com.gameframework.ui.Button;
import com.gameframework.ui.Popup;
import com.gameframework.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.screens.GarageScreen;
import com.garbetia.bug.up.hill.climb.race.screens.UpgradeScreen;

/**
 * Popup warning that progress will be lost. navigate() moves to the screen picked by nextScreen.
 */
public final class ResultDialog {

    public Popup popup;
    public int nextScreen;
    public Button okButton;
    public Button closeButton;


    public GameAssets resources;

    public ResultDialog(){

        this.resources=GameAssets.instance;
        WidgetGroup group = new WidgetGroup();
        Button popUp =new Button(resources.settingPopUp,"popUp");
        popUp.setPosition(0,0);
        group.add(popUp);

        Button popUpText =new Button(resources.gameAlertText,"popUpText");
        popUpText.setPosition(0,80);
        group.add(popUpText);

        Button alertText =new Button(resources.progressLostText,"alertText");
        alertText.setPosition(0, 10);
        group.add(alertText);

        okButton=new Button(resources.gameOkIcon,"okButton");
        okButton.setPosition(0, -70);
        okButton.enableInput();
        group.add(okButton);

        closeButton=new Button(resources.settingClose,"");
        closeButton.setPosition(195,140);
        closeButton.enableInput();
        group.add(closeButton);

        this.popup=new Popup(group);
        this.popup.speed=5;
        this.popup.setScale(1);

    }

    public final void close() {
        this.popup.toggle();
        GameSettings.ensureInstance();
        // visible is read after the toggle, so carStats match the popup's new state.
        GameSettings.instance.carStats.setVisible(popup.visible, "");
    }

    public final void navigate()
    {
        // A value of 1 opens the upgrade screen and 2 opens the garage. Any other value leaves the
        // current screen in place.
        switch (nextScreen) {
            case 1:
                Widget.game.changeScreen(new UpgradeScreen());
                break;
            case 2:
                Widget.game.changeScreen(new GarageScreen(false));
                GameSettings.ensureInstance();
                // carStats are refreshed only on the way to the garage.
                GameSettings.instance.carStats.refresh();
                break;
        }
    }
}
