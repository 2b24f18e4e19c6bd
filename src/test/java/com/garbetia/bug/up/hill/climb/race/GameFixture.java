/*
 * Boots one BugClimbGame on the headless backend through TestGdx and keeps it in game, so every
 * later test shares its state. The platform proxy logs each PlatformHandler call in platformCalls
 * and answers false to every boolean query except isRewardedVideoAvailable, which returns
 * videoReady. Gdx.input is wrapped so isKeyPressed reads keysHeld and every other call goes to the
 * real input. frames, reach, key, coins and tap all act on game, so boot, or an assignment to
 * game, must come first.
 */
package com.garbetia.bug.up.hill.climb.race;

import com.albedor.core.GameScene;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.garbetia.bug.up.hill.climb.race.screens.MenuScreen;
import com.garbetia.bug.up.hill.climb.race.services.PlatformHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertTrue;

/**
 * The game as BugClimbGame starts it, booted once per JVM on the headless backend from empty
 * prefs, with a platform handler that records every call.
 */
public final class GameFixture {
    public static BugClimbGame game;
    public static final List<String> platformCalls = new ArrayList<String>();
    /** What the platform answers to isRewardedVideoAvailable: a rewarded video is ready. */
    public static boolean videoReady;
    public static final PlatformHandler platform = (PlatformHandler) Proxy.newProxyInstance(
            PlatformHandler.class.getClassLoader(), new Class<?>[]{PlatformHandler.class}, (proxy, method, args) -> {
                // The entry is the method name plus Arrays.toString of its arguments; calls
                // without arguments log the name alone.
                platformCalls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                // A proxy cannot return null for a primitive boolean without throwing. Every
                // non-void PlatformHandler method returns boolean, so null only reaches void
                // methods.
                return method.getReturnType() == boolean.class ? method.getName().equals("isRewardedVideoAvailable") && videoReady : null;
            });

    /** Keys the player holds down; the race reads them from Gdx.input every frame. */
    public static final Set<Integer> keysHeld = new HashSet<Integer>();

    public static BugClimbGame boot() {
        // A second call returns the same game and does not clear the prefs again.
        if (game != null) return game;
        TestGdx.start();
        // The real input is captured before Gdx.input is replaced, so the wrapper can delegate to
        // it.
        Input input = Gdx.input;
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                (proxy, method, args) -> method.getName().equals("isKeyPressed")
                        ? keysHeld.contains((Integer) args[0]) : method.invoke(input, args));
        // The prefs are cleared and flushed before the game is built, so it starts from its
        // defaults.
        Gdx.app.getPreferences(GameSettings.GAME_PREF_NAME).clear();
        Gdx.app.getPreferences(GameSettings.GAME_PREF_NAME).flush();
        game = new BugClimbGame(platform);
        game.create();
        game.resize(854, 480);
        long deadline = System.currentTimeMillis() + 60000;
        // Loading takes many frames, so the loop renders until the menu appears, bounded by 60 s
        // of wall-clock time.
        while (!(game.getScreen() instanceof MenuScreen)) {
            assertTrue("the menu opens", System.currentTimeMillis() < deadline);
            game.render();
        }
        return game;
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) game.render();
    }

    /** Renders until the screen is of the given type, through any transition. */
    public static <T extends GameScene> T reach(Class<T> type) {
        for (int frame = 0; !type.isInstance(game.getScreen()); frame++) {
            // Fails after 300 frames rather than looping forever.
            assertTrue("reached " + type.getSimpleName() + ", at " + game.getScreen(), frame < 300);
            game.render();
        }
        return type.cast(game.getScreen());
    }

    /** A key pressed on the keyboard or the device. */
    public static void key(int keycode) {
        // Only keyDown is sent; no keyUp follows.
        game.inputMultiplexer.keyDown(keycode);
    }

    /** Sets the coin total as the game keeps it. */
    public static void coins(long total) {
        // It spends the difference from the current total: from 1000 down to 400 it spends 600.
        GameSettings.instance.spendCoins(GameSettings.instance.totalCoins - total);
    }

    /** A finger pressed and lifted at a point of the virtual screen. */
    public static void tap(float x, float y) {
        // Scales virtual coordinates to screen pixels and flips y, because screen y grows
        // downward. If both heights were 480, virtual y 140 would become screen y 340.
        int screenX = Math.round(x * Gdx.graphics.getWidth() / GameScene.virtualSize.width);
        int screenY = Math.round(Gdx.graphics.getHeight() - y * Gdx.graphics.getHeight() / GameScene.virtualSize.height);
        // Down and up land on the same point with the same pointer, so a button under it fires on
        // the release.
        game.inputMultiplexer.touchDown(screenX, screenY, 0, 0);
        game.inputMultiplexer.touchUp(screenX, screenY, 0, 0);
    }
}
