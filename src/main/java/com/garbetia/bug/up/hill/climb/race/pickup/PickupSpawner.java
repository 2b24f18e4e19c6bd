/*
 * Turns LevelData entries into pickups in list order, up to 20 per spawnBatch call, with progress
 * kept in spawnIndex. Each entry is converted from level units to world units. It then becomes a
 * new static sensor body in PickupManager's coin or fuel list, or, once that list holds 30 coins
 * or 10 fuels, it reuses the leftmost existing pickup through reset. Each list is re-sorted by x
 * after every spawn into it, which keeps index 0 as the one to recycle. Entry names must match a
 * PickupType constant.
 */
package com.garbetia.bug.up.hill.climb.race.pickup;

import com.albedor.level.LevelData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.bike.PhysicsActor;
import com.garbetia.bug.up.hill.climb.race.render.BodySprite;

import java.util.Collections;

public final class PickupSpawner {
	private final int batchSize = 20;
	private int spawnIndex;
	private LevelData.Entry current;
	private PickupManager manager;
	private LevelData level;
	private int count;
	private GameAssets assets;
	
	public PickupSpawner( PickupManager manager, LevelData level ) {
		this.manager = manager;
		this.level = level;
		// The entry count is captured here, so entries added to the level later are never spawned.
		this.count = level.entries.size();
		this.assets = GameAssets.instance;
	}
	public final void spawnBatch() {
		if (count==0)
			return;
		// Always calls spawnNext 20 times, and calls past the last entry do nothing: 45 entries
		// spawn 20, 20, then 5, and later batches spawn nothing.
		for ( int q = 0; q < batchSize; q++ ) {
			spawnNext();
		}
	}
	
