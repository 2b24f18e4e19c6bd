/*
 * Base for a physics-driven vehicle: it holds per-wheel state and body references, collision
 * category bits, and helpers that build Box2D bodies and joints. Vehicle and head bodies take
 * their fixtures from a .pbe file named after typeName, are tagged with user-data strings such as
 * "head" and "dead", and filter collisions through the category and mask bits. The ball and box
 * helpers convert pixel values by dividing by 40. A subclass fills the arrays and supplies the
 * abstract position, state and physics methods, and setEngineRunning enables or stops the attached
 * ParticleFx.
 */
package com.garbetia.bug.up.hill.climb.race.bike;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.pickup.PickupManager;
import com.garbetia.bug.up.hill.climb.race.render.ShapeLoader;

public abstract class PhysicsActor implements ContactListener{
	
	/**
	 * Bit flags for Box2D filtering: a fixture's categoryBits is one flag and its maskBits is the
	 * OR of the flags it may hit; two fixtures touch only when each one's mask holds the other's
	 * category.
	 */
	public static short CATEGORY_CAR                 =   0x0001;
	public static short CATEGORY_WHEEL               =   0x0002;
	public static short CATEGORY_BALL                =   0x0004;
	public static short CATEGORY_GROUND              =   0x0010;
	public static short CATEGORY_TERRAIN             =   0x0020;
	public static short CATEGORY_OBSTACLE            =   0x0040;
	public static short CATEGORY_PICKUP              =   0x0080;
	public static short CATEGORY_SENSOR              =   0x0100;
	
	public GameAssets resources;
	public GameSettings session;
	
	public String typeName;
	public PickupManager pickupManager;
	public int headShapeIndex;
	public int frameShapeIndex;
	public Body headBody;
	public Body frameBody;
	public int rearWheelContacts;
	public int frontWheelContacts;
	public boolean flipped;
	public Vector2[] points;
	public boolean[] contacts;
	public Rectangle[] bounds;
	public boolean active;
	public Sprite bodySprite;
	public float[] wheelHalfSizes;
	public float halfWidth;
	public float halfHeight;
	public float headHalfWidth;
	public float headHalfHeight;
	public boolean headIsSensor;
	public int typeIndex;
	
	public Vector2[] contactPoints;
	
	public Body[] antennaBodies;
	public Sprite headSprite;
	public Sprite[] wheelSprites;
	
	/**
	 * Returns null here; a caller gets a body only from a subclass that overrides it.
	 */
	public Body getRearWheel() {
		return null;
	}
	
	public Body getFrontWheel() {
		return null;
	}
	
	public RevoluteJoint[] antennaJoints;
	
	public ParticleFx particles;
	
	
	/**
	 * Each two-slot array holds one entry per wheel, except antennaBodies and antennaJoints, which
	 * hold one per antenna; contactPoints holds three.
	 */
	public PhysicsActor() {
		resources = GameAssets.instance;
		// session is read from GameSettings.instance only after ensureInstance() has run.
		GameSettings.ensureInstance();
		session = GameSettings.instance;
		
		rearWheelContacts = 0;
		frontWheelContacts = 0;
		
		// Only the arrays are allocated here; their elements stay null until a subclass fills
		// them.
		points = new Vector2[2];
		contacts = new boolean[2];
		bounds = new Rectangle[2];
		
		wheelHalfSizes = new float[2];

		
		contactPoints = new Vector2[3];

		antennaBodies = new Body[2];
		antennaJoints = new RevoluteJoint[2];
	}
	
	abstract void applyTuning(int type);
	
	/**
	 * update, setMotorsEnabled and draw do nothing in this class.
	 */
	public void update(float dir) {}
	
	public abstract boolean isCountingAirTime();
	
	public abstract float getX();
	
	public abstract float getY();
	
	public abstract float getAngle();
	
	public abstract float getVelocityX();
	
	public abstract float getVelocityY();
	
	public abstract boolean isAirborne();

	public abstract float getAirScore();

	public abstract boolean hasStarted();
	
	public abstract boolean isCrashed();
	
	abstract void createBodies(float startX, float startY);


