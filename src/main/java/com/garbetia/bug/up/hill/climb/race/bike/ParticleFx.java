/*
 * Drives a row of dirt particle effects, one per slot, from a speed value. The constructor loads
 * the same effect into every slot, slows it by speedFactor and applies a dirt sprite, while the
 * type picks per-slot tables of speed limits, velocity scales and gravity bands. updateEmitters
 * turns speed into suppressed flags, velocity and gravity, then calls updateEmission, which
 * rewrites particle counts only when the truncated emission changes.
 */
package com.garbetia.bug.up.hill.climb.race.bike;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

public final class ParticleFx {

	ParticleEffect[] effects;
	ParticleEmitter[] emitters;

	/**
	 * started[i] turns true the first time slot i is started and is never cleared, so start() runs
	 * at most once per slot.
	 */
	private boolean[] started;
	/**
	 * suppressed[i] is true while the absolute speed exceeds speedThresholds[i]; a suppressed slot
	 * is given zero emission.
	 */
	private boolean[] suppressed;
	boolean enabled = true;
	/**
	 * Read only in the constructor, so changing it later does not rescale emitters already loaded.
	 */
	public float speedFactor = 3.0f;

	public float emissionScale = 2.0f;
	public float minEmission = 0;
	public float maxEmission = 10;

	private float velocity;
	
	private float gravity;

	private int emission;
	/**
	 * One value shared by every slot; -1 forces the next updateEmission to rewrite all emitters.
	 */
	private int lastEmission;
	public final int spriteIndex;

	/**
	 * updateEmitters indexes these by emitter, so size must not exceed their length for the type
	 * (2, 3 or 4); any other type leaves them null.
	 */
	public float[] speedThresholds;
	public float[] velocityScales;
	public float[] gravityMin;
	public float[] gravityMax;

	public ParticleFx(int type, int dirtIndex, int size) {
		
		effects = new ParticleEffect[size];
		emitters = new ParticleEmitter[size];
		started = new boolean[size];
		suppressed = new boolean[size];
		
		spriteIndex = dirtIndex;
		
		switch (type) {
		case 3:
		case 5:
			speedThresholds = new float[] {6f, 10f, 14f};
			velocityScales = new float[] {1.5f, 1.3f, 1.1f};
			gravityMin = new float[] {3f, 8f, 13f};
			gravityMax = new float[] {5f, 12f, 17f};
			break;
		case 6:
			speedThresholds = new float[] {6f, 10f, 14f, 18f};
			velocityScales = new float[] {1.5f, 1.3f, 1.1f, 0.9f};
			gravityMin = new float[] {3f, 8f, 13f, 18f};
			gravityMax = new float[] {5f, 12f, 17f, 22f};
			break;
		case 0:
		case 1:
		case 2:
		case 4:
			speedThresholds = new float[] {6f, 10f};
			velocityScales = new float[] {1.5f, 1.3f};
			gravityMin = new float[] {3f, 8f};
			gravityMax = new float[] {5f, 12f};
			break;
		default:
		}
		
		for (int i = 0; i < effects.length; i++) {
			
			ParticleEffect item;
			
			item = new ParticleEffect();
			item.load(
					Gdx.files.internal("data/effects/part.pe"), 
					Gdx.files.internal("data/effects")
				);
	
			ParticleEmitter emitter;
			
			// With speedFactor 3 the factor is 1/3, so a loaded velocity max of 30 becomes 10 for
			// both the high and low ranges.
			float factor = 1.0f / speedFactor;
			emitter = item.getEmitters().get(0);
			emitter.getXScale().setHigh(emitter.getXScale().getHighMax() *  factor);
			emitter.getXScale().setLow(emitter.getXScale().getLowMax() *  factor);
			emitter.getVelocity().setHigh(emitter.getVelocity().getHighMax() *  factor);
			emitter.getVelocity().setLow(emitter.getVelocity().getLowMax() *  factor);
			
			effects[i] = item;
		}
		
		for (int i = 0; i < effects.length; i++) {
			emitters[i] = effects[i].getEmitters().get(0);
			emitters[i].getDuration().setLow(500);
		}
		
		applySprite(spriteIndex);
	}

