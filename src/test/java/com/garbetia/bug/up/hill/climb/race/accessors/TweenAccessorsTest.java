/*
 * Registers the accessors for ImageButton, Label and Sprite, then drives tweens on a private
 * TweenManager per test. Time is stepped by hand through update, and positions are checked at
 * chosen moments. One test covers an endless yoyo; the other covers a timeline of instant sets and
 * moves that ends in a callback.
 */
package com.garbetia.bug.up.hill.climb.race.accessors;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.garbetia.bug.up.hill.climb.race.TestGdx;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tween types the screens use, through the accessors registered as LoadingScreen2 does. */
public class TweenAccessorsTest {
    @BeforeClass
    public static void register() {
        TestGdx.start();
        // Raised before any tween is built. One waypoint is what the restart button's move uses,
        // and two combined attributes cover the x, y targets; the engine refuses tweens above
        // these limits.
        Tween.setWaypointsLimit(1);
        Tween.setCombinedAttributesLimit(2);
        Tween.registerAccessor(ImageButton.class, new ActorAccessor());
        Tween.registerAccessor(Label.class, new PositionAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
    }

    @Test
    public void theAntennaSwingsToItsTargetAndBackForever() {
        TweenManager manager = new TweenManager();
        Sprite antenna = new Sprite();
        antenna.setRotation(-45);
        // The assertions show that type 4 drives the sprite's rotation: from -45 to -38 over 0.6
        // s, then back again, repeating with no delay.
        Tween.to(antenna, 4, 0.6f).target(-38).repeatYoyo(Tween.INFINITY, 0f).start(manager);

        manager.update(0.6f);
        assertEquals(-38, antenna.getRotation(), 0.01f);
        manager.update(0.6f);
        assertEquals(-45, antenna.getRotation(), 0.01f);
        // At 1.2 s the sprite is back at -45 and heading for -38 again. 0.3 s is half of 0.6, so
        // it sits near the midpoint, -41.5.
        manager.update(0.3f);
        assertEquals(-41.5f, antenna.getRotation(), 0.5f);
        assertEquals(1, manager.getRunningTweensCount());
    }

    @Test
    public void theResultSlideMovesLabelsAndButtonsToTheirTargetsThenCallsBack() {
        TweenManager manager = new TweenManager();
        Sprite sprite = new Sprite();
        sprite.setSize(100, 50);
        ImageButton restart = new ImageButton(sprite, "restart");
        Label distance = new Label(new BitmapFont(), "100 m");
        Sprite shot = new Sprite();
        shot.setSize(256, 224);
        List<String> done = new ArrayList<String>();

        // The first parallel block uses zero-length sets to place all three items at their start,
        // with the shot far up at y 810. The sequence then moves the shot for 1 s, the label for
        // 0.75 s, and the button through one waypoint for 1 s, 2.75 s in all.
        BaseTween<?> slide = Timeline.createSequence().beginParallel()
                .push(Tween.set(distance, 1).target(900, 240))
                .push(Tween.set(restart, 1).target(954, 180))
                .push(Tween.set(shot, 1).target(42, 810)).end()
                .push(Tween.to(shot, 1, 1).target(42, 208))
                .push(Tween.to(distance, 1, 0.75f).target(614, 240)).beginParallel()
                .push(Tween.to(restart, 1, 1).target(774, 180).waypoint(754, 180)).end();
        slide.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                done.add("done");
            }
        });
        slide.start(manager);

        // At 0.5 s only the shot's 1 s move has begun, so it is partway down with x unchanged.
        manager.update(0.5f);
        assertEquals(42, shot.getX(), 0.01f);
        assertTrue(shot.getY() < 810 && shot.getY() > 208);
        // 200 steps of 0.02 s make 4 s, well past the 2.75 s the sequence needs.
        for (int i = 0; i < 200; i++) manager.update(0.02f);

        assertEquals(42, shot.getX(), 0.01f);
        assertEquals(208, shot.getY(), 0.01f);
        assertEquals(614, distance.position.x, 0.01f);
        assertEquals(774, restart.getX(), 0.01f);
        assertEquals(180, restart.getY(), 0.01f);
        // The callback's default trigger is completion, so it must fire exactly once.
        assertEquals("[done]", done.toString());
    }
}
