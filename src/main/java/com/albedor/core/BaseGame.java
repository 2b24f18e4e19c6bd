/*
 * Base libGDX ApplicationListener that owns the current GameScene and a lazily created WidgetList
 * stage of overlay widgets. Each render updates and draws the scene, then updates and draws every
 * stage widget inside a single Scene.batch begin/end pair; pause, resume, resize and dispose go to
 * the scene first and then to each widget. Changing screens disposes the old scene and strips
 * input processors back to the BackKeyListener installed in create. The constructor publishes the
 * game as Scene.game, which Widget construction relies on.
 */
package com.albedor.core;

import com.albedor.input.BackKeyListener;
import com.b.h.b.TransitionSequence;
import com.b.h.b.Transitions.FadeIn;
import com.b.h.b.Transitions.FadeOut;
import com.b.h.b.Transitions.Transition;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;

import java.util.ArrayList;

public abstract class BaseGame implements ApplicationListener {
    public WidgetList stage;
    public float transitionTime = 1.0f;
    public float deltaTime = 0.016f;
    public boolean running = true;
    public InputMultiplexer inputMultiplexer;
    protected GameScene screen;

    public BaseGame() {
        Scene.game = this;
    }

    /**
     * The current screen is disposed first, so create() must have set one before this is called.
     */
    public final void setScreen(GameScene screen) {
        this.screen.onDispose();
        this.screen = screen;
        this.screen.clearInputProcessors();
    }

    /**
     * Each fade takes half of transitionTime, 0.5 s each for the default 1.0; the
     * TransitionSequence wrapping the old and new scenes becomes the screen.
     */
    public final void transitionTo(GameScene gameScreen) {
        ArrayList<Transition> transitions = new ArrayList<Transition>();
        transitions.add(new FadeIn(transitionTime / 2.0f));
        transitions.add(new FadeOut(transitionTime / 2.0f));
        gameScreen = new TransitionSequence(screen, gameScreen, transitions);
        setScreen(gameScreen);
    }

    public final GameScene getScreen() {
        return screen;
    }

    public final WidgetList getStage() {
        // Created on first request, so a game with no widgets skips the stage loops below.
        if (stage == null) stage = new WidgetList();
        return stage;
    }

    public abstract GameScene createStartScreen();

    @Override
    public void create() {
        // The multiplexer exists before createStartScreen, so the start screen can reach
        // inputMultiplexer while it is built. Catching the back key routes it to BackKeyListener.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.getProcessors().add(new BackKeyListener(this));
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);
        screen = createStartScreen();
    }

    @Override
    public void resume() {
        screen.onResume();

        if (stage != null) {
            for (int i = 0; i < stage.count; i++) {
                stage.widgets.get(i).onResume();
            }
        }
    }

    @Override
    public void render() {
        // Replaces the 0.016 starting value with the real frame time on every render.
        deltaTime = Gdx.graphics.getDeltaTime();
        screen.update(deltaTime);
        screen.draw(deltaTime);

        if (stage != null) {
            // the batch is only opened when at least one widget is visible
            stage.batchActive = false;
            for (int i = 0; i < stage.count; i++) {
                if (stage.widgets.get(i).isVisible()) {
                    stage.batchActive = true;
                    break;
                }
            }
            // Scene.batch must already exist when any widget is visible.
            if (stage.batchActive) Scene.batch.begin();
            // Hidden widgets still receive update and draw calls here.
            for (int i = 0; i < stage.count; i++) {
                stage.widgets.get(i).update(deltaTime);
                stage.widgets.get(i).draw(deltaTime);
            }
            if (stage.batchActive) Scene.batch.end();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Unlike the other callbacks, resize tolerates a null screen.
        if (screen != null) screen.onResize(width, height);

        if (stage != null) {
            for (int i = 0; i < stage.count; i++) {
                stage.widgets.get(i).onResize(width, height);
            }
        }
    }

    @Override
    public void pause() {
        screen.onPause();

        if (stage != null) {
            for (int i = 0; i < stage.count; i++) {
                stage.widgets.get(i).onPause();
            }
        }
    }

    @Override
    public void dispose() {
        screen.onDispose();

        if (stage != null) {
            for (int i = 0; i < stage.count; i++) {
                stage.widgets.get(i).onDispose();
            }
        }
    }
}
