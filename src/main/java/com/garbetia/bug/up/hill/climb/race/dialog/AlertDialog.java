package com.garbetia.bug.up.hill.climb.race.dialog;

import com.gameframework.ui.Button;
import com.gameframework.ui.Popup;
import com.gameframework.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

/**
 * Coin notice with only an OK button. There is no close button, so OK is the only input.
 */
public final class AlertDialog {

    public Popup popup;

    public Button okButton;
    public GameAssets resources;

    public AlertDialog() {

        this.resources = GameAssets.instance;
        WidgetGroup group = new WidgetGroup();

        Button popUp = new Button(resources.settingPopUp, "popUp");
        popUp.setPosition(0, 0);
        group.add(popUp);

        Button popUpText = new Button(resources.gameAlertText, "popUpText");
        popUpText.setPosition(0, 80);
        group.add(popUpText);

        Button alertText = new Button(resources.notifyCoinBg, "alertText");
        alertText.setPosition(0, 10);
        group.add(alertText);

        okButton = new Button(resources.gameOkIcon, "okButton");
        okButton.setPosition(0, -70);
        okButton.enableInput();
        group.add(okButton);

        this.popup = new Popup(group);
        this.popup.speed = 5;
        this.popup.setScale(1);

    }

    public final void close() {
        // The popup is toggled first, so visible is the new state and carStats are shown or hidden
        // to match it.
        this.popup.toggle();
        GameSettings.ensureInstance();
        GameSettings.instance.carStats.setVisible(popup.visible, "");
    }
}
