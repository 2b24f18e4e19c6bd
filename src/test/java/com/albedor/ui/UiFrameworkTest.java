/*
 * Checks the UI toolkit without a running game: ImageButton hit testing and press tracking,
 * StageView placement, Popup timing and WidgetGroup hit order. Every sprite is a bare, sized
 * Sprite with no texture, so only geometry matters. 427,240 is passed to StageView as the centre
 * point, so the far edges work out as 854 and 480.
 */
package com.albedor.ui;

import com.albedor.layout.StageView;
import com.albedor.layout.StageView.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UiFrameworkTest {
    private static Sprite sprite(float width, float height) {
        Sprite sprite = new Sprite();
        sprite.setSize(width, height);
        return sprite;
    }

    @Test
    public void aButtonFiresOnlyWhenItsPointerIsReleasedOnIt() {
        ImageButton button = new ImageButton(sprite(100, 50), "play");
        // The offset is the button's centre, so a 100x50 button at 200,100 covers x 150..250 and y
        // 75..125. That range decides which of the presses below hit it.
        button.setOffset(200, 100);

        // x 260 lies past the right edge at 250, so the press misses.
        assertFalse(button.touchDown(260, 100, 0));
        assertTrue(button.touchDown(240, 110, 0));
        // The drag off the button is still claimed, but it clears pressed, so the release outside
        // fires nothing.
        assertTrue(button.touchDragged(400, 300, 0));
        assertFalse(button.pressed);
        assertFalse(button.touchUp(400, 300, 0));

        assertTrue(button.touchDown(200, 100, 1));
        // Pointer 2 is ignored; the button follows only pointer 1, the one that pressed it.
        assertFalse(button.touchDragged(200, 100, 2));
        assertTrue(button.touchUp(210, 90, 1));
        assertFalse("a press fires once", button.touchUp(210, 90, 1));
    }

    @Test
    public void stageViewPlacesSpritesAndButtonsAtTheEdgesOfTheVirtualScreen() {
        Sprite art = sprite(40, 20);
        // StageView centres the sprite on its anchor plus the offset. LEFT BOTTOM anchors at 0,0,
        // giving x = 0 - 40/2 + 10 = -10 and y = 0 - 20/2 + 5 = -5.
        StageView.align(art, Align.LEFT, Align.BOTTOM, 427, 240, 10, 5);
        assertEquals(-10, art.getX(), 0.001f);
        assertEquals(-5, art.getY(), 0.001f);
        // RIGHT TOP anchors at 854,480: x = 854 - 20 - 20 = 814 and y = 480 - 10 - 10 = 460.
        StageView.align(art, Align.RIGHT, Align.TOP, 427, 240, -20, -10);
        assertEquals(814, art.getX(), 0.001f);
        assertEquals(460, art.getY(), 0.001f);
        // CENTER gives x = 427 - 20 = 407 and y = 240 - 10 = 230. The last alignment below uses
        // this position.
        StageView.align(art, Align.CENTER, Align.CENTER, 427, 240, 0, 0);
        assertEquals(407, art.getX(), 0.001f);

        ImageButton settings = new ImageButton(sprite(60, 60), "settings");
        settings.setOffset(-180, 65);
        // A button's getX and getY give its centre, so x = 854 - 180 = 674 and y = 0 + 65 = 65.
        StageView.align(settings, Align.RIGHT, Align.BOTTOM, 427, 240);
        assertEquals(674, settings.getX(), 0.001f);
        assertEquals(65, settings.getY(), 0.001f);
        // Aligning to a sprite uses the sprite's edges as anchors. art now spans x from 407 and y
        // from 230 to 250, so LEFT TOP anchors at 407,250 before the offset is added.
        StageView.align(settings, Align.LEFT, Align.TOP, art);
        assertEquals(407 - 180, settings.getX(), 0.001f);
        assertEquals(250 + 65, settings.getY(), 0.001f);
    }

    @Test
    public void aPopupGrowsOpenAndShrinksClosedOverTime() {
        List<String> done = new ArrayList<String>();
        Popup popup = new Popup(new WidgetGroup());
        popup.speed = 5;
        popup.listener = () -> done.add(popup.visible ? "opened" : "closed");

        popup.toggle();
        assertTrue(popup.visible);
        assertTrue(popup.animating);
        // 0.1 s is half of the 0.2 s that speed 5 gives.
        popup.update(0.1f);
        assertTrue(popup.animating);
        // The total of 0.21 s passes 0.2, so the opening ends and the listener logs "opened".
        popup.update(0.11f);
        assertFalse(popup.animating);

        popup.toggle();
        // visible turns false as soon as closing starts, so the listener reads "closed" when the
        // closing ends.
        assertFalse(popup.visible);
        assertTrue(popup.animating);
        // A single 0.25 s step is longer than 0.2 and finishes the closing at once.
        popup.update(0.25f);
        assertFalse(popup.animating);
        assertEquals("[opened, closed]", done.toString());
    }

    @Test
    public void aGroupReportsTheTopmostButtonHitAndMovesItsButtonsWithItsCentre() {
        WidgetGroup group = new WidgetGroup();
        ImageButton backdrop = new ImageButton(sprite(400, 200), "backdrop");
        ImageButton close = new ImageButton(sprite(40, 40), "close");
        // After the group is centred at 427,240, close sits at 577,310. That point also lies
        // inside the backdrop, which spans x 227..627 and y 140..340.
        close.setOffset(150, 70);
        group.add(backdrop);
        group.add(close);
        StageView.align(group, Align.CENTER, Align.CENTER, 427, 240);

        // Both widgets contain the point, and the later-added close is the one reported, at index
        // 1.
        assertTrue(group.touchDown(577, 310, 0));
        assertEquals(1, group.selectedIndex);
        assertTrue(group.touchUp(577, 310, 0));

        assertTrue(group.touchDown(427, 240, 0));
        assertEquals(0, group.selectedIndex);
        // A miss sets selectedIndex to -1 and claims nothing, and the following release is not
        // claimed either.
        assertFalse(group.touchDown(10, 10, 0));
        assertEquals(-1, group.selectedIndex);
        assertFalse(group.touchUp(10, 10, 0));
    }
}
