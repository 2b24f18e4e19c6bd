/*
 * Builds a popup that stacks a notice over a settings panel: a title image, an upgrade notice
 * image and an OK button, with only the OK button marked by enableInput. Callers show or hide it
 * with toggle, which also keeps the ad banners in step with the popup's visibility.
 */
package com.garbetia.bug.up.hill.climb.race.dialog;

import com.albedor.ui.ImageButton;
import com.albedor.ui.Popup;
import com.albedor.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

public final class AlertDialog {

    public Popup popup;

    public ImageButton okButton;
    public GameAssets resources;

    public AlertDialog() {

        this.resources = GameAssets.instance;
        WidgetGroup group = new WidgetGroup();

        // Each image is placed by its offset inside the group: the title 80 above the panel, the
        // notice 10 above, and the OK button 70 below.
        ImageButton popUp = new ImageButton(resources.settingPopUp, "popUp");
        popUp.setOffset(0, 0);
        group.add(popUp);

        ImageButton popUpText = new ImageButton(resources.gameAlertText, "popUpText");
        popUpText.setOffset(0, 80);
        group.add(popUpText);

        ImageButton alertText = new ImageButton(resources.upgradeNotifyText, "alertText");
        alertText.setOffset(0, 10);
        group.add(alertText);

        okButton = new ImageButton(resources.gameOkIcon, "okButton");
        okButton.setOffset(0, -70);
        okButton.enableInput();
        group.add(okButton);

        this.popup = new Popup(group);
        this.popup.speed = 5;
        this.popup.setScale(1);

    }

    public final void toggle() {
        // The popup is toggled first, so visible is the new state and the banners are shown or hidden
        // to match it.
        this.popup.toggle();
        GameSettings.ensureInstance();
        GameSettings.instance.adController.showBanner(popup.visible, "");
    }
}
