/*
 * Launches AndroidLauncher through Robolectric's ActivityController, with ShadowAndroidGraphics
 * registered, and checks what the activity wires up. That covers the libGDX view in the content
 * layout, the two banners, the store and share intents, exit, and the rewarded video path. The
 * controller fields are set up per test instance, so each test gets a fresh activity. Intents the
 * launcher starts are read back with getNextStartedActivity. Exit is detected in the main looper's
 * queue, where it is left unrun.
 */
package com.garbetia.bug.up.hill.climb.race;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.StringBuilderPrinter;
import android.view.View;
import android.view.ViewGroup;

import com.albedor.core.Scene;
import com.albedor.core.SocialShare;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.garbetia.bug.up.hill.climb.race.screens.MenuScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Android start: AndroidLauncher under Robolectric, with the game and the ad stand-ins it joins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    /**
     * setup takes the activity through create, start and resume before any test body runs.
     */
    private final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
    private final AndroidLauncher launcher = controller.get();

    private void offline() {
        // Clearing the active network makes the launcher see no connection; rateApp then answers
        // false.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Gdx.app.exit() on Android queues libGDX's one runnable (AndroidApplication's) that calls finish(),
     * which here ends the process; so the test finds it in the main looper's queue and leaves it unrun.
     */
    private static boolean exitPosted() {
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
        // The looper dump names each queued message's callback class. AndroidApplication's inner
        // runnables carry its name followed by $.
        return queue.toString().contains("callback=" + AndroidApplication.class.getName() + "$");
    }

    @Test
    public void theLauncherShowsTheGameViewAndRunsItsLifecycle() {
        View gameView = ((AndroidGraphics) Gdx.graphics).getView();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // Gdx.app is the activity itself.
        assertSame(Gdx.app, launcher);
        // The game view sits inside the layout that is content's first child, the same layout the
        // banners join.
        assertSame(content.getChildAt(0), gameView.getParent());

        controller.pause().stop().destroy();
        assertTrue(launcher.isDestroyed());
    }

    @Test
    public void aBannerThatGetsNoAdGivesItsPlaceToTheFallbackBanner() {
        // Runs the queued main-thread work, so the banners' load results are handled before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) ((AndroidGraphics) Gdx.graphics).getView().getParent();
        int banners = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) banners++;
        }

        assertEquals(2, banners);
        assertSame(layout, launcher.bottomCenterBanner.getParent());
        assertSame(layout, launcher.bottomRightBanner.getParent());
        // The centre banner got no ad and is hidden, leaving its place to the right-hand one.
        assertEquals(View.GONE, launcher.bottomCenterBanner.getVisibility());
    }

    @Test
    public void rateOpensTheStorePageOnlyWhenOnline() {
        assertTrue(launcher.adManager.rateApp());
        Intent market = shadowOf(launcher).getNextStartedActivity();
        // The market URI is built from the game's own package name.
        assertEquals("market://details?id=com.garbetia.bug.up.hill.climb.race", market.getDataString());

        offline();
        // Offline it returns false and starts no activity.
        assertFalse(launcher.adManager.rateApp());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShareSendsTheScreenshotOrTextWhenThereIsNone() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing this package makes the share target that app.
        shadowOf(launcher.getPackageManager()).installPackage(facebook);

        launcher.adManager.shareScore(SocialShare.SharePlatform.FACEBOOK, "bc", "shot", "120", "Hill", "300");
        // The started activity is a chooser that carries the send intent in EXTRA_INTENT. No
        // screenshot exists yet, so only text is sent.
        Intent text = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));

        // where GameScreen leaves the results screenshot
        PixmapIO.writePNG(Gdx.files.external("bc/shot.png"), new Pixmap(8, 8, Pixmap.Format.RGBA8888));
        // The same call now finds bc/shot.png, built from folder "bc" and name "shot" plus ".png",
        // and sends it as an image.
        launcher.adManager.shareScore(SocialShare.SharePlatform.FACEBOOK, "bc", "shot", "120", "Hill", "300");
        Intent image = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("com.facebook.katana", image.getPackage());
        assertEquals("image/*", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
        // Distance 120, best 300 and mode Hill fill the message.
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! I just reached 120m ( best 300m) in Hill mode."));
    }

    @Test
    public void exitOfflineEndsTheGameAtOnce() {
        // Offline, no ad is tried and exit is posted during the call.
        offline();
        assertFalse(exitPosted());
        launcher.adManager.exitGame();
        assertTrue(exitPosted());
    }

    @Test
    public void exitOnlineEndsTheGameWhenNoAdLoads() {
        // Online, no ad network fills here, so exit is posted anyway.
        assertFalse(exitPosted());
        launcher.adManager.exitGame();
        assertTrue(exitPosted());
    }

    @Test
    public void aWatchedVideoGrantsFiveHundredCoinsFromTheCoinShop() {
        // No render thread or EGL here: the test is the GL thread, on a fake GL, a 16 ms clock step a frame.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        // This GL10 answers null to every method and is only handed to the renderer callbacks.
        GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
        graphics.setGL20(TestGdx.fakeGl());
        // The test drives the renderer's surface callback itself, at 854x480.
        graphics.onSurfaceChanged(gl10, 854, 480);
        long deadline = System.currentTimeMillis() + 60000;
        while (!(Scene.game.getScreen() instanceof MenuScreen)) {
            assertTrue("the menu opens, at " + Scene.game.getScreen(), System.currentTimeMillis() < deadline);
            // Advances the main looper clock 16 ms before each frame, so time-based loading and
            // posted work can proceed.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            graphics.onDrawFrame(gl10);
        }
        // GameFixture.tap reads its game field, so it now acts on this activity's game and not the
        // headless one.
        GameFixture.game = (BugClimbGame) Scene.game; // the headless fixture taps this game now
        long coins = GameSettings.instance.totalCoins;
        // Activates GameAssets.popupView directly; the tap below lands on it.
        GameAssets.instance.popupView.setActive(true);

        Chartboost.rewardedVideoReady = true;
        // GameFixture.tap converts virtual 224,140 to screen pixels using this activity's graphics
        // size.
        GameFixture.tap(224, 140);

        assertEquals(coins + 500, GameSettings.instance.totalCoins);
        // The overlay panel shows after the reward.
        assertTrue(GameAssets.instance.getOverlayPanel().isVisible());
    }
}
