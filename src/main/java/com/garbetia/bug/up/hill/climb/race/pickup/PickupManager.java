package com.garbetia.bug.up.hill.climb.race.pickup;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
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
	
	public float carX, wallX;
		
	public int count;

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
							object.skeleton.setToSetupPose();
							object.animationState.clearTracks();
							// Track 1, not looping; the listener in Pickup flags removed when it
							// completes.
							object.animationTrack = object.animationState.setAnimation( 1, "collect", false );
						}
						TerrainLevel level = gameState;
						if ( object.collected ) {
							String name = ((Fixture) object.body.getFixtureList().get(0)).getUserData().toString();
							if ( name.startsWith("coin") ) {
								// Once elapsed time passes the current threshold, each coin is
								// worth 5 more, for example 5 becomes 10. The last threshold is
								// never passed, so coinBonusLevel stays in range.
								if ( level.timer.getTime() > level.coinBonusThresholds[level.coinBonusLevel] ) {
									level.coinValue += 5;
									level.coinBonusLevel++;
								}
								level.score += (long) level.coinValue;
								// Ends the scan of this list once the coin is scored.
								break;
							}
							if ( name.equals("fuel") ) {
								level.listener.onDone();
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
