package com.garbetia.bug.up.hill.climb.race.dialog;

import com.gameframework.ui.Button;
import com.gameframework.ui.Popup;
import com.gameframework.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

/**
 * Popup with a row of share icons and a close button.
 */
public final class ShareDialog {

    public Popup popup;


    public Button closeButton;
    public GameAssets resources;

    public ShareDialog() {

        this.resources = GameAssets.instance;
        WidgetGroup group = new WidgetGroup();

        Button background = new Button(resources.sharePicIcon, "popUp");
        // The backdrop is offset by 2 units and sized to its own icon's width and height.
        background.setPosition(-2, -2);
        background.setSize(resources.sharePicIcon.getWidth(), resources.sharePicIcon.getHeight());
        group.add(background);

        // The icons sit 115 units apart, from -230 to 230, centred on the group.
        Button fbButt = new Button(resources.shareFbIcon, "fbButt");
        fbButt.setPosition(-230, 0);
        group.add(fbButt);

        Button gmailButt = new Button(resources.shareGmailIcon, "gmailButt");
        gmailButt.setPosition(-115, 0);
        group.add(gmailButt);

        Button gplusButt = new Button(resources.sharePlusIcon, "gplusButt");
        gplusButt.setPosition(0, 0);
        group.add(gplusButt);

        Button twitterButt = new Button(resources.shareTwitterIcon, "twitterButt");
        twitterButt.setPosition(115, 0);
        group.add(twitterButt);


        Button whatsappButt = new Button(resources.shareWhatsappIcon, "whatsappButt");
        whatsappButt.setPosition(230, 0);
        group.add(whatsappButt);

        // Only the close button has input enabled. The share icons are added without it.
        closeButton = new Button(resources.settingClose, "closeButton");
        closeButton.setPosition(290, 70);
        closeButton.enableInput();
        group.add(closeButton);

        this.popup = new Popup(group);
        this.popup.speed = 5;
        this.popup.setScale(1);

    }

    /**
     * Reports the state of the popup's group.
     */
    public final int getState() {
        return popup.group.state;
    }
}
