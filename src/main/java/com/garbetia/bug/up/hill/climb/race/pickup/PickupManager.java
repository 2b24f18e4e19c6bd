/*
 * Holds the coin and fuel pickups in two lists and turns queued contact bodies into game effects.
 * removeCollected drains bodiesToRemove and matches each body to its pickup by reference. It then
 * deactivates the body, plays the coin sound and starts the collect animation for animated
 * pickups, and finally adds to the TerrainLevel score or calls its refuel listener. The package
 * fields x, y, width, height, currentBody and coinTrackTime are scratch state written by
 * PickupSpawner, which also sorts both lists with the comparator here.
 */
package com.garbetia.bug.up.hill.climb.race.pickup;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

import java.util.ArrayList;
import java.util.Comparator;

public final class PickupManager {

	final World world;
	
	public final ArrayList<Pickup> coins;
	public final ArrayList<Pickup> fuels;

	
	public TerrainLevel terrainLevel;
	
	public float carX, wallX;
		
	public int count;

	public final ArrayList<Body> bodiesToRemove;
	float x, y, height, width;
	Body currentBody;
	float coinTrackTime;
	
	private GameAssets assets;
	/**
	 * Lets removeCollected search coins and fuels in one loop; coins come first.
	 */
	private final ArrayList<ArrayList<Pickup>> pickupLists;
	private final float scale = 40;
	private final int maxCoins = 30;
	DistanceComparator comparator = new DistanceComparator();
	private final float spawnLimit = 4;
	public PickupManager(World world) {
		this.world = world;
		this.assets = GameAssets.instance;
		bodiesToRemove = new ArrayList<Body>();
		coins = new ArrayList<Pickup>();
		fuels = new ArrayList<Pickup>();
		pickupLists = new ArrayList<ArrayList<Pickup>>();
		pickupLists.add(coins);
		pickupLists.add(fuels);
	}
	
	public final void removeCollected() {
		
		// Bodies are taken from the front, so they are handled in queue order and the queue is
		// empty on return.
		while (bodiesToRemove.size() > 0) {
			Body body = bodiesToRemove.remove(0);

			for ( final ArrayList<Pickup> pickups : pickupLists ) {
				for (final Pickup pickup : pickups) {
					if (pickup.body == body) {
						assets.coinSound.play();
						pickup.collected = true;
						pickup.body.setActive(false);
						if ( pickup.animated ) {
							// reset the skeleton and switch to the collect animation
							pickup.skeleton.setToSetupPose();
							pickup.animationState.clearTracks();
							// Track 1, not looping; the listener in Pickup flags removed when it
							// completes.
							pickup.animationTrack = pickup.animationState.setAnimation( 1, "collect", false );
						}
						TerrainLevel level = terrainLevel;
						if ( pickup.collected ) {
							// The kind comes from the first fixture's user data, which
							// PickupSpawner sets to the entry name, such as coin5 or fuel;
							// Pickup.reset changes only the body's user data.
							String name = pickup.body.getFixtureList().get(0).getUserData().toString();
							if ( name.startsWith("coin") ) {
								// Once elapsed time passes the current threshold, each coin is
								// worth 5 more, for example 10 becomes 15. The last threshold is
								// never passed, so coinBonusLevel stays in range.
								if ( level.timer.getTime() > level.coinBonusThresholds[level.coinBonusLevel] ) {
									level.coinValue += 5;
									level.coinBonusLevel++;
								}
								level.score += level.coinValue;
								// This break and the one below leave only the inner loop, so the
								// outer loop still scans the remaining list before the next queued
								// body.
								break;
							}
							if ( name.equals("fuel") ) {
								level.listener.onRefuel();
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
			Pickup pickup1 = (Pickup) object1;
			Pickup pickup2 = (Pickup) object2;
			// Orders by ascending x, so after a sort index 0 holds the leftmost pickup, the one
			// PickupSpawner recycles once a list is full.
			return (pickup1.getX() < pickup2.getX() ? -1 : (pickup1.getX() > pickup2.getX() ? 1 : 0));
		}
	}

	protected final void finalize() throws Throwable {
		super.finalize();
	}
}
