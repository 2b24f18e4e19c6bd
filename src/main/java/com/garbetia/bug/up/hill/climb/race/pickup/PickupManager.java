package com.garbetia.bug.up.hill.climb.race.pickup;

import com.a.a.b;
import com.a.a.d;
import com.a.a.h;
import com.a.a.j;
import com.a.a.o;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Owns the pooled coin and fuel pickups and applies their effects once their bodies are queued in
 * bodiesToRemove.
 */
public final class PickupManager {

	final World world;
	
	public final ArrayList<Pickup> coins;
	public final ArrayList<Pickup> fuels;

	
	public TerrainLevel gameState;
	
	public float cameraX, cameraY;
		
	public int spawnCount;

	public final ArrayList<Body> bodiesToRemove;
	float x, y, height, width;
	Body currentBody;
	float spawnCooldown;
	
	private GameAssets game;
	private final ArrayList<ArrayList<Pickup>> pickupLists;
	private final float scale = 40;
	private final int maxCoins = 30;
	DistanceComparator comparator = new DistanceComparator();
	private final float spawnLimit = 4;
	public PickupManager(World world) {
		this.world = world;
		this.game = GameAssets.instance;
		bodiesToRemove = new ArrayList<Body>();
		coins = new ArrayList<Pickup>();
		fuels = new ArrayList<Pickup>();
		pickupLists = new ArrayList<ArrayList<Pickup>>();
		pickupLists.add(coins);
		pickupLists.add(fuels);
	}
	
	/**
	 * Drains the queue, matching each body by identity against both lists.
	 */
	public final void removeCollected() {
		
		while (bodiesToRemove.size() > 0) {
			Body body = bodiesToRemove.remove(0);

			for ( final ArrayList<Pickup> pickupTypes : pickupLists ) {
				for (final Pickup object : pickupTypes) {
					if (object.body == body) {
						game.coinSound.play();
						object.collected = true;
						// Deactivating the body stops further contacts, so one pickup is not
						// scored twice.
						object.body.setActive(false);
						if ( object.animated ) {
							// reset the skeleton and switch to the collect animation
							j skeleton = object.skeleton;
							// Returns the skeleton to its setup pose and clears every track before
							// collect is queued.
							Array constraints = skeleton.b;
							int i = 0;
							for (final int n = constraints.size; i < n; i++)
								((d) constraints.get(i)).a();
							Array bones = skeleton.e;
							i = 0;
							for (final int n = bones.size; i < n; i++) {
								h bone = (h) bones.get(i);
								bone.f = bone.b.d;
								bone.e = bone.b.e;
							}
							final Array slots = skeleton.c;
							System.arraycopy(slots.items, 0, skeleton.d.items, 0, slots.size);
							i = 0;
							for (final int n = slots.size; i < n; i++)
								((o) slots.get(i)).a(i);
							b animationState = object.animationState;
							i = 0;
							for (final int n = animationState.a.size; i < n; i++)
								animationState.a(i);
							animationState.a.clear();
							// Track 1, not looping; the listener in Pickup flags collectFinished
							// for index 1.
							object.animationTrack = object.animationState.a( 1, "collect", false );								
						}
						TerrainLevel level = gameState;
						if ( object.collected ) {
							String name = ((Fixture) object.body.getFixtureList().get(0)).getUserData().toString();
							if ( name.startsWith("coin") ) {
								// Once elapsed time passes the current threshold, each coin is
								// worth 5 more, for example 5 becomes 10. coinBonusThresholds
								// needs an entry for every level reached.
								if ( level.timer.getTime() > level.coinBonusThresholds[level.coinBonusLevel] ) {
									level.coinValue += 5;
									level.coinBonusLevel++;
								}
								level.coinTotal += (long) level.coinValue;
								// Ends the scan of this list once the coin is scored.
								break;
							}
							if ( name.equals("fuel") ) {
								level.fuelTank.refill();
							}
						}
						break;
					}
				}
			} 
	

		}
	}
	
	final class DistanceComparator implements Comparator {
		@Override
		public final int compare(Object object1, Object object2) {
			Pickup wrapper1 = (Pickup) object1;
			Pickup wrapper2 = (Pickup) object2;
			// Ascending by x; pickups with equal x compare as 0.
			return (wrapper1.getX() < wrapper2.getX() ? -1 : (wrapper1.getX() > wrapper2.getX() ? 1 : 0));
		}
	}

	protected final void finalize() throws Throwable {
		super.finalize();
	}
}
