/*
 * Abstract base for full screens and stage widgets: subclasses implement update, draw, back and
 * touch handling and may override lifecycle hooks, which do nothing by default. Static fields hold
 * the shared game, sprite batch and touch state used across all scenes.
 */
package com.albedor.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public abstract class Scene {
    /**
     * Set by the BaseGame constructor; Widget construction and clearInputProcessors read it.
     */
    public static BaseGame game;
    public static SpriteBatch batch;
    public static int activePointer = -1;
    public static Vector3 touchPoint = new Vector3();

    public static boolean isMuted() {
        return false;
    }

    public static boolean isFading() {
        return false;
    }

    public static boolean isLoading() {
        return false;
    }

    public static void pauseAll() {
    }

    public static void resumeAll() {
    }

    public static boolean isDebug() {
        return false;
    }

    public abstract void update(float deltaTime);

    public abstract boolean back();

    public abstract void draw(float deltaTime);

    public void onResize(int width, int height) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDispose() {
    }

    public abstract boolean touchDown(int pointer);

    public abstract boolean touchDragged(int pointer);

    public abstract boolean touchUp(int pointer);

    public boolean keyDown(int keycode) {
        return false;
    }

    /** Removes every input processor except the first one. */
    public void clearInputProcessors() {
        // Iterating from the end keeps removals from shifting indexes not yet visited, and index 0
        // is the BackKeyListener that BaseGame.create adds.
        for (int i = game.inputMultiplexer.getProcessors().size - 1; i >= 1; i--) {
            game.inputMultiplexer.getProcessors().removeIndex(i);
        }

    }
}
