/*
 * Keeps an ordered list of TiledScroller layers and draws one at a time, writing straight into the
 * layer's fields to turn camera movement into parallax scroll. Each drawLayer call measures the
 * camera's move since that layer's last call, so resetLayers resets that baseline after a camera
 * jump.
 */
package com.garbetia.bug.up.hill.climb.race.scroll;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles multiple scrolling layers
 */
public final class ScrollLayerList {

    public List<TiledScroller> layers;

    public ScrollLayerList(TiledScroller... layers) {
        this.layers = new ArrayList<TiledScroller>(Arrays.asList(layers));
    }

    public final void addLayer(TiledScroller layer) {
        layers.add(layer);
    }

    public final void drawLayer(OrthographicCamera camera, SpriteBatch batch, int layerIndex) {
        TiledScroller l = layers.get(layerIndex);

        if (l.scaleWithZoom) {
            l.halfViewWidth = camera.viewportWidth / 2 * camera.zoom;
            l.halfViewHeight = camera.viewportHeight / 2 * camera.zoom;
        }

        l.cameraX = camera.position.x;
        l.cameraY = camera.position.y;

        // Example: the camera moves from 10 to 12 with speed.x 0.5, so deltaX is 2 and scrolledX
        // grows by 1. A second call in the same frame adds nothing.
        l.deltaX = l.cameraX - l.prevCameraX;
        l.prevCameraX = l.cameraX;
        l.scrolledX += l.speed.x * l.deltaX;
        l.drawX = l.position.x + l.scrolledX + l.offset.x;

        l.deltaY = l.cameraY - l.prevCameraY;
        l.prevCameraY = l.cameraY;
        l.scrolledY += l.speed.y * l.deltaY;
        l.drawY = l.position.y + l.scrolledY + l.offset.y;

        // Always draws at least one tile, then steps right until a tile would start past the
        // view's right edge.
        do {

            batch.draw(l.texture, l.drawX, l.drawY, l.tileWidth, l.tileHeight);

            l.drawX += l.tileWidth + l.gap;
        } while (l.drawX < l.cameraX + l.halfViewWidth);
    };

    public final void resetLayers(float previousX, float previousY) {
        for (TiledScroller layer : layers) {
            layer.setCameraPrevious(previousX, previousY);
        }
    }
}
