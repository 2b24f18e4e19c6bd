/*
 * Wraps one collectible: a Box2D body, its BodySprite and, for animated pickups, a Spine skeleton
 * that loops "animation" on track 0. The constructor and reset both call initAnimation when
 * animation is requested. reset also moves the body, swaps in a new sprite copy and clears the
 * removed and collected flags, so a pooled pickup can be reused. removed is set only by the
 * listener, when a track-1 animation completes; PickupManager puts the non-looping "collect"
 * animation on that track.
 */
package com.garbetia.bug.up.hill.climb.race.pickup;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.render.BodySprite;

public final class Pickup {

	public boolean animated;
	public float rotation = 1;
	
	public Body body;
	public BodySprite sprite;
	public Skeleton skeleton;
	public AnimationState animationState;
	public SkeletonRenderer skeletonRenderer;
	AnimationState.TrackEntry animationTrack;
	/**
	 * PickupManager sets collected at pickup time, and removed follows only once the collect
	 * animation finishes.
	 */
	public boolean removed, collected;
	public float opacity;
	public GameAssets assets = GameAssets.instance;
	
	public Pickup(BodySprite sprite, Body body, boolean animated, float trackTime ) {
		this.sprite = sprite;
		this.body = body;

		removed = false;
		collected = false;
		opacity = 1.0f;
		// The animated field is assigned only inside initAnimation, so for a pickup built with
		// false it stays at its default false.
		if ( animated )
			initAnimation( animated, trackTime );
	}
	
	/**
	 * Builds a new renderer, state and skeleton from assets.coinAnimation on every call, so a
	 * reset replaces the old animation state along with its listener.
	 */
	private void initAnimation(boolean animated, float trackTime) {
				 
		this.animated = animated;
		skeletonRenderer = new SkeletonRenderer();

		final AnimationStateData stateData = new AnimationStateData(assets.coinAnimation);
		this.animationState = new AnimationState(stateData);
		this.animationState.addListener( new AnimationState.AnimationStateAdapter() {			
			@Override
			public void complete (AnimationState.TrackEntry entry) {
				if ( entry.getTrackIndex() == 1 )
					removed = true;
			}
		});
		this.animationTrack = animationState.setAnimation(0, "animation", true);
		animationTrack.setTrackTime(trackTime);
		
		skeleton = new Skeleton(  assets.coinAnimation );
		
	}
	
	/**
	 * Recycles this pickup at a new position. A spriteIndex of -1 selects the fuel sprite; any other
	 * value selects the coin sprite.
	 */
	public final void reset( final String objectName, int spriteIndex, float x, float y, boolean animated, float trackTime ) {
		body.setUserData(objectName);
		body.setActive(true);
		body.setTransform( x, y, 0 );
		TextureAtlas.AtlasSprite sprite;
		if (spriteIndex != -1 ) sprite = GameAssets.instance.coinSprite ;
		else sprite = GameAssets.instance.fuelRegionSprite;
		BodySprite bodySprite = this.sprite;
		// A fresh AtlasSprite copied from the shared asset sprite, so the origin, bounds and
		// rotation set below change only this pickup's copy.
		bodySprite.sprite = new TextureAtlas.AtlasSprite(sprite);
		bodySprite.width = sprite.getWidth();
		bodySprite.height = sprite.getHeight();
		bodySprite.sprite.setOrigin(bodySprite.width / 2.0f, bodySprite.height / 2.0f);
		// Centres the sprite on the body, whose position setTransform has just changed: a 2 by 2
		// sprite at (10, 5) gets bounds starting at (9, 4).
		bodySprite.sprite.setBounds(body.getPosition().x - bodySprite.width / 2.0f, body.getPosition().y - bodySprite.height / 2.0f, bodySprite.width, bodySprite.height);
		bodySprite.sprite.setRotation(0);
		if ( animated )
			initAnimation( animated, trackTime );
		
		removed = false;
		collected = false;
		opacity = 1.0f;
	}

	public final float getX() {
		return body.getPosition().x;
	}
}
