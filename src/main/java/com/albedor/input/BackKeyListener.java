/*
 * Routes libGDX touch and key input first to the stage's widgets, from the last in the list down
 * to the first, and then to the current screen. It stops at the first receiver that returns true.
 * Touches are converted to virtual coordinates and left in the shared Scene.touchPoint, which
 * receivers read, since only the pointer id is passed on. Back and Escape both become one back
 * event.
 */
package com.albedor.input;

import com.albedor.core.BaseGame;
import com.albedor.core.GameScene;
import com.albedor.core.Scene;
import com.albedor.core.WidgetList;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * Hands every touch and key to the widgets, topmost first, and then to the current screen. A
 * touch sets Scene.touchPoint in virtual units first. Press, drag and release reach touchDown,
 * touchDragged and touchUp with the pointer; the back key reaches back and other keys keyDown.
 */
public final class BackKeyListener extends InputAdapter {
    /**
     * Event kinds passed through dispatch to send; BACK is handled by send's default branch.
     */
    private static final int PRESS = 0, DRAG = 1, RELEASE = 2, BACK = 3;
    private final BaseGame game;

    public BackKeyListener(BaseGame game) {
        this.game = game;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return touch(screenX, screenY, pointer, PRESS);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return touch(screenX, screenY, pointer, DRAG);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return touch(screenX, screenY, pointer, RELEASE);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Android's back key and the desktop Escape key both map to back, and the key is reported
        // as consumed whether or not any receiver handled it.
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            dispatch(BACK, 0);
            return true;
        }
        // Other keys skip the widgets and go only to the screen.
        return game.getScreen().keyDown(keycode);
    }

    private boolean touch(int screenX, int screenY, int pointer, int kind) {
        // This must run before dispatch: receivers get only the pointer, so they read the position
        // from this shared vector, which unproject turns from screen pixels (y down) into virtual
        // units.
        Scene.touchPoint.set(screenX, screenY, 0);
        GameScene.virtualSize.unproject(Scene.touchPoint);
        return dispatch(kind, pointer);
    }

    private boolean dispatch(int kind, int pointer) {
        WidgetList stage = game.stage;
        if (stage != null) {
            // Counting down from count - 1 offers the event to the most recently added widget
            // first, so an overlay on top takes touches before what lies beneath it.
            for (int i = stage.count - 1; i >= 0; i--) {
                if (send(stage.widgets.get(i), kind, pointer)) return true;
            }
        }
        // The screen is asked only when no widget consumed the event, or when there is no stage.
        return send(game.getScreen(), kind, pointer);
    }

    private static boolean send(Scene scene, int kind, int pointer) {
        switch (kind) {
            case PRESS:
                return scene.touchDown(pointer);
            case DRAG:
                return scene.touchDragged(pointer);
            case RELEASE:
                return scene.touchUp(pointer);
            default:
                return scene.back();
        }
    }
}