	public void setMotorsEnabled(boolean enabled) {}

	public abstract void updatePhysics();
	
	/**
	 * A body already queued is skipped, so each body is listed once; pickupManager must be set
	 * before this is called.
	 */
	public final void queueRemoval(Body body) {
		if (!pickupManager.bodiesToRemove.contains(body)) {
			pickupManager.bodiesToRemove.add(body);
		}
	}

	/**
	 * Fixtures come from data/pbe/<typeName>.pbe under the key typeName + shapeIndex, scaled to the
	 * sprite width. typeName must be set and that key must exist in the file. Every loaded fixture
	 * is tagged with name.
	 */
	public final Body createVehicleBody(World world, float density, int shapeIndex, Sprite sprite, String name) { 
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		Body body = world.createBody(bodyDef);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density; 
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 1.0f;
		
		// Vehicle fixtures collide with terrain, ground, obstacles, wheels, pickups and sensors,
		// but not with other CAR fixtures or with BALL fixtures.
		fixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_CAR;
		fixtureDef.filter.maskBits = (short) (PhysicsActor.CATEGORY_TERRAIN |
											  PhysicsActor.CATEGORY_GROUND |
											  PhysicsActor.CATEGORY_OBSTACLE |
											  PhysicsActor.CATEGORY_WHEEL |
											  PhysicsActor.CATEGORY_PICKUP |
											  PhysicsActor.CATEGORY_SENSOR);
		
		ShapeLoader loader = new ShapeLoader(
				Gdx.files.internal("data/pbe/" + typeName + ".pbe")
			);
		setOrigin(loader, typeName + shapeIndex, sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
		// The key joins name and index, so "snail" with shapeIndex 0 looks up "snail0".
		loader.attachFixture(body, typeName + shapeIndex, fixtureDef, sprite.getWidth());
		
		if (typeName.equals("snail")) {
			// Loaded fixtures are tagged before the extra circle is added, so this loop cannot
			// overwrite the circle's "dead" tag.
			for (int i = 0; i < body.getFixtureList().size; i++) {
				Fixture item = body.getFixtureList().get(i);
				
				item.setUserData(name);
			}
			
			// The extra circle reuses fixtureDef, so it keeps the same density, friction and
			// collision filter as the loaded shape.
			CircleShape shape = new CircleShape();

			shape.setPosition(
					new Vector2(1.4f, 0.7f)
				);
			shape.setRadius(0.3f);
			fixtureDef.shape = shape;
			
			Fixture fixture = body.createFixture(fixtureDef);
			// Box2D copies the shape into the fixture, so the native shape can be disposed right
			// after createFixture.
			shape.dispose();
			fixture.setUserData("dead");
		} else {
			for (int i = 0; i < body.getFixtureList().size; i++) {
				Fixture item = body.getFixtureList().get(i);
				item.setUserData(name);
			}	
		}
		return body;

	}

	// Origin x is 0.5, origin y is half of the sprite's height-to-width ratio
	private static void setOrigin(ShapeLoader loader, String name, float offsetX, float offsetY) {
		// For example, a 200 x 100 sprite passes offsets 100 and 50, which gives 50 / 2 / 100 =
		// 0.25.
		loader.model.bodies.get(name).origin.set(0.5f, offsetY / 2.0f / offsetX);
	}

	public static Body createBallBody(World world, float radius, float density, float restitution, float x,
			float y, String name) {
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Pixel coordinates become world units by dividing by 40: x = 80 puts the body at 2.
		bodyDef.position.set(
						new Vector2(
								x / 40.0f,
								y / 40.0f
							)
					);
		
		Body body = world.createBody(bodyDef);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		// Box2D mixes friction as the square root of the two values, so this large value makes
		// contacts grip strongly even against low-friction fixtures.
		fixtureDef.friction = 100000.0f;
		fixtureDef.restitution = restitution;
		fixtureDef.isSensor = false;
		
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(
				radius / 40.0f
			);
		fixtureDef.shape = circleShape;
		
		fixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_BALL;
		// Balls collide with terrain, ground, obstacles, pickups and sensors, but not with
		// vehicle, wheel or other ball fixtures.
		fixtureDef.filter.maskBits = (short) (PhysicsActor.CATEGORY_TERRAIN | 
											  PhysicsActor.CATEGORY_GROUND |
											  PhysicsActor.CATEGORY_OBSTACLE |
											  PhysicsActor.CATEGORY_PICKUP |
											  PhysicsActor.CATEGORY_SENSOR);
		
		Fixture fixture = body.createFixture(fixtureDef);
		circleShape.dispose();
		fixture.setUserData(name);
		return body;
	}
	
	public static Body createBoxBody(World world, Rectangle boundingBox, String name) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(
						new Vector2(
								boundingBox.getX() / 40.0f,
								boundingBox.getY() / 40.0f
							)
					);
		
		Body body = world.createBody(bodyDef);
		
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half-extents, so a 40 x 80 rectangle gives a box 2 by 4 units across.
		shape.setAsBox(
				boundingBox.getWidth() / 40.0f, 
				boundingBox.getHeight() / 40.0f
			);
		fixtureDef.shape = shape;
		fixtureDef.density = 10f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 0.5f;
		// As a sensor the box reports contacts but pushes nothing; its filter stays at the Box2D
		// default, category 0x0001 (the CATEGORY_CAR bit) with all mask bits set.
		fixtureDef.isSensor = true;
		Fixture fixture = body.createFixture(fixtureDef);
		shape.dispose();
		
		fixture.setUserData(name);
		return body;
	}
	
