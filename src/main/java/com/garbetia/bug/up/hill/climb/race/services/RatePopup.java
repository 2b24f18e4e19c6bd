package com.garbetia.bug.up.hill.climb.race.services;

import com.albedor.ui.ImageButton;
import com.albedor.ui.Popup;
import com.albedor.ui.WidgetGroup;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

/** The rate panel: later, never and rate buttons on a panel that opens and closes. */
public final class RatePopup {
    public Popup popupTween;
    public ImageButton laterButton;
    public ImageButton neverButton;
    public ImageButton rateButton;
    public GameAssets game;

    public RatePopup() {
        game = GameAssets.instance;
        WidgetGroup panel = new WidgetGroup();
        panel.add(new ImageButton(game.ratePopup, "popup"));
        ImageButton icon = new ImageButton(game.rateIcon, "icon");
        icon.setOffset(0, 60);
        panel.add(icon);
        laterButton = new ImageButton(game.rateLater, "later");
        laterButton.setOffset(-140, -100);
        panel.add(laterButton);
        neverButton = new ImageButton(game.rateNeed, "never");
        neverButton.setOffset(0, -100);
        panel.add(neverButton);
        rateButton = new ImageButton(game.rateButton, "rate");
        rateButton.setOffset(140, -100);
        panel.add(rateButton);
        popupTween = new Popup(panel);
        popupTween.speed = 5;
    }

    /** Closes the panel unless it is already animating. */
    public void onRate() {
        if (!popupTween.animating) popupTween.toggle();
    }
}
