/*
 * Opens the coin shop popup over the booted game with a fresh PurchaseManager, taps its buttons at
 * screen points, and checks coins, saved Prefs and the calls made to the platform. IAP.paid
 * decides which product ids the store reports as paid. It and the ad flags are reset after each
 * test, because GameSettings and Prefs outlive a test.
 */
package com.garbetia.bug.up.hill.climb.race.popup;

import com.albedor.core.Prefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.pay.android.IAP;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameFixture;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.PurchaseManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.garbetia.bug.up.hill.climb.race.GameFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The coin shop over a screen, on the store stand-in that gdx-pay finds on Android. */
public class CoinShopTest {
    private CoinShopScreen shop;
    private GameSettings settings;

    @Before
    public void openTheShop() {
        GameFixture.boot();
        IAP.setup();
        PurchaseManager.instance = new PurchaseManager();
        settings = GameSettings.instance;
        shop = GameAssets.instance.popupView;
        shop.setActive(true);
        // Cleared after opening, so the checks see only calls made by the taps.
        GameFixture.platformCalls.clear();
    }

    @After
    public void closeTheShop() {
        IAP.paid.clear();
        shop.setActive(false);
        settings.removeAds = false;
        Prefs.putBoolean("REMOVE_ADS", false);
    }

    @Test
    public void aCoinPackIsCreditedOnlyWhenTheStoreSaysPaid() {
        long coins = settings.totalCoins;
        tap(224, 320);
        // With nothing in IAP.paid the purchase fails: the coins stay unchanged and one failure
        // message is shown.
        assertEquals(coins, settings.totalCoins);
        assertEquals("[showMessage[Purchase failed]]", GameFixture.platformCalls.toString());

        // After the first product is marked paid, the same button credits 2500 and saves the new
        // total.
        IAP.paid.add(PurchaseManager.instance.productIds[0]);
        tap(224, 320);
        assertEquals(coins + 2500, settings.totalCoins);
        assertEquals(coins + 2500, Prefs.getLong("TOTAL_COINS_COLLECTED", 0));
    }

    @Test
    public void restoringTheAdRemovalTurnsAdsOff() throws Exception {
        IAP.paid.add(PurchaseManager.instance.adRemoveId);
        tap(367, 60);
        assertTrue("busy while the store restores", GameAssets.instance.busyOverlay.isVisible());

        // Lets the restore finish in real time, then runs on this thread the runnables it posted
        // to Gdx.app, which the headless loop does not run.
        Thread.sleep(1300);
        ((HeadlessApplication) Gdx.app).executeRunnables();

        assertTrue(settings.removeAds);
        assertTrue(Prefs.getBoolean("REMOVE_ADS", false));
        assertFalse(GameAssets.instance.busyOverlay.isVisible());
    }

    @Test
    public void aCompletedVideoGrantsFiveHundredFreeCoins() {
        long coins = settings.totalCoins;
        tap(224, 140);
        assertEquals("[showRewardedVideo]", GameFixture.platformCalls.subList(0, 1).toString());

        // The tap only asks the platform for a video; calling grantFreeCoins here plays the part
        // of the finished video's reward.
        shop.grantFreeCoins();

        assertEquals(coins + 500, settings.totalCoins);
        assertTrue(GameAssets.instance.getOverlayPanel().isVisible());
        GameFixture.frames(2);
        // Two frames let the panel settle before its button at (427, 150) is tapped; 90 more let
        // it close.
        tap(427, 150);
        GameFixture.frames(90);
        assertFalse(GameAssets.instance.getOverlayPanel().isVisible());
    }
}
