/*
 * Builds a share popup: a background picture sized to its texture, one row of five share icons
 * spaced 115 apart from -230 to 230, and a close button. Only the close button is marked by
 * enableInput. Callers learn which element was pressed through getSelectedIndex.
 */
package com.garbetia.bug.up.hill.climb.race.dialog;

import com.albedor.ui.ImageButton;
import com.albedor.ui.Popup;
import com.albedor.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

public final class ShareDialog {

    public Popup popup;


    public ImageButton closeButton;
    public GameAssets resources;

    public ShareDialog() {

        this.resources = GameAssets.instance;
        WidgetGroup group = new WidgetGroup();

        ImageButton background = new ImageButton(resources.sharePicIcon, "popUp");
        background.setOffset(-2, -2);
        // The background takes the texture's own width and height, so the picture keeps its size
        // in texture pixels.
        background.setSize(resources.sharePicIcon.getWidth(), resources.sharePicIcon.getHeight());
        group.add(background);

        ImageButton fbButt = new ImageButton(resources.shareFbIcon, "fbButt");
        fbButt.setOffset(-230, 0);
        group.add(fbButt);

        ImageButton gmailButt = new ImageButton(resources.shareGmailIcon, "gmailButt");
        gmailButt.setOffset(-115, 0);
        group.add(gmailButt);

        ImageButton gplusButt = new ImageButton(resources.sharePlusIcon, "gplusButt");
        gplusButt.setOffset(0, 0);
        group.add(gplusButt);

        ImageButton twitterButt = new ImageButton(resources.shareTwitterIcon, "twitterButt");
        twitterButt.setOffset(115, 0);
        group.add(twitterButt);


        // The row is symmetric about the centre icon at 0, so adding or removing an icon means
        // respacing the others.
        ImageButton whatsappButt = new ImageButton(resources.shareWhatsappIcon, "whatsappButt");
        whatsappButt.setOffset(230, 0);
        group.add(whatsappButt);

        // enableInput sets a flag that nothing reads, so the share icons take input as well.
        closeButton = new ImageButton(resources.settingClose, "closeButton");
        closeButton.setOffset(290, 70);
        closeButton.enableInput();
        group.add(closeButton);

        this.popup = new Popup(group);
        this.popup.speed = 5;
        this.popup.setScale(1);

    }

    /**
     * Index of the pressed icon in the popup's group.
     */
    public final int getSelectedIndex() {
        return popup.content.selectedIndex;
    }
}
