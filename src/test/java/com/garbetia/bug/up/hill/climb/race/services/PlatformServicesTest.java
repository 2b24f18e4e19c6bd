/*
 * Boots the game through GameFixture, then checks that AdController calls reach the platform
 * handler in order, as logged in GameFixture.platformCalls, and that
 * DefaultPlatformHandler.exitGame calls only exit on Gdx.app.
 */
package com.garbetia.bug.up.hill.climb.race.services;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.garbetia.bug.up.hill.climb.race.GameFixture;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PlatformServicesTest {
    @Before
    public void boot() {
        GameFixture.boot();
        // Cleared after boot so the log holds only this test's calls.
        GameFixture.platformCalls.clear();
    }

    @Test
    public void theAdControllerHandsRequestsToThePlatformTheGameWasBuiltWith() {
        AdController ads = GameSettings.instance.adController;
        ads.showBanner(true, "fb");
        ads.setPlusOneVisible(false);
        ads.onBack();

        // The back press is expected to show up as an exitGame request.
        assertEquals("[showBanner[true, fb], setPlusOneVisible[false], exitGame]", GameFixture.platformCalls.toString());
    }

    @Test
    public void theDesktopHandlerExitsTheGame() {
        Application app = Gdx.app;
        List<String> calls = new ArrayList<String>();
        // The proxy logs each method name and forwards the call to the real app.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(app, args);
                });
        try {
            new DefaultPlatformHandler().exitGame();
        } finally {
            // Restored in finally so a failing exitGame leaves no proxy for later tests.
            Gdx.app = app;
        }
        assertEquals("[exit]", calls.toString());
    }
}
