/*
 * Builds a real BaseGame whose start screen is a logging Screen, then drives it by calling render
 * and feeding the input multiplexer directly. Every assertion reads the order of entries in log.
 * Screen logs its draws, back presses and touches, and claims all of them except drags. Panel is a
 * Widget that logs and claims a press only while active and passes everything else on.
 * TestGdx.start runs first in @Before, before the screen or the game exists.
 */
package com.albedor.core;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.garbetia.bug.up.hill.climb.race.TestGdx;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The game's own scene switching and input routing, through BaseGame as a game builds it. */
public class SceneFlowTest {
    private final List<String> log = new ArrayList<String>();

    private class Screen extends GameScene {
        final String name;

        Screen(String name) {
            this.name = name;
        }

        @Override
        public void update(float deltaTime) {
        }

        @Override
        public boolean back() {
            log.add(name + " back");
            return true;
        }

        @Override
        public void draw(float deltaTime) {
            log.add(name);
        }

        @Override
        public boolean touchDown(int pointer) {
            // touchPoint is logged, not the raw pointer data, so the entry shows the point after
            // the game has converted it.
            log.add(name + " press " + pointer + " at " + Math.round(touchPoint.x) + "," + Math.round(touchPoint.y));
            return true;
        }

        @Override
        public boolean touchDragged(int pointer) {
            return false;
        }

        @Override
        public boolean touchUp(int pointer) {
            log.add(name + " release " + pointer);
            return true;
        }
    }

    private class Panel extends Widget {
        final String name;

        Panel(String name) {
            this.name = name;
        }

        @Override
        public void update(float deltaTime) {
        }

        @Override
        public boolean back() {
            // Returning false lets the back key pass an active Panel;
            // theBackKeyReachesTheScreensIsFinished relies on this.
            return false;
        }

        @Override
        public void draw(float deltaTime) {
        }

        @Override
        public boolean touchDown(int pointer) {
            // An inactive panel does not claim the press, so it falls through to whatever is
            // below.
            if (!active) return false;
            log.add(name + " press " + pointer);
            return true;
        }

        @Override
        public boolean touchDragged(int pointer) {
            return false;
        }

        @Override
        public boolean touchUp(int pointer) {
            return false;
        }
    }

    private BaseGame game;
    private Screen first;

    @Before
    public void startGame() {
        TestGdx.start();
        first = new Screen("first");
        game = new BaseGame() {
            @Override
            public GameScene createStartScreen() {
                return first;
            }
        };
        // create builds inputMultiplexer and brings in createStartScreen's screen; the tests read
        // both afterwards.
        game.create();
    }

    @Test
    public void transitionFadesOutTheOldSceneThenFadesInTheNextAndReleasesItsRenderers() {
        Screen next = new Screen("next");
        game.transitionTo(next);
        // the fade-out and the fade-in each have a renderer of their own
        int shaders = ShaderProgram.getNumManagedShaderPrograms();

        // 70 frames are enough for both fades to finish.
        for (int frame = 0; frame < 70; frame++) game.render();

        assertSame(next, game.getScreen());
        // Only draw entries are logged in this test, so the index after the last "first" equals
        // the number of frames that drew the old screen. The 29 to 31 range allows for a frame of
        // timing.
        int firstDraws = log.lastIndexOf("first") + 1;
        assertTrue(log.toString(), firstDraws >= 29 && firstDraws <= 31);
        // The new screen is drawn in the very next log entry after the old screen's last draw.
        assertEquals("next", log.get(firstDraws));
        // next's draw count is 69 minus first's, so exactly one of the 70 frames draws neither
        // screen. For example, if first draws 30 times, next draws 39.
        assertEquals(70 - firstDraws - 1, log.size() - firstDraws);
        // Both renderers that transitionTo created are disposed once the transition ends.
        assertEquals(shaders - 2, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void touchesReachTheTopmostActiveWidgetBeforeTheScreen() {
        Panel below = new Panel("below");
        Panel above = new Panel("above");
        // The panels are handed to nothing; the assertions expect them to receive touches once
        // they are active.
        below.setActive(true);

        // Only below is active, so it takes pointer 1.
        game.inputMultiplexer.touchDown(0, 0, 1, 0);
        above.setActive(true);
        // Both panels are active now. above, activated later, takes pointer 2, and below never
        // logs it.
        game.inputMultiplexer.touchDown(10, 10, 2, 0);
        above.setActive(false);
        below.setActive(false);
        // With no panel active the screen gets the press. The release also reaches the screen
        // because Panel.touchUp never claims one.
        game.inputMultiplexer.touchDown(427, 240, 3, 0);
        game.inputMultiplexer.touchUp(427, 240, 3, 0);

        assertEquals("[below press 1, above press 2, first press 3 at 427,240, first release 3]", log.toString());
    }

    @Test
    public void theBackKeyReachesTheScreensIsFinished() {
        new Panel("panel").setActive(true);

        // The true comes from Screen.back, because the active panel's back returns false.
        assertTrue(game.inputMultiplexer.keyDown(Keys.BACK));

        assertEquals("[first back]", log.toString());
    }
}
