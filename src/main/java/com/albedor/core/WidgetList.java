/*
 * Ordered widget list that BaseGame iterates by count, which must be refreshed after each change;
 * moveToFront removes then appends, leaving one entry at the end.
 */
package com.albedor.core;

import java.util.ArrayList;

/** The stage. */
public final class WidgetList {
    public ArrayList<Widget> widgets = new ArrayList<Widget>();
    public int count;
    boolean batchActive;

    public final void moveToFront(Widget widget) {
        widgets.remove(widget);
        widgets.add(widget);
        count = widgets.size();
    }
}
