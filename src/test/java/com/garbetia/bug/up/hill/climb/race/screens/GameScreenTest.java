/*
 * Drives GameScreen runs on mode 0 inside the shared headless game, using held keys, taps and
 * frame steps from GameFixture, and reads private fields by reflection. Helpers start a run for a
 * given car, drive until an x is reached, move or turn the whole vehicle by setting body
 * transforms, and play on until the state turns to the results. GameSettings is one shared
 * instance, so tests that change best distances, flags or unlocked modes put them back in finally,
 * and held keys are released after every test.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.b.h.a.SpriteSlide;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.dialog.ResultDialog;
import com.garbetia.bug.up.hill.climb.race.dialog.ShareDialog;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.garbetia.bug.up.hill.climb.race.bike.Car;
import com.garbetia.bug.up.hill.climb.race.bike.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.utils.Array;
import com.garbetia.bug.up.hill.climb.race.GameFixture;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.pickup.Pickup;
import com.garbetia.bug.up.hill.climb.race.pickup.TerrainLevel;
import com.garbetia.bug.up.hill.climb.race.popup.ConfirmDialog;
import com.garbetia.bug.up.hill.climb.race.popup.WatchAdDialog;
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

    /**
     * Reads a private GameScreen field by name through reflection. Renaming that field in
     * GameScreen makes this throw NoSuchFieldException.
     */
    static Object field(GameScreen screen, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /**
     * Car and mode go into the shared GameSettings before the screen is built; track is read after
     * setScreen has shown the screen.
     */
    void start(int car) throws Exception {
        settings.setCurrentCar(car);
        settings.setCurrentMode(0);
        screen = new GameScreen();
        GameFixture.game.setScreen(screen);
        track = (TerrainLevel) field(screen, "track");
    }

    /**
     * Holds RIGHT until the car's x passes the goal. The 1200-frame cap, 20 s of game time at 1/60
     * s, turns a stuck car into a failure instead of an endless loop. releaseKeys clears the key
     * if that assertion throws.
     */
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
        // The pivot is 1.5 above the car's frame, with no shift and a half turn.
        moveCar(0, 0, 1.5f, 180);
    }

    /**
     * Turns the whole vehicle by the given degrees (counter-clockwise) about a point dy above its
     * frame, carries it dx, dy, and stops it there.
     */
    void moveCar(float dx, float dy, float pivotDy, float degrees) {
        // Every dynamic body gets the same rigid turn: its offset from the pivot is rotated by the
        // usual 2D rotation, shifted by dx, dy, and its own angle grows by the turn, so the
        // vehicle keeps its shape. At 90 degrees, a body 1 right of the pivot lands 1 above it.
        // Velocities are zeroed so no old motion carries into the new pose. Static bodies are left
        // where they are.
        Array<Body> bodies = new Array<Body>();
        track.world.getBodies(bodies);
        float cx = track.car.getX(), cy = track.car.getY() + pivotDy;
        float turn = degrees * MathUtils.degreesToRadians, cos = MathUtils.cos(turn), sin = MathUtils.sin(turn);
        for (Body body : bodies) {
            if (body.getType() == BodyType.DynamicBody) {
                float x = body.getPosition().x - cx, y = body.getPosition().y - cy;
                body.setTransform(cx + dx + x * cos - y * sin, cy + dy + x * sin + y * cos, body.getAngle() + turn);
                body.setLinearVelocity(0, 0);
                body.setAngularVelocity(0);
            }
        }
    }

    /** Plays on, in real time for the end delays, until the results show. */
    void playToTheResults() throws Exception {
        // The deadline is wall-clock time because the end of a run waits on real time, which the 1
        // ms sleep lets pass between frames.
        long deadline = System.currentTimeMillis() + 20000;
        while ((int) field(screen, "state") != 2) {
            assertTrue("the run ends", System.currentTimeMillis() < deadline);
            frames(1);
            Thread.sleep(1);
        }
    }

    /** A new run that crashes at once and plays on to its results. */
    void crashToTheResults() throws Exception {
        start(0);
        frames(60);
        flipCar();
        playToTheResults();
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

        // Points come from whole coins only: at least five coins' worth, and a multiple of
        // coinValue, so nothing else added to the score on the way.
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
        // After the drive the key is released, and the run goes on untouched until the fuel is
        // gone.
        driveTo(40);
        long coins = settings.totalCoins;
        long distance = (long) track.car.getX();

        playToTheResults();

        assertTrue(((SpriteSlide) field(screen, "fuelBar")).progress >= 1);
        assertTrue(track.score > 0);
        // The run's score is added to the banked total exactly once. The best distance for mode 0
        // is at least where driving stopped.
        assertEquals(coins + track.score, settings.totalCoins);
        assertTrue(settings.maxDistances[0] >= distance);
    }

    @Test
    public void aCrashEndsTheRun() throws Exception {
        start(0);
        frames(120);
        flipCar();
        // Wall time is measured from the flip; an end within 4 s shows the crash, not the fuel,
        // ended the run.
        long started = System.currentTimeMillis();

        playToTheResults();

        assertTrue(track.car.isCrashed());
        assertTrue("well before the fuel runs out", System.currentTimeMillis() - started < 4000);
    }

    @Test
    public void everyVehicleStartsAndDrivesForward() throws Exception {
        // Each of cars 0 to 6, on a new screen, must move 10 units right of its start.
        for (int car = 0; car < 7; car++) {
            start(car);
            float x = track.car.getX();
            driveTo(x + 10);
        }
    }

    @Test
    public void aWheelTouchesNoOtherPartOfItsOwnVehicle() throws Exception {
        start(0);
        keysHeld.add(Keys.RIGHT);
        for (int frame = 0; frame < 120; frame++) {
            frames(1);
            // Box2D's contact list also holds pairs whose bounding boxes merely overlap, so only
            // touching contacts can fail.
            for (Contact contact : track.world.getContactList()) {
                // the wheels are balls; the head is in the wheel category
                short a = contact.getFixtureA().getFilterData().categoryBits;
                short b = contact.getFixtureB().getFilterData().categoryBits;
                // A pair fails when one fixture is a ball and the other's category bits are no
                // higher than a ball's.
                boolean ballAndPart = a == PhysicsActor.CATEGORY_BALL && b <= PhysicsActor.CATEGORY_BALL
                        || b == PhysicsActor.CATEGORY_BALL && a <= PhysicsActor.CATEGORY_BALL;
                assertFalse("frame " + frame, contact.isTouching() && ballAndPart);
            }
        }
    }

    @Test
    public void theGrasshoppersUndrivenMiddleWheelRollsFreelyAlsoAfterAFuelPickupRevivesTheCar() throws Exception {
        start(5);
        frames(60);
        Field wheels = Car.class.getDeclaredField("wheels");
        wheels.setAccessible(true);
        // Index 1 of Car's private wheels array is the middle wheel. Spun at -10 rad/s, it must
        // still be within 1 of that a frame later, so nothing holds it back.
        Body middle = ((Body[]) wheels.get(track.car))[1];
        middle.setAngularVelocity(-10);
        frames(1);
        assertEquals(-10, middle.getAngularVelocity(), 1);

        ((SpriteSlide) field(screen, "fuelBar")).progress = 1;
        frames(1);
        screen.onRefuel();
        middle.setAngularVelocity(-10);
        frames(1);
        assertEquals(-10, middle.getAngularVelocity(), 1);
    }

    @Test
    public void aBestDistancePastEveryTargetPaysNoTargetAgain() throws Exception {
        long best = settings.maxDistances[0];
        // 3100 is past the 3000 the target label shows, so every target is already beaten. The
        // finally block restores the shared best distance.
        settings.maxDistances[0] = 3100;
        try {
            start(0);
            frames(60);
            assertTrue(((Label) field(screen, "reachText")).text.contains("3000"));
            // Carries the car to x 210 and 8 up without turning it. A frame later the score must
            // be unchanged, since no target is left to pay.
            moveCar(210 - track.car.getX(), 8, 0, 0);
            long score = track.score;

            frames(1);
            assertEquals(score, track.score);
        } finally {
            settings.maxDistances[0] = best;
        }
    }

    @Test
    public void aFrontAndABackFlipTurnedFastInTheAirEachCountOnce() throws Exception {
        start(0);
        frames(60);
        // Lifts the car 8 units so it is airborne; each step below turns it by hand before a
        // frame.
        moveCar(0, 8, 0, 0);
        // 67 steps of -6 degrees make -402, one clockwise turn and a bit, which must count as a
        // single front flip.
        for (int frame = 0; frame < 67; frame++) {
            moveCar(0, 0, 0, -6);
            frames(1);
        }
        assertEquals(1, track.totalFrontFlips);

        start(0);
        frames(60);
        moveCar(0, 8, 0, 0);
        // 108 steps of 3.7 degrees make 399.6 counter-clockwise: one back flip and no front flip.
        for (int frame = 0; frame < 108; frame++) {
            moveCar(0, 0, 0, 3.7f);
            frames(1);
        }
        assertEquals(1, track.totalBackFlips);
        assertEquals(0, track.totalFrontFlips);
    }

    @Test
    public void aRunCarriedPastTheLastTargetIsPaidOnceAndGoesOn() throws Exception {
        start(0);
        frames(60);
        // With the index on the last target, carrying the car to 3010, just past 3000, pays 40000
        // on the next frame.
        track.targetIndex = track.targets.length - 1;
        moveCar(3010 - track.car.getX(), 8, 0, 0);
        long score = track.score;

        frames(1);
        assertEquals(score + 40000, track.score);
        frames(60);

        assertEquals(track.targets.length, track.targetIndex);
        // After 60 more frames targetIndex has run past the array, no second 40000 has been paid,
        // and the status still shows the 3000 goal.
        assertTrue(track.score < score + 2 * 40000);
        String status = ((Label) field(screen, "statusText")).text;
        assertTrue(status, status.contains(" / 3000 "));
    }

    @Test
    public void thePauseButtonAndTheBackKeyPauseAndResumeGoesOn() throws Exception {
        start(0);
        frames(60);
        Sprite panel = GameAssets.instance.settingPopUp;

        // The pause button is at (809, 435). State 1 is paused and 0 is running; a tap 50 above
        // the settings panel's centre resumes.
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

        // With a score, restart opens the progress-lost dialog instead of leaving. Twenty frames
        // later the screen is unchanged, and confirming at (427, 170) opens UpgradeScreen.
        tap(panel.getX() + panel.getWidth() / 2 + 110, panel.getY() + 90);
        ResultDialog confirm = (ResultDialog) field(screen, "progressLostDialog");
        assertTrue(confirm.popup.visible);
        frames(20);
        assertTrue(GameFixture.game.getScreen() == screen);

        tap(427, 170);
        GameFixture.reach(UpgradeScreen.class);
    }

    @Test
    public void theResultsShowThreeSeparateButtonsAndEachTotalBesideItsIcon() throws Exception {
        start(0);
        driveTo(30);
        flipCar();
        playToTheResults();
        // 400 frames let the result slide finish before any positions are read.
        frames(400);

        float right = -1;
        for (String name : new String[]{"resultMenuButton", "resultMgButton", "resultRestartButton"}) {
            ImageButton button = (ImageButton) field(screen, name);
            // X is each button's centre, so centre minus half the width is its left edge, which
            // must clear the previous button's right edge.
            assertTrue(name + " stands apart", button.getX() - button.getWidth() / 2 > right);
            right = button.getX() + button.getWidth() / 2;
        }
        for (String name : new String[]{"backFlipText", "frontFlipText", "runDistanceText", "scoreText"}) {
            Label label = (Label) field(screen, name);
            // position.y is the top of the text, so the bottom is the top minus the height. Each
            // icon must sit left of its text, start below the top, and end under the bottom plus
            // 40.
            float bottom = label.position.y - label.height;
            assertTrue(name, label.icon.getX() + label.icon.getWidth() <= label.position.x);
            assertTrue(name, label.icon.getY() < label.position.y);
            assertTrue(name + " stays below the row above", label.icon.getY() + label.icon.getHeight() < bottom + 40);
        }
    }

    @Test
    public void aShareFromTheResultsSendsTheRunToThePlatform() throws Exception {
        start(0);
        driveTo(30);
        flipCar();
        playToTheResults();
        frames(240);
        GameFixture.platformCalls.clear();

        // The first tap opens the share menu, 20 frames let it appear, and the second tap picks
        // the entry that sends FACEBOOK.
        tap(170, 290);
        frames(20);
        tap(197, 240);

        String distance = "" + (int) track.car.getX();
        // The expected record carries the run's distance in whole units and the mode's best
        // distance.
        assertEquals("[shareScore[FACEBOOK, bc, shot, " + distance + ", Forest, " + settings.maxDistances[0] + "]]",
                GameFixture.platformCalls.toString());
        assertFalse(((ShareDialog) field(screen, "shareMenu")).popup.visible);
    }

    @Test
    public void theRateUsPromptComesAtTheResultsOnlineWithThreeModesUnlockedUntilClosed() throws Exception {
        ConfirmDialog prompt = GameAssets.instance.rateUsDialog;
        // A copy is saved, and the array itself is put back in finally, so the flags set here do
        // not reach other tests.
        boolean[] unlocked = settings.modeLocked.clone();
        settings.online = true;
        settings.ratingSkipped = false;
        try {
            // A true entry counts as an unlocked mode here; with this one set, two modes are
            // unlocked and the prompt stays away.
            settings.modeLocked[1] = true;
            crashToTheResults();
            assertFalse("two modes unlocked", prompt.active);

            settings.modeLocked[2] = true;
            crashToTheResults();
            assertTrue("three modes unlocked", prompt.active);
            // Closing the prompt keeps it away for the rest of the session, even at the next
            // results.
            tap(prompt.closeButton.getX(), prompt.closeButton.getY());
            assertFalse(prompt.active);

            crashToTheResults();
            assertFalse("closed for this session", prompt.active);
        } finally {
            settings.online = false;
            settings.modeLocked = unlocked;
        }
    }

    @Test
    public void theWatchAdPromptComesAtTheResultsWithAVideoReadyAndOkAsksForIt() throws Exception {
        WatchAdDialog prompt = GameAssets.instance.watchAdDialog;
        // Makes the platform report a rewarded video ready; reset in finally because GameFixture
        // is shared.
        GameFixture.videoReady = true;
        try {
            crashToTheResults();
            assertTrue(prompt.active);
            GameFixture.platformCalls.clear();

            // OK sits 60 below the centre read from GameScreen's own centerX and centerY.
            tap((float) field(screen, "centerX"), (float) field(screen, "centerY") - 60);

            assertFalse(prompt.active);
            assertTrue(GameFixture.platformCalls.toString(), GameFixture.platformCalls.contains("showRewardedVideo"));
        } finally {
            GameFixture.videoReady = false;
        }
    }
}
