/*
 * Boots one shared headless libGDX application per JVM and puts a fixed-size screen and a
 * do-nothing GL into the Gdx globals. start must run before any code touches Gdx. screen and
 * fakeGl can also be called on their own, as when a test swaps in another screen size.
 */
package com.garbetia.bug.up.hill.climb.race;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * One headless libGDX application for the JVM, with a fake GL20 and an 854x480 screen that
 * advances 1/60 s a frame. Tests drive the game on their own thread.
 */
public final class TestGdx {
    public static final float FRAME = 1 / 60f;

    public static synchronized void start() {
        // Later calls return at once, so every test class shares the first application.
        // synchronized keeps two threads from both building one.
        if (Gdx.app != null) return;
        GL20 gl = fakeGl();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless loop thread from rendering on its own, so frames
        // advance only when tests step them.
        config.updatesPerSecond = -1;
        config.preferencesDirectory = ".prefs-bugclimb-test/";
        // Set before construction so the application finds the fake GL, and set again afterwards
        // in case construction replaced the globals.
        Gdx.gl = Gdx.gl20 = gl;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Gdx.graphics = screen(854, 480, gl);
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** A screen of the given size in pixels, drawing on gl. */
    public static MockGraphics screen(int width, int height, GL20 gl) {
        MockGraphics graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public float getDeltaTime() {
                return FRAME;
            }
        };
        graphics.setGL20(gl);
        return graphics;
    }

    /** A GL20 that does nothing: new names count up from 1, queries answer 1, true or "". */
    public static GL20 fakeGl() {
        // A one-element array lets the lambda bump the counter. All glGen and glCreate calls share
        // it, so the first returns 1 and the next 2.
        int[] next = {1};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            if (args != null) {
                for (Object arg : args) {
                    // Writes 1 at the buffer's current position without moving it, so
                    // out-parameter queries read back 1.
                    if (arg instanceof IntBuffer) ((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
                }
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) {
                String name = method.getName();
                return name.startsWith("glGen") || name.startsWith("glCreate") ? next[0]++ : 0;
            }
            if (type == boolean.class) return true;
            if (type == String.class) return "";
            if (type == float.class) return 0f;
            return null;
        });
    }
}
