/*
 * Keeps a copied atlas sprite centred on a Box2D body. The constructor sizes the sprite and puts
 * its pivot at the centre, and draw() then follows the body's position and angle each frame.
 */
package com.garbetia.bug.up.hill.climb.race.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.physics.box2d.Body;

public final class BodySprite {
	public Body body;
	public float width, height;
	public AtlasSprite sprite;

	public BodySprite(Body body, AtlasSprite sprite, float x, float y, float width, float height) {
		this.body = body;
		this.sprite = new AtlasSprite(sprite);
		this.width = width;
		this.height = height;
		this.sprite.setOrigin(width / 2, height / 2);
		this.sprite.setBounds(x - width / 2, y - height / 2, width, height);
		this.sprite.setRotation(0);
	}

	public final void draw(SpriteBatch spriteBatch, float parentAlpha) {
		sprite.setPosition(body.getPosition().x - width / 2, body.getPosition().y - height / 2);
		// Box2D reports the angle in radians, but the sprite rotation takes degrees.
		sprite.setRotation((float)Math.toDegrees(body.getAngle()));
		sprite.draw(spriteBatch, parentAlpha);
	}
}
