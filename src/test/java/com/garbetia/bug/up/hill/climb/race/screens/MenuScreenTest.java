/*
 * Boots the shared game, which loads its assets through LoadingScreen2, then puts a new MenuScreen
 * on it before each test and taps its buttons at fixed points of the 854x480 screen. Tests that
 * change the screen size, the music flag or the online flag set them back, since the game and
 * GameSettings carry over to later tests.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.albedor.core.Prefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameFixture;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.TestGdx;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import static com.garbetia.bug.up.hill.climb.race.GameFixture.game;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start through LoadingScreen2, and the home screen's buttons. */
public class MenuScreenTest {
    @Before
    public void openTheMenu() {
        GameFixture.boot();
        game.setScreen(new MenuScreen());
        GameFixture.platformCalls.clear();
    }

    @Test
    public void theGameLoadsEveryAssetAndOpensTheMenu() {
        GameAssets assets = GameAssets.instance;
        // An empty queue means the asset manager finished loading everything before the menu
        // opened.
        assertEquals(0, assets.assets.getQueuedAssets());
        assertNotNull(assets.coinAnimation.findAnimation("collect"));
        assertNotNull(assets.feedbackDialog);
        assertNotNull(assets.popupView);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void afterAResizeTheEyesFollowADragAndShrinkOnlyALittle() throws Exception {
        Graphics graphics = Gdx.graphics;
        // An 800x600 screen replaces the global one, and the game is resized to match, so the menu
        // lays out for the new size.
        Gdx.graphics = TestGdx.screen(800, 600, Gdx.gl20);
        try {
            game.resize(800, 600);
            Field field = MenuScreen.class.getDeclaredField("leftEye");
            field.setAccessible(true);
            Sprite eye = (Sprite) field.get(game.getScreen());
            Sprite eyeBall = GameAssets.instance.eyeBall;
            // Drags at the left eye's own spot; touch y counts down from the top, so the sprite's
            // y is flipped against the 600-pixel height.
            game.inputMultiplexer.touchDragged(Math.round(eye.getX()), 600 - Math.round(eye.getY()), 0);

            assertTrue(eye.getWidth() > 0.9f * eyeBall.getWidth());
            assertTrue(eye.getHeight() > 0.9f * eyeBall.getHeight());
        } finally {
            Gdx.graphics = graphics;
            // Restores the first graphics and size for the tests that follow.
            game.resize(854, 480);
        }
    }

    @Test
    public void playOpensTheModeSelect() {
        tap(427, 80);

        GameFixture.reach(GarageScreen.class);
    }

    @Test
    public void theMusicToggleFlipsAndPersists() {
        boolean before = GameSettings.instance.musicEnabled;
        // Opens the settings panel at (674, 65); its music toggle is at (557, 290).
        tap(674, 65);
        tap(557, 290);

        assertEquals(!before, GameSettings.instance.musicEnabled);
        assertEquals(!before, Prefs.getBoolean("CAN_PLAY_MUSIC", before));
        // A second toggle puts the flag back and saves that too, leaving Prefs as they were found.
        tap(557, 290);
        assertEquals(before, Prefs.getBoolean("CAN_PLAY_MUSIC", !before));
    }

    @Test
    public void thePowerButtonLeavesThroughThePlatform() {
        tap(180, 65);

        assertEquals("[exitGame]", GameFixture.platformCalls.toString());
        assertFalse(game.getScreen() instanceof GarageScreen);
    }

    @Test
    public void theRateDialogOpensWhenOnlineAndLaterClosesIt() {
        GameAssets assets = GameAssets.instance;
        tap(674, 65);
        tap(437, 290);
        // Offline, the rate button does nothing. Online, it opens the dialog, 20 frames let the
        // tween show it, and the tap 126 left and 90 below centre closes it.
        assertFalse("offline there is no store to rate in", assets.feedbackDialog.isVisible());

        GameSettings.instance.online = true;
        tap(437, 290);
        GameFixture.frames(20);
        assertTrue(assets.feedbackDialog.panel.popupTween.visible);
        tap(427 - 126, 240 - 90);
        GameFixture.frames(20);

        assertFalse(assets.feedbackDialog.isVisible());
        GameSettings.instance.online = false;
    }
}
