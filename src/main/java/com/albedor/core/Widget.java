/*
 * Overlay element that adds itself to the game's stage when built; activating it moves it to the
 * list's end, so it updates and draws last, on top.
 */
package com.albedor.core;

public abstract class Widget extends Scene {
    public boolean active;

    public Widget() {
        WidgetList widgetList = game.getStage();
        widgetList.widgets.add(this);
        widgetList.count = widgetList.widgets.size();
    }

    public boolean isVisible() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (this.active) {
            game.getStage().moveToFront(this);
        }
    }
}