	public final void spawnNext() {
		if ( spawnIndex <= count - 1 ) {
			current = level.entries.get( spawnIndex );
			// valueOf is case-sensitive and throws IllegalArgumentException for any name other
			// than coin5 or fuel; the 0 or -1 passed on is what Pickup.reset uses to pick the
			// sprite when recycling.
			switch ( PickupType.valueOf(current.name) ) {
			case coin5:
				spawn(assets.coinSprite, current, 0 );
				break;
			case fuel:
				spawn(assets.fuelRegionSprite, current, -1 );
				break;
			}
			spawnIndex++;
		}
	}

	
	private void spawn(TextureAtlas.AtlasSprite sprite, LevelData.Entry item, int spriteIndex ) {
       BodyDef.BodyType type = BodyDef.BodyType.StaticBody;
       String objectName = item.name;
       // Level values are divided by 40 into world units, so 80 becomes 2.0. These fields are
       // scratch data shared with PickupManager.
       manager.width =       item.width / 40.0f;
       manager.height =      item.height / 40.0f;
       manager.x =           item.x / 40.0f;
       manager.y =           item.y / 40.0f;
        
       if ( item.name.startsWith("coin")) {	
       	// Rises 0.5 per coin up to 4.5, then wraps to 0. It is passed to Pickup as the animation
       	// start time, so neighbouring coins animate out of phase.
       	manager.coinTrackTime = manager.coinTrackTime > 4.0f ? 0 : manager.coinTrackTime + 0.5f;
       	if (manager.coins.size() < 30) {
       		// The radius is width / 2.8, so an entry 112 wide becomes 2.8 world units with a
       		// radius of 1.0.
       		float radius = manager.width/2.8f;
       		BodyDef bodyDef = new BodyDef();
       		bodyDef.type = type;
       		Body body = manager.world.createBody(bodyDef);
       		CircleShape shape = new CircleShape();
       		shape.setRadius( radius );
       		FixtureDef fixtureDef = new FixtureDef();
       		fixtureDef.density = 1.0f;
       		fixtureDef.shape = shape;
       		// A sensor reports contacts without a physical response; this mask lets cars, balls
       		// and wheels touch coins, while the fuel mask below leaves out wheels.
       		fixtureDef.isSensor = true;
       		fixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_OBSTACLE;
       		fixtureDef.filter.maskBits = (short) (PhysicsActor.CATEGORY_CAR | PhysicsActor.CATEGORY_BALL | PhysicsActor.CATEGORY_WHEEL);
       		// removeCollected reads this fixture user data to tell coins from fuel.
       		body.createFixture(fixtureDef).setUserData(objectName);
       		// The fixture keeps its own copy of the shape, so disposing of the shape here does not
       		// affect the body.
       		shape.dispose();
       		manager.currentBody = body;
       		manager.currentBody.setTransform(manager.x, manager.y, 0);
       		// On level index 10 the sprite passed in, taken from GameAssets by spawnNext, is
       		// tinted grey; on other levels a tinted sprite is set back to white, detected by its
       		// red channel alone.
       		if (manager.terrainLevel.levelIndex == 10) {
       			sprite.setColor( 0.5f, 0.5f, 0.5f, 1f );
       		}
       		else if ( sprite.getColor().r != 1f ) {
       			sprite.setColor(1f, 1f, 1f, 1f);
       		}
       		manager.coins.add( new Pickup(new BodySprite( manager.currentBody, sprite, manager.currentBody.getPosition().x, manager.currentBody.getPosition().y, manager.width, manager.height ), manager.currentBody, true, manager.coinTrackTime));
    	} else {
       		// Reuses the lowest-x coin, kept at index 0 by the sort below, and moves it to the new
       		// entry's position.
       		Pickup pickup = manager.coins.get(0);
       		manager.terrainLevel.timer.getTime();
       		pickup.reset( objectName, spriteIndex, manager.x, manager.y, true, manager.coinTrackTime );
       	}
       	Collections.sort( manager.coins, manager.comparator );
       } else if ( item.name.equals("fuel") ) {
    	    if (manager.fuels.size() < 10) {
    	    	BodyDef bodyDef = new BodyDef();
    	    	bodyDef.type = type;
    	    	Body body = manager.world.createBody(bodyDef);
    	    	PolygonShape shape = new PolygonShape();
    	    	// setAsBox takes half extents, so the box spans the entry's full width and height.
    	    	shape.setAsBox( manager.width/2 , manager.height /2);
    	    	FixtureDef fixtureDef = new FixtureDef();
    	    	fixtureDef.friction = 10000f;
    	    	fixtureDef.restitution = 0;
    	    	fixtureDef.density = 1.0f;
    	    	fixtureDef.shape = shape;
    	    	fixtureDef.isSensor = true;
    	    	fixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_OBSTACLE;
    	    	fixtureDef.filter.maskBits = (short) (PhysicsActor.CATEGORY_CAR | PhysicsActor.CATEGORY_BALL);
    	    	body.createFixture(fixtureDef).setUserData(objectName);
    	    	shape.dispose();
    	    	manager.currentBody = body;
    	    	manager.currentBody.setTransform(manager.x, manager.y, 0);
    	    	if (manager.terrainLevel.levelIndex == 10) {
    	    		sprite.setColor( 0.5f, 0.5f, 0.5f, 1f );
    	    	}
    	    	else if ( sprite.getColor().r != 1f ) {
    	    		sprite.setColor(1f, 1f, 1f, 1f);
    	    	}
    	    	manager.fuels.add( new Pickup(new BodySprite( manager.currentBody, sprite, manager.currentBody.getPosition().x, manager.currentBody.getPosition().y, manager.width, manager.height ), manager.currentBody, false, 0 ));
    	    } else {
    	        // As with coins, the fuel at index 0 has the smallest x after the previous sort.
    	        Pickup pickup = manager.fuels.get(0);
    	        manager.terrainLevel.timer.getTime();
    	        pickup.reset( objectName,spriteIndex, manager.x, manager.y, false, 0 );
    	    }
    	    Collections.sort( manager.fuels, manager.comparator );
       } 

	}
	
	/**
	 * valueOf matches these constant names against entry names, so renaming a constant changes
	 * which level entries parse.
	 */
	enum PickupType {
		coin5, fuel
	}
}
