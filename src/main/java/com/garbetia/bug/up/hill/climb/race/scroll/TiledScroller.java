package com.garbetia.bug.up.hill.climb.race.scroll;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * A tiled scrolling background layer.
 * The layer moves at a proportion of the camera movement given by its speed
 * variable, which gives relative camera panning.
 *
 * Warning: this class uses meters instead of pixels.
 * This might require additional attention when tiledscollers are used
 * in other classes.
 */
public final class TiledScroller {

	TextureRegion texture;
	Vector2 position;
	Vector2 offset = new Vector2();
	Vector2 speed = new Vector2(0f, 0f);
	float cameraX, cameraY, halfViewWidth, halfViewHeight;
	float tileWidth, tileHeight;
	float scrolledX, deltaX, prevCameraX;
	float scrolledY, deltaY, prevCameraY;
	float drawX, drawY;
	public float gap;
	private float pixelsPerMeter = 1;
	public boolean scaleWithZoom;

	/**
	 * Sizes are given in pixels and stored in meters at 40 pixels per meter, so a 200-pixel region
	 * becomes a 5-meter tile. scl changes the passed position and speed vectors in place, and the
	 * layer keeps those same objects.
	 */
	public TiledScroller(Sprite texture, Vector2 position, Vector2 speed) {
		pixelsPerMeter = 40f;

		this.texture = texture;

		this.tileWidth = texture.getRegionWidth() * (1f / pixelsPerMeter);
		this.tileHeight = texture.getRegionHeight() * (1f / pixelsPerMeter);

		// convert to meters
		this.position = position.scl(1f / pixelsPerMeter);
		// The viewport size must be set before the previous camera position, because that call
		// reads the half sizes.
		this.setViewportSize(
				Gdx.graphics.getWidth() / pixelsPerMeter,
				Gdx.graphics.getHeight() / pixelsPerMeter);
		// The camera is assumed to start centred on the view, so the first drawn frame has no
		// scroll.
		this.setCameraPrevious(halfViewWidth,halfViewHeight);
		// Speed is divided by 40 as well, so a speed of 40 moves the layer one to one with the
		// camera and 20 moves it half as far.
		this.speed = speed.scl(1f / pixelsPerMeter);
	}

	// camera is always in meters
	public void setCameraPrevious(float previousX, float previousY) {
		// Zeroing the scroll puts the layer back at its position. Call this after the camera jumps
		// so the jump is not scrolled.
		this.prevCameraX = previousX;
		this.prevCameraY = previousY;
		scrolledX = 0;
		scrolledY = 0;
	}

	public void reset() {
		// position is given in pixels, convert
		setPosition(0, 0, pixelsPerMeter);
	}

	/**
	 * x and y are in pixels, and PPM is the divisor that turns them into meters.
	 */
	public void setPosition(float x, float y, float PPM) {
		position.set(x / PPM, y / PPM);
		scrolledX = 0;
		scrolledY = 0;
	}

	public void setViewportSize(float width, float height) {
		halfViewWidth = width / 2;
		halfViewHeight = height / 2;
	}
}
