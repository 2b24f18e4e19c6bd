/*
 * Opens GarageScreen, CarSelectScreen or UpgradeScreen on the shared game with a set coin total,
 * drives them with key presses and taps, and checks the settings and saved Prefs after each
 * purchase. Each test starts on car 0 and load mode 0, and a coin shop left open is closed
 * afterwards.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.albedor.core.Prefs;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameFixture;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.garbetia.bug.up.hill.climb.race.GameFixture.coins;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.frames;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.game;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.key;
import static com.garbetia.bug.up.hill.climb.race.GameFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mode select, car store and upgrades, driven through the screens' own input handlers. */
public class StoreScreensTest {
    private GameSettings settings;

    @Before
    public void boot() {
        GameFixture.boot();
        settings = GameSettings.instance;
        settings.setCurrentCar(0);
        settings.setLoadMode(0);
    }

    @After
    public void closeTheShop() {
        GameAssets.instance.popupView.setActive(false);
    }

    @Test
    public void aLockedModeSendsAShortPlayerToTheShopAndIsBoughtWithEnoughCoins() {
        coins(20000);
        game.setScreen(new GarageScreen(false));
        // RIGHT moves to mode 1. With 20000 coins, ENTER opens the coin shop instead of buying,
        // and the mode flag stays false.
        key(Keys.RIGHT);
        key(Keys.ENTER);
        assertTrue(GameAssets.instance.popupView.isVisible());
        assertFalse(settings.modeLocked[1]);
        GameAssets.instance.popupView.setActive(false);

        // With 30000 coins, ENTER asks for confirmation, 20 frames bring the dialog in, and the
        // tap at (427, 170) buys. 5000 left means the mode cost 25000.
        coins(30000);
        key(Keys.ENTER);
        frames(20);
        tap(427, 170);

        // modeLocked[1] turns true after the purchase, and the saved flag with it. ENTER then
        // picks mode 1 and moves on to car select.
        assertTrue(settings.modeLocked[1]);
        assertTrue(Prefs.getBoolean("MODE_LOCKED_1", false));
        assertEquals(5000, settings.totalCoins);
        assertEquals(5000, Prefs.getLong("TOTAL_COINS_COLLECTED", 0));
        key(Keys.ENTER);
        assertEquals(1, settings.currentMode);
        GameFixture.reach(CarSelectScreen.class);
    }

    @Test
    public void aLockedCarSendsAShortPlayerToTheShopAndIsBoughtWithEnoughCoins() {
        coins(5000);
        game.setScreen(new CarSelectScreen(false));
        key(Keys.LEFT);
        // LEFT lands on car 1, as the later currentCar check shows; 60 frames let the selection
        // settle before ENTER.
        frames(60);
        key(Keys.ENTER);
        assertTrue(GameAssets.instance.popupView.isVisible());
        GameAssets.instance.popupView.setActive(false);

        coins(12000);
        key(Keys.ENTER);
        frames(20);
        tap(427, 170);

        // 12000 minus the 2000 left gives a price of 10000. carLocked[1] then reads false, and
        // that is saved under CAR_LOCKED1.
        assertFalse(settings.carLocked[1]);
        assertFalse(Prefs.getBoolean("CAR_LOCKED1", true));
        assertEquals(2000, settings.totalCoins);
        key(Keys.ENTER);
        assertEquals(1, settings.currentCar);
        GameFixture.reach(UpgradeScreen.class);
    }

    @Test
    public void anUpgradeRaisesTheLevelAndPriceUntilThePartIsMaxed() {
        settings.upgradeLevels[0][0] = 1;
        coins(100000);
        game.setScreen(new UpgradeScreen());
        Sprite tyre = GameAssets.instance.garageUpgradeShadows[0];
        // The tap point is 65 pixels inside the right end of the tyre row's shadow, halfway up.
        float x = tyre.getX() + tyre.getWidth() - 65, y = tyre.getY() + tyre.getHeight() / 2;

        tap(x, y);
        assertEquals(2, settings.getUpgradeLevel(0, 0));
        assertEquals(2, Prefs.getInt("NO_OF_UPGRADES_00", 0));
        long afterFirst = settings.totalCoins;
        tap(x, y);
        assertEquals(3, settings.getUpgradeLevel(0, 0));
        // The first cost is 100000 minus afterFirst, and the second is afterFirst minus what is
        // left. If the first cost c, the second must cost c + 1500.
        assertEquals("each level costs 1500 more", 1500, (afterFirst - settings.totalCoins) - (100000 - afterFirst));

        // At this level a tap spends nothing, changes no level, and does not send the player to
        // the coin shop.
        settings.upgradeLevels[0][0] = settings.getUpgradeCost(0, 0);
        long before = settings.totalCoins;
        tap(x, y);
        assertEquals(settings.getUpgradeCost(0, 0), settings.getUpgradeLevel(0, 0));
        assertEquals(before, settings.totalCoins);
        assertFalse(GameAssets.instance.popupView.isVisible());
    }
}