	public static Body createLightBox(World world, Rectangle boundingBox, String name) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Here the position is used as given, while the half-extents below are still divided by
		// 40.
		bodyDef.position.set(
						new Vector2(
								boundingBox.getX(),
								boundingBox.getY()
							)
					);
		Body body = world.createBody(bodyDef);
		
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(
				boundingBox.getWidth() / 40.0f, 
				boundingBox.getHeight() / 40.0f
			);
		fixtureDef.shape = shape;
		fixtureDef.density = 0.1f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 0.5f;
		fixtureDef.isSensor = false;
		Fixture fixture = body.createFixture(fixtureDef);
		shape.dispose();
		
		fixture.setUserData(name);
		return body;
	}

	/**
	 * headSprite must be set before this is called, because the scale and origin come from it.
	 */
	public final Body createHeadBody(World world, boolean isSensor, int shapeIndex) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		Body body = world.createBody(bodyDef);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 0.1f; 
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 1.0f;
		// isSensor also applies to the extra circle below, which reuses this fixtureDef.
		fixtureDef.isSensor = isSensor;
		
		// Head fixtures use the WHEEL category, and vehicle masks include WHEEL, so a head can
		// collide with CAR fixtures.
		fixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_WHEEL;
		fixtureDef.filter.maskBits = (short) (PhysicsActor.CATEGORY_TERRAIN |
											  PhysicsActor.CATEGORY_GROUND |
											  PhysicsActor.CATEGORY_CAR |
											  PhysicsActor.CATEGORY_OBSTACLE |
											  PhysicsActor.CATEGORY_SENSOR);
		
		ShapeLoader loader = new ShapeLoader(
				Gdx.files.internal("data/pbe/" + typeName + ".pbe")
			);
		setOrigin(loader, typeName + shapeIndex, headSprite.getWidth() / 2.0f, headSprite.getHeight() / 2.0f);
		loader.attachFixture(body, typeName + shapeIndex, fixtureDef, headSprite.getWidth());

		// For ladyBird and ant, the loaded shape is tagged "head" and only an added circle at
		// (0.2, 0.5) with radius 0.3 is "dead"; any other type tags its whole loaded shape "dead".
		if (typeName.equals("ladyBird") || typeName.equals("ant")) {
			for (int i = 0; i < body.getFixtureList().size; i++) {
				Fixture fix = body.getFixtureList().get(i);
				fix.setUserData("head");
			}
			
			CircleShape shape = new CircleShape();
			Vector2 vectorPos;
			if (typeName.equals("ladyBird"))
				vectorPos = new Vector2(0.2f, 0.5f);
			else
				vectorPos = new Vector2(0.2f, 0.5f);
			
			shape.setPosition(
					vectorPos
				);
			shape.setRadius(0.3f);
			fixtureDef.shape = shape;
			
			Fixture fixture = body.createFixture(fixtureDef);
			shape.dispose();
			fixture.setUserData("dead");

		} else {
			for (int i = 0; i < body.getFixtureList().size; i++) {
				Fixture fix = body.getFixtureList().get(i);
				fix.setUserData("dead");
			}
		}		
		return body;
	}
	
	public static RevoluteJoint createMotorJoint(World world, Body body, Body body2, float torque) {
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		
		// The anchor is body's world center, so body2 turns about that point.
		revoluteJointDef.initialize(
				body, 
				body2,
				body.getWorldCenter()
			);
		
		revoluteJointDef.enableMotor = true;
		// Speed 0 with maxMotorTorque set makes the motor hold the joint still, up to that torque,
		// until a new speed is set.
		revoluteJointDef.motorSpeed = 0.0f;
		revoluteJointDef.maxMotorTorque = torque;
		revoluteJointDef.collideConnected = false;
		
		RevoluteJoint revoluteJoint = (RevoluteJoint) world.createJoint(
															revoluteJointDef
														);
		return revoluteJoint;
	}
	
	public static PrismaticJoint createSlideJoint(World world, Body body, Body body2, Vector2 anchor, Vector2 axis, float lowerTranslation, float upperTranslation) {
		PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
		prismaticJointDef.initialize(
				body, 
				body2, 
				anchor,
				axis
			);
		
		// Translation along axis is kept within lowerTranslation..upperTranslation, measured from
		// the anchor.
		prismaticJointDef.enableLimit = true;
		prismaticJointDef.enableMotor = true;
		
		prismaticJointDef.lowerTranslation = lowerTranslation;
		prismaticJointDef.upperTranslation = upperTranslation;
		
		prismaticJointDef.collideConnected = false;
		
		PrismaticJoint prismaticJoint = (PrismaticJoint) world.createJoint(
																prismaticJointDef
															);
		return prismaticJoint;
	}
	
	/**
	 * The comparisons are exact: only 1 and -1 map to 50 and -50, while 0 or any other value, such
	 * as 0.5, gives 0.
	 */
	public static float directionToSpeed(float direction) {
		float speed = 0.0f;
		if (direction == 1)
			speed = 50f;
		else if (direction == -1)
			speed = -50f;
		return speed;
	}

	/**
	 * All four callbacks do nothing here; contact handling exists only where a subclass overrides
	 * them.
	 */
	@Override
	public void beginContact(Contact contact) {}

	@Override
	public void endContact(Contact contact) {}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {}
	
	/**
	 * Both user-data values must be non-null Strings, or the cast or the startsWith call throws.
	 */
	protected static boolean matchesPrefix(Object userA, Object userB, String value) {
	    return ((String)userA).startsWith(value) 
	    	|| ((String)userB).startsWith(value);
	}

    protected static boolean matchesEither(
            Object userA,
            Object userB,
            String value) {
        // userA must be non-null; userB may be any object, including null.
        return userA.equals(value) 
                || userB.equals(value);
    }

    /**
     * Returns 0 when userA matches, 1 when only userB matches, and -1 when neither does. userA wins
     * if both match.
     */
    protected static int prefixIndex(
            Object userA,
            Object userB,
            String value) {

        return ((String)userA).startsWith(value) ? 0 :
               ((String)userB).startsWith(value) ? 1 : -1;
    }

	public final void setEngineRunning(boolean value) {
		// Nothing happens when no ParticleFx is attached.
		if (particles != null) {
			particles.enabled = value;

			if (!particles.enabled) {
				// Speed 0 drives emission to minEmission, 0 by default, and the loop below makes
				// each emitter non-continuous so it finishes its current run. Turning the engine
				// back on only sets enabled, and emitters resume through setEmitterActive.
				particles.updateEmission(0.0f);
				
				for (int i = 0; i < particles.effects.length; i++)
					particles.emitters[i].setContinuous(particles.enabled);
			}
		}
	}
	
	public void draw(SpriteBatch batch) { }

}