	private void applySprite(int dirtIndex) {

		for (int i = 0; i < emitters.length; i++) {
			emitters[i].setSprites(Array.with(GameAssets.instance.dirtSprites[dirtIndex]));
		}
	}

	public final void updateEmitters(float speed) {
		for (int i = 0; i < emitters.length; i++) {
			boolean wasSuppressed = suppressed[i];
			// With type 0 thresholds {6, 10}, a speed of -8 suppresses slot 0 and leaves slot 1
			// running.
			if (Math.abs(speed) > speedThresholds[i])
				suppressed[i] = true;
			else
				suppressed[i] = false;
			// A change here must reach the emitters even when the emission value stays the same.
			if (suppressed[i] != wasSuppressed) lastEmission = -1;
		}

		for (int i = 0; i < emitters.length; i++) {
			// velocity keeps the sign of speed: at speed 8, slot 0 gets 1.5 * 8 = 12.
			velocity = velocityScales[i] * speed;
			emitters[i].getVelocity().setHigh(velocity);
		}

		for (int i = 0; i < emitters.length; i++) {
			// At speed 8, slot 0 (band 3..5) gets 5 and slot 1 (band 8..12) gets 8; a negative
			// speed always yields the lower bound.
			gravity = MathUtils.clamp(speed, gravityMin[i], gravityMax[i]);
			emitters[i].getGravity().setHigh(gravity);
		}

		updateEmission(speed);
	}

	public final void updateEmission(float speed) {
		// The sign flip makes this emissionScale * |speed|: speed -3 gives 6, while speed 7 gives
		// 14, which is clamped to 10.
		emission = (int) MathUtils.clamp(
				(speed < 0 ? -1 : 1) * (emissionScale * speed),
				minEmission, maxEmission);

		// The emitters are written when the emission value or a suppressed flag changes.
		if (lastEmission != emission) {
			lastEmission = emission;

			for (int i = 0; i < emitters.length; i++) {
				if (!suppressed[i]) {

					emitters[i].getEmission().setHigh(emission);
					emitters[i].setMinParticleCount(emission);

				} else {
					emitters[i].getEmission().setHigh(0f);
					emitters[i].setMinParticleCount(0);
				}
			}
		}
	}

	/**
	 * points needs at least one entry per effect; each draw advances the effect by a fixed 0.01
	 * rather than by frame time.
	 */
	public final void drawEffects(Vector2[] points, SpriteBatch batch) {
		for (int i = 0; i < effects.length; i++) {
			effects[i].setPosition(points[i].x, points[i].y);
			effects[i].draw(batch, 0.01f);
		}
	}

	public final void setEmitterActive(int index, boolean value) {

		if (enabled) {
			
			// A false value starts the slot the first time and resets its emission for speed 0;
			// setContinuous(false) below then lets it finish its current run instead of repeating.
			if (value == false) {
				if (!started[index]) {

					started[index] = true;
					effects[index].start();
				}

				float speed = 0;
				
				// With speed fixed at 0 this yields minEmission truncated, 0 by default; only this
				// slot is written, yet the shared lastEmission is updated.
				emission = (int) MathUtils.clamp(
						(emissionScale * speed * 1),
						minEmission, maxEmission);
				
				
				if (lastEmission != emission) {
					lastEmission = emission;

					if (!suppressed[index]) {

						emitters[index].getEmission().setHigh(emission);
						emitters[index].setMinParticleCount(emission);

					} else {
						emitters[index].getEmission().setHigh(0f);
						emitters[index].setMinParticleCount(0);
					}
				}
			}

			emitters[index].setContinuous(value);
		}
	}
}
