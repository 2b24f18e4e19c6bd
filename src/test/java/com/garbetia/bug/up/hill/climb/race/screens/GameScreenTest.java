package com.garbetia.bug.up.hill.climb.race.screens;

import com.b.h.a.SpriteSlide;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.dialog.ResultDialog;
import com.garbetia.bug.up.hill.climb.race.dialog.ShareDialog;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.utils.Array;
import com.garbetia.bug.up.hill.climb.race.GameFixture;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.pickup.Pickup;
import com.garbetia.bug.up.hill.climb.race.pickup.TerrainLevel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import static com.garbetia.bug.up.hill.climb.race.GameFixture.frames;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.keysHeld;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Runs of GameScreen on mode 0, as UpgradeScreen's play button starts them, and its pause and results. */
public class GameScreenTest {
    GameScreen screen;
    TerrainLevel track;
    GameSettings settings;

    static Object field(GameScreen screen, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    void start(int car) throws Exception {
        settings.setCurrentCar(car);
        settings.setCurrentMode(0);
        screen = new GameScreen();
        GameFixture.game.setScreen(screen);
        track = (TerrainLevel) field(screen, "track");
    }

    void driveTo(float x) {
        keysHeld.add(Keys.RIGHT);
        for (int frame = 0; track.car.getX() < x; frame++) {
            assertTrue("the car reaches " + x, frame < 1200);
            frames(1);
        }
        keysHeld.clear();
    }

    /** Turns the whole vehicle upside down above where it stands. */
    void flipCar() {
        Array<Body> bodies = new Array<Body>();
        track.world.getBodies(bodies);
        float cx = track.car.getX(), cy = track.car.getAngle2() + 1.5f;
        for (Body body : bodies) {
            if (body.getType() == BodyType.DynamicBody) {
                body.setTransform(2 * cx - body.getPosition().x, 2 * cy - body.getPosition().y, body.getAngle() + (float) Math.PI);
            }
        }
    }

    /** Plays on, in real time for the end delays, until the results show. */
    void playToTheResults() throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while ((int) field(screen, "state") != 2) {
            assertTrue("the run ends", System.currentTimeMillis() < deadline);
            frames(1);
            Thread.sleep(1);
        }
    }

    @Before
    public void boot() {
        GameFixture.boot();
        settings = GameSettings.instance;
    }

    @After
    public void releaseKeys() {
        keysHeld.clear();
    }

    @Test
    public void theThrottleDrivesOverTheTerrainAndCoinsOnTheWayAddToTheScore() throws Exception {
        start(0);
        frames(60);
        assertEquals(0, track.score);

        driveTo(50);

        assertTrue(track.score >= 5 * track.coinValue);
        assertEquals(0, track.score % track.coinValue);
        int collected = 0;
        for (Pickup coin : track.pickupManager.coins) {
            if (!coin.collected) {
                assertEquals("animation", coin.animationState.getCurrent(0).getAnimation().getName());
                assertTrue(coin.animationState.getCurrent(0).getLoop());
            } else if (coin.getX() < track.car.getX() - 8) {
                assertTrue("the collect animation has finished", coin.removed);
                collected++;
            }
        }
        assertTrue(collected >= 5);
    }

    @Test
    public void runningOutOfFuelEndsTheRunAndBanksTheCoins() throws Exception {
        start(0);
        driveTo(40);
        long coins = settings.totalCoins;
        long distance = (long) track.car.getX();

        playToTheResults();

        assertTrue(((SpriteSlide) field(screen, "progressBar")).progress >= 1);
        assertTrue(track.score > 0);
        assertEquals(coins + track.score, settings.totalCoins);
        assertTrue(settings.maxDistances[0] >= distance);
    }

    @Test
    public void aCrashEndsTheRun() throws Exception {
        start(0);
        frames(120);
        flipCar();
        long started = System.currentTimeMillis();

        playToTheResults();

        assertTrue(track.car.isFinished());
        assertTrue("well before the fuel runs out", System.currentTimeMillis() - started < 4000);
    }

    @Test
    public void everyVehicleStartsAndDrivesForward() throws Exception {
        for (int car = 0; car < 7; car++) {
            start(car);
            float x = track.car.getX();
            driveTo(x + 10);
        }
    }

    @Test
    public void thePauseButtonAndTheBackKeyPauseAndResumeGoesOn() throws Exception {
        start(0);
        frames(60);
        Sprite panel = GameAssets.instance.settingPopUp;

        tap(809, 435);
        assertEquals(1, field(screen, "state"));
        tap(panel.getX() + panel.getWidth() / 2, panel.getY() + panel.getHeight() / 2 + 50);
        assertEquals(0, field(screen, "state"));

        GameFixture.key(Keys.BACK);
        assertEquals(1, field(screen, "state"));
    }

    @Test
    public void restartWithAScoreAsksFirstThenOpensTheUpgradeScreen() throws Exception {
        start(0);
        driveTo(40);
        Sprite panel = GameAssets.instance.settingPopUp;
        tap(809, 435);

        tap(panel.getX() + panel.getWidth() / 2 + 110, panel.getY() + 90);
        ResultDialog confirm = (ResultDialog) field(screen, "pauseMenu");
        assertTrue(confirm.popup.visible);
        frames(20);
        assertTrue(GameFixture.game.getScreen() == screen);

        tap(427, 170);
        GameFixture.reach(UpgradeScreen.class);
    }

    @Test
    public void aShareFromTheResultsSendsTheRunToThePlatform() throws Exception {
        start(0);
        driveTo(30);
        flipCar();
        playToTheResults();
        frames(240);
        GameFixture.platformCalls.clear();

        tap(170, 290);
        frames(20);
        tap(197, 240);

        String distance = "" + (int) track.car.getX();
        assertEquals("[handleAction[FACEBOOK, bc, shot, " + distance + ", Forest, " + settings.maxDistances[0] + "]]",
                GameFixture.platformCalls.toString());
        assertFalse(((ShareDialog) field(screen, "shareMenu")).popup.visible);
    }
}
