/*
 * Builds the rate panel as one WidgetGroup and wraps it in a Popup that grows open and shrinks
 * closed. Only the three buttons are kept in fields; the backdrop and the icon are anonymous.
 */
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
    public GameAssets assets;

    public RatePopup() {
        assets = GameAssets.instance;
        WidgetGroup panel = new WidgetGroup();
        // The backdrop goes in first, so it is the lowest entry. UiFrameworkTest shows that a
        // group reports the last-added widget under a touch.
        panel.add(new ImageButton(assets.ratePopup, "popup"));
        ImageButton icon = new ImageButton(assets.rateIcon, "icon");
        icon.setOffset(0, 60);
        panel.add(icon);
        laterButton = new ImageButton(assets.rateLater, "later");
        // Offsets are measured from the panel's centre. The three buttons share a row 100 below
        // it, 140 apart, and the icon sits 60 above.
        laterButton.setOffset(-140, -100);
        panel.add(laterButton);
        neverButton = new ImageButton(assets.rateNeed, "never");
        neverButton.setOffset(0, -100);
        panel.add(neverButton);
        rateButton = new ImageButton(assets.rateButton, "rate");
        rateButton.setOffset(140, -100);
        panel.add(rateButton);
        popupTween = new Popup(panel);
        // At speed 5 opening or closing takes 0.2 s, the time UiFrameworkTest measures for a
        // Popup.
        popupTween.speed = 5;
    }

    /** Closes the panel unless it is already animating. */
    public void close() {
        if (!popupTween.animating) popupTween.toggle();
    }
}
