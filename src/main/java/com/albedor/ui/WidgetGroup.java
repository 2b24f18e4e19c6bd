/*
 * Keeps a list of buttons laid out at their offsets from a shared centre, scaled by the group's
 * scale. Touches go down the list so later buttons win, and the chosen index then routes drags and
 * releases to that one button. draw repositions each button before drawing, so changes to position
 * or scale show on the next frame.
 */
package com.albedor.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Buttons placed around a centre at their offsets. A press selects the topmost button under the
 * pointer; the selection stays in selectedIndex, or -1 after a miss.
 */
public class WidgetGroup {
    public ArrayList<ImageButton> buttons = new ArrayList<ImageButton>();
    /**
     * Mirrors buttons.size() but is updated only by add; the loops use it as their bound.
     */
    public int size;
    public int selectedIndex = -1;
    public Vector2 position = new Vector2();
    /** Drawing scale of the whole group about its centre, set by an animating popup. */
    public float scale = 1f;

    public void add(ImageButton button) {
        buttons.add(button);
        size = buttons.size();
        place(button);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        for (int i = 0; i < size; i++) place(buttons.get(i));
    }

    private void place(ImageButton button) {
        // Offsets shrink with the scale, so a popup at scale 0.5 draws its buttons half as far
        // from the centre; the same scale goes to the button for its drawn size.
        button.position.set(position.x + button.offset.x * scale, position.y + button.offset.y * scale);
        button.scale = scale;
    }

    public boolean touchDown(float x, float y, int pointer) {
        for (int i = size - 1; i >= 0; i--) {
            if (buttons.get(i).touchDown(x, y, pointer)) {
                selectedIndex = i;
                return true;
            }
        }
        // A miss clears the selection, so later drags and releases reach no button.
        selectedIndex = -1;
        return false;
    }

    public boolean touchDragged(float x, float y, int pointer) {
        return selectedIndex >= 0 && buttons.get(selectedIndex).touchDragged(x, y, pointer);
    }

    public boolean touchUp(float x, float y, int pointer) {
        // selectedIndex is left as it is after a release; the button has already cleared its own
        // claim.
        return selectedIndex >= 0 && buttons.get(selectedIndex).touchUp(x, y, pointer);
    }

    public void draw(SpriteBatch batch) {
        for (int i = 0; i < size; i++) {
            ImageButton button = buttons.get(i);
            place(button);
            button.draw(batch);
        }
    }
}
