/*
 * Builds and runs a three-wheeled vehicle in a Box2D world. Four round frame links and a head body
 * are chained by motorized hinges, and the last three links each carry a wheel on a vertical slide
 * joint that acts as suspension. The constructor loads sprites, calls applyTuning to turn upgrade
 * levels into torque, throttle, wheel density and suspension travel, then calls createBodies to
 * build bodies and joints from those values. update turns an input direction into wheel motor
 * speed and air control, and updatePhysics drives the suspension and scores air time. The world's
 * contact callbacks keep the ground-contact counters that isAirborne, the crash flag and the wheel
 * particle emitters read, and draw copies body poses onto sprites.
 */
package com.garbetia.bug.up.hill.climb.race.bike;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public final class Bike extends PhysicsActor
{
	/**
	 * Column indices into this skin's row of resources.carSprites: frame sprites take columns 0 to
	 * 3 through spriteIndex, the head takes 4, both antennas share 5 and all wheels share 7.
	 */
	private int skinIndex, spriteIndex, antennaSpriteIndex, wheelSpriteIndex;
	private World bikeWorld;
	/**
	 * frameBodies[0] is the first link of the chain and stands for the whole bike in the position,
	 * angle and velocity getters. wheels[i] turns on wheelBoxes[i], which slides on frameBodies[i
	 * + 1].
	 */
	private Body[] frameBodies, wheels, wheelBoxes;
	private PrismaticJoint[] suspensionJoints;
	private RevoluteJoint[] wheelJoints;
	private Sprite[] frameSprites, wheelSprites, antennaSprites;
	/**
	 * wheelRadii and the two suspension limit arrays are in pixels and are divided by 40 to get
	 * meters. frameHalfWidths and frameHalfHeights are half the frame sprite sizes.
	 */
	private float[] frameHalfWidths, frameHalfHeights, wheelRadii, wheelRadiiMeters, wheelDensities,
		suspensionLow, suspensionHigh;
	/**
	 * contactCounts[k] counts ground contacts of any frame or head fixture plus those of wheel k,
	 * so one frame contact raises all three entries.
	 */
	private int[] contactCounts;
	private RevoluteJoint headJoint;
	private boolean countingAirTime, crashed, started;
	/**
	 * airTime grows by 0.03 per airborne updatePhysics call. airScore is the value getAirScore
	 * reports.
	 */
	private float airTime, airScore, maxThrottle;
	private float throttle, throttleStep;
	private float jointTorque;
	private float wheelRestitution, angularDamping;
	private float motorForceScale, motorSpeedFactor, baseMotorForce;
	private int angularSign;
	private float inputSign;
	private float wheelOffsetX, wheelOffsetY, heightOffset;
	/**
	 * Counts only wheel k's own ground contacts. Particle emitter k is switched on only while
	 * entry k is above zero.
	 */
	public int[] wheelContacts;
	/**
	 * The point under each wheel. draw refills it and passes it to the particle effects. It is
	 * allocated at the end of createBodies.
	 */
	public Vector2[] wheelBottoms;
	
	/**
	 * applyTuning must run before createBodies, because building the bodies reads the torque, radii,
	 * densities, suspension limits and height offset that applyTuning fills in.
	 */
	public Bike(World bikeWorld, float startX, float startY, int skinIndex)
	{
		frameBodies = new Body[4];
		frameSprites = new Sprite[4];
		wheelSprites = new Sprite[3];
		contactCounts = new int[]{0, 0, 0};
		wheelBoxes = new Body[3];
		suspensionJoints  = new PrismaticJoint[3];
		wheelJoints = new RevoluteJoint[3];
		suspensionLow = new float[3];
		suspensionHigh = new float[3];
		wheelDensities = new float[3];
		wheelRadii = new float[3];
		wheels = new Body[3];
		wheelContacts = new int[]{0, 0, 0};
		wheelBottoms = new Vector2[3];
		wheelRadiiMeters = new float[3];
		frameHalfWidths = new float[frameBodies.length];
		frameHalfHeights = new float[frameBodies.length];
		antennaSprites = new Sprite[2];
		this.bikeWorld = bikeWorld;
		// The world keeps one contact listener, so this call replaces any earlier one.
		// beginContact and endContact then run during world steps and keep the counters current.
		bikeWorld.setContactListener(this);
		this.skinIndex = skinIndex;
		spriteIndex = 0;
		for(int i = 0; i < frameSprites.length; i ++)
		{
			// spriteIndex++ walks columns 0 to 3, one per frame link, in the same order as
			// frameBodies.
			frameSprites[i] = new Sprite(resources.carSprites[skinIndex][spriteIndex ++]);
			frameSprites[i].setOrigin(frameSprites[i].getWidth() / 2, frameSprites[i].getHeight() / 2);
			frameHalfWidths[i] = frameSprites[i].getWidth() / 2;
			frameHalfHeights[i] = frameSprites[i].getHeight() / 2;
		}
		headSprite = new Sprite(resources.carSprites[skinIndex][4]);
		headSprite.setOrigin(headSprite.getWidth() / 2, headSprite.getHeight() / 2);
		antennaSpriteIndex = 5;
		for(int i = 0; i < antennaSprites.length; i ++)
		{
			antennaSprites[i] = new Sprite(resources.carSprites[skinIndex][antennaSpriteIndex]);
			// With the origin at the corner, each antenna rotates about its bottom-left point, and
			// draw places that point at the antenna body's position.
			antennaSprites[i].setOrigin(0, 0);
		}
		applyTuning(skinIndex);
		createBodies(startX, startY);
		wheelSpriteIndex = 7;
		for(int i = 0; i < wheels.length; i ++)
		{
			wheelSprites[i] = new Sprite(resources.carSprites[skinIndex][wheelSpriteIndex]);
			wheelSprites[i].setOrigin(wheelSprites[i].getWidth() / 2, wheelSprites[i].getHeight() / 2);
			// Runs after applyTuning so the radii are set. With a radius of 20 pixels this gives 0.5
			// meters.
			wheelRadiiMeters[i] = wheelRadii[i] / 40.0f;
		}
		// Half the head sprite size. draw uses it to center that sprite on headBody.
		this.headHalfWidth = headSprite.getWidth() / 2;
		this.headHalfHeight = headSprite.getHeight() / 2;
	}
	
	@Override
	final void applyTuning(int skinIndex)
	{
		// With upgrade 2 at level 3, this gives maxThrottle 13 and jointTorque 25.
		maxThrottle = 10.0f + session.getUpgradeLevel(skinIndex, 2);
		wheelRestitution = 0.0f; angularDamping = 0.0f;
		jointTorque = 10.0f + session.getUpgradeLevel(skinIndex, 2) * 5.0f;
		// throttleStep is larger than the base maxThrottle, so a single press already passes the
		// cap (see update). motorSpeedFactor, baseMotorForce and motorForceScale shape the
		// suspension spring in updatePhysics.
		throttleStep = 12.5f; motorSpeedFactor = -4.0f; baseMotorForce = 90.0f;
		motorForceScale = 800.0f;
		wheelOffsetX = 20.0f; wheelOffsetY = 35.0f;
		for(int i = 0; i < wheels.length; i ++)
		{
			// With upgrade 0 at level 3, the density is 3.5. With upgrade 1 at level 2, travel goes
			// up to 44 pixels, which is 1.1 meters.
			wheelDensities[i] = 2.0f + session.getUpgradeLevel(skinIndex, 0) / 2.0f;
			wheelRadii[i] = 20.0f;
			suspensionHigh[i] = 50.0f - 3 * session.getUpgradeLevel(skinIndex, 1);
			// A zero lower limit lets each wheel box move only from its start position toward the
			// positive axis, up to suspensionHigh.
			suspensionLow[i] = 0;
		}
		heightOffset = 0;
	}

	/**
	 * Makes a dynamic circle with radius/40 meters, zero friction and restitution 0.2, whose
	 * fixture carries userData and collides only with the categories in maskBits. With addTail the
	 * body is put in CATEGORY_WHEEL and gets a second 0.3-meter circle offset to (0.3, 0.7).
	 */
	private static Body createRoundBody(World world, float radius, float density, boolean addTail, String userData)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		Body body = world.createBody(bodyDef);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.restitution = 0.2f;
		fixtureDef.friction = 0;
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(radius / 40.0f);
		fixtureDef.shape = circleShape;
		fixtureDef.filter.categoryBits = addTail ? CATEGORY_WHEEL : CATEGORY_CAR;
		fixtureDef.filter.maskBits = (short)(CATEGORY_TERRAIN | CATEGORY_GROUND | CATEGORY_OBSTACLE
			| CATEGORY_PICKUP | CATEGORY_SENSOR);
		body.createFixture(fixtureDef).setUserData(userData);
		// The fixture keeps its own copy of the shape, so the shape can be disposed right after
		// createFixture.
		circleShape.dispose();
		if(addTail)
		{
			// The tail circle is tagged "dead". When it touches ground, beginContact marks the
			// bike crashed.
			Vector2 vector = new Vector2(0.3f, 0.7f);
			CircleShape circleShape2 = new CircleShape();
			circleShape2.setPosition(vector);
			circleShape2.setRadius(0.3f);
			fixtureDef.shape = circleShape2;
			body.createFixture(fixtureDef).setUserData("dead");
			circleShape2.dispose();
		}
		return body;
	}
	
	/**
	 * Pins bodyB to bodyA at bodyB's center, with a motor of speed 10 capped at maxTorque and the
	 * angle limit switched on. The def's limit angles are left at their defaults, so the pair
	 * stays near its start angle for as long as the torque can hold it.
	 */
	private static RevoluteJoint createHingeJoint(World world, Body bodyA, Body bodyB, float maxTorque)
	{
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		revoluteJointDef.initialize(bodyA, bodyB, bodyB.getWorldCenter());
		revoluteJointDef.enableMotor = true;
		revoluteJointDef.motorSpeed = 10.0f;
		revoluteJointDef.maxMotorTorque = maxTorque;
		revoluteJointDef.collideConnected = true;
		revoluteJointDef.enableLimit = true;
		return (RevoluteJoint)world.createJoint(revoluteJointDef);
	}
	
	@Override
	final void createBodies(float startX, float startY)
	{
		// Link 0 has a 10-pixel radius (0.25 m) and density 0.1. The start position is turned from
		// pixels into meters here, and heightOffset lowers it.
		frameBodies[0] = createRoundBody(bikeWorld, 10.0f, 0.1f, false, "frame");
		frameBodies[0].setTransform(startX / 40.0f, startY / 40.0f
			- heightOffset, 0.0f);
		frameBodies[0].setAngularDamping(angularDamping);
		// make the first frame body a bullet
		frameBodies[0].setBullet(true);
		// Each further link is placed in meters relative to the one before. With link 0 at (0, 0),
		// link 1 sits at (0.6, -0.3), link 2 at (1.7, 0), link 3 at (2.8, -0.2) and the head at
		// (3.75, 0.7).
		frameBodies[1] = createRoundBody(bikeWorld, 22.0f, 0.5f, false, "frame");
		frameBodies[1].setTransform(frameBodies[0].getPosition().x + 0.6f,
			frameBodies[0].getPosition().y - 0.3f, 0.0f);
		createHingeJoint(bikeWorld, frameBodies[0], frameBodies[1], jointTorque);
		frameBodies[2] = createRoundBody(bikeWorld, 24.0f, 1.5f, false, "frame");
		frameBodies[2].setTransform(frameBodies[1].getPosition().x + 1.1f,
			frameBodies[1].getPosition().y + 0.3f, 0.0f);
		createHingeJoint(bikeWorld, frameBodies[1], frameBodies[2], jointTorque);
		frameBodies[3] = createRoundBody(bikeWorld, 24.0f, 0.5f, false, "frame");
		frameBodies[3].setTransform(frameBodies[2].getPosition().x + 1.1f,
			frameBodies[2].getPosition().y - 0.2f, 0.0f);
		createHingeJoint(bikeWorld, frameBodies[2], frameBodies[3], jointTorque);
		// headBody is the only round body built with a tail, so it carries the "dead" fixture.
		headBody = createRoundBody(bikeWorld, 30.0f, 0.3f, true, "frame");
		headBody.setTransform(frameBodies[3].getPosition().x + 0.95f,
			frameBodies[3].getPosition().y + 0.9f, 0.0f);
		headJoint = createHingeJoint(bikeWorld, frameBodies[3], headBody, jointTorque);
		// About ±5 degrees of nod. beginContact widens the lower limit to about -45 degrees on a
		// crash.
		headJoint.setLimits(-0.08726646f, 0.08726646f);
		headJoint.enableLimit(true);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(new Vector2(startX / 40.0f, startY / 40.0f));
		bikeWorld.createBody(bodyDef);
		// Wheel 0's box starts at (startX + 19, startY - 35), in the same units as startX. The
		// loop then moves wheel 1 by 48 right and 2 down, and wheel 2 a further 50 right and 2
		// back up.
		float minX = wheelOffsetX + startX - 1; float minY = startY - wheelOffsetY;
		// The unit axis points up in the frame link's local space, so the suspension slides along
		// the link's own up direction.
		Vector2 vector = new Vector2(0.0f, 1.0f);
		vector.nor();
		for(int i = 0; i < wheels.length; i ++)
		{
			if(i == 1)
			{
				minY -= 2.0f;
				minX += 48.0f;
			}
			else if(i == 2)
			{
				minY += 2.0f;
				minX += 50.0f;
			}
			wheelBoxes[i] = createBoxBody(bikeWorld, new Rectangle(minX, minY, 8.0f, 3.35f), "wheel" + i);
			wheelBoxes[i].setUserData("Bike");
			// Wheel i hangs from frame link i + 1, so link 0 carries no wheel. The limits are
			// turned from pixels into meters.
			suspensionJoints[i] = createSlideJoint(bikeWorld, frameBodies[i + 1], wheelBoxes[i],
				wheelBoxes[i].getWorldCenter(), vector, suspensionLow[i] / 40.0f,
				suspensionHigh[i] / 40.0f);
			wheels[i] = createBallBody(bikeWorld, wheelRadii[i], wheelDensities[i],
				wheelRestitution, minX, minY, "wheel" + i);
			// Each wheel turns on its box through a motor joint. update sets that joint's speed
			// and switches it on and off.
			wheelJoints[i] = createMotorJoint(bikeWorld, wheels[i], wheelBoxes[i], jointTorque);
		}
		// draw reads antennaBodies by antenna index, so it must hold at least two entries.
		for(int i = 0; i < antennaBodies.length; i ++)
		{
			antennaBodies[i] = createLightBox(bikeWorld,
					new Rectangle(headBody.getTransform().getPosition().x - 1,
							headBody.getTransform().getPosition().y, 2, 8), "antenna");
			RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
			// The zero anchor only binds the two bodies. The local anchors set below replace it.
			revoluteJointDef.initialize(headBody, antennaBodies[i], new Vector2());
			revoluteJointDef.enableMotor = true;
			revoluteJointDef.motorSpeed = 0.0f;
			// Zero speed with zero maximum torque leaves the antenna swinging freely within the
			// ±10 degree limit set after creation.
			revoluteJointDef.maxMotorTorque = 0.0f;
			revoluteJointDef.collideConnected = false;
			if(i == 0)
			{
				// The first antenna hangs further back on headBody than the second.
				revoluteJointDef.localAnchorA.set(-0.7f, 0.4f);
				revoluteJointDef.localAnchorB.set(0.0f, 0.0f);
			}
			else
			{
				revoluteJointDef.localAnchorA.set(-0.1f, 0.5f);
				revoluteJointDef.localAnchorB.set(0.0f, 0.0f);
			}
			antennaJoints[i] = (RevoluteJoint)bikeWorld.createJoint(revoluteJointDef);
			antennaJoints[i].setLimits(-0.17453292f, 0.17453292f);
			antennaJoints[i].enableLimit(true);
		}
		wheelBottoms[0] = new Vector2();
		wheelBottoms[1] = new Vector2();
		wheelBottoms[2] = new Vector2();
	}
	
	@Override
	public final void updatePhysics()
	{
		// Spring-like suspension: the motor pushes translation t back toward zero at speed -4t,
		// with a force cap of 90 + 800t². At t = 0.5 m that gives speed -2 and cap 290.
		for(int i = 0; i < wheels.length; i ++)
		{
			suspensionJoints[i].setMaxMotorForce((float)(baseMotorForce
				+ motorForceScale * Math.pow(suspensionJoints[i].getJointTranslation(), 2)));
			suspensionJoints[i].setMotorSpeed(motorSpeedFactor * suspensionJoints[i]
				.getJointTranslation());
		}
		// No air time is measured before the first start or while flipped.
		if(!started || flipped)
		{
			countingAirTime = false;
		}
		else if(isAirborne())
		{
			// The 0.03 is added before the reset below, so the first airborne call leaves airTime
			// at 0 and counting starts from there.
			airTime = airTime + 0.03f;
			if(!countingAirTime)
			{
				// start measuring
				countingAirTime = true;
				airTime = airScore = 0;
			}
		}
		if(countingAirTime)
		{
			if(isAirborne())
			{
				// The first 0.5 of air time earns nothing. At airTime 0.9 the score is 0.4 / 1.4,
				// about 0.29.
				if(airTime > 0.5f)
				{
					airScore = airTime - 0.5f;
					airScore /= 1.4f;
				}
			}
			else if(countingAirTime)
			{
				// stop measuring, reset
				countingAirTime = false;
				airScore = 0;
			}
		}
	}
	
	@Override
	public final void beginContact(Contact contact)
	{
		// Runs inside the world step for every contact pair in the world, so each branch first
		// checks the fixture tags.
		Object obj1 = contact.getFixtureA().getUserData(), obj2
				= contact.getFixtureB().getUserData();
		// isAirborne is read before this contact is counted. started therefore turns true on the
		// first contact event that happens while some ground contact is already counted, not on
		// the very first touch.
		if(!started && !isAirborne())
		{
			started = true;
		}
		// Only contacts where both fixtures carry String user data are tracked.
		if(obj1 != null && obj1 instanceof String && obj2 != null && obj2 instanceof String)
		{
			boolean hasFrame = matchesEither(obj1, obj2, "frame"), wheel0 =
				matchesEither(obj1, obj2, "wheel0"), wheel1 = matchesEither(obj1, obj2,
				"wheel1"), wheel2 = matchesEither(obj1, obj2, "wheel2"),
				hasHead = matchesEither(obj1, obj2, "head");
			// Counting needs one side tagged "ground". A frame or head touch raises all three
			// counters, and a wheel touch raises only its own.
			if(matchesEither(obj1, obj2, "ground"))
			{
				if(hasFrame || wheel0 || hasHead)
				{
					contactCounts[0] ++;
				}
				if(hasFrame || wheel1 || hasHead)
				{
					contactCounts[1] ++;
				}
				if(hasFrame || wheel2 || hasHead)
				{
					contactCounts[2] ++;
				}
				if(wheel0)
				{
					wheelContacts[0] ++;
					if(active)
					{
						// The emitter follows the updated count, so it stays on while the wheel
						// has at least one ground contact.
						particles.setEmitterActive(0, hasWheelContact(0));
					}
				}
				if(wheel1)
				{
					wheelContacts[1] ++;
					if(active)
					{
						particles.setEmitterActive(1, hasWheelContact(1));
					}
				}
				if(wheel2)
				{
					wheelContacts[2] ++;
					if(active)
					{
						particles.setEmitterActive(2, hasWheelContact(2));
					}
				}
				if(matchesEither(obj1, obj2, "dead"))
				{
					// Lets the head tip back to about 45 degrees once the tail circle hits ground.
					// Nothing in this class clears crashed.
					headJoint.setLimits(-0.7853982f, 0.08726646f);
					crashed = true;
				}
			}
		}
		Fixture fixtureA = contact.getFixtureA(), fixtureB = contact.getFixtureB();
		obj1 = fixtureA.getUserData(); obj2 = fixtureB.getUserData();
		// Handles a fixture whose tag starts with "coin" or "fuel" touching any fixture tagged as
		// a bike part.
		if(obj1 != null && obj1 instanceof String && obj2 != null && obj2 instanceof String
				&& (matchesPrefix(obj1, obj2, "coin") || matchesPrefix(obj1, obj2,
				"fuel")) && (matchesEither(obj1, obj2, "wheel0") || matchesEither(obj1, obj2,
				"wheel1") || matchesEither(obj1, obj2, "wheel2") || matchesEither(obj1, obj2,
				"frame") || matchesEither(obj1, obj2, "head") || matchesEither(obj1, obj2,
				"antenna")))
		{
			// The pickup body is passed to queueRemoval, choosing fixture A or B by prefixIndex.
			if(prefixIndex(obj1, obj2, "coin") == 0 || prefixIndex(obj1, obj2, "fuel") == 0)
			{
				queueRemoval(fixtureA.getBody());
			}
			else
			{
				queueRemoval(fixtureB.getBody());
			}
		}
	}
	
	@Override
	public final void endContact(Contact contact)
	{
		// Mirrors the counting in beginContact: each decrement matches an increment made for the
		// same tag pair, so the counts fall back to zero when contact ends. Crashes and pickups
		// are handled only on begin.
		Object obj1 = contact.getFixtureA().getUserData(), obj2 =
			contact.getFixtureB().getUserData();
		// Same start rule as in beginContact.
		if(!started && !isAirborne())
		{
			started = true;
		}
		if(obj1 != null && obj1 instanceof String && obj2 != null && obj2 instanceof String)
		{
			boolean hasFrame = matchesEither(obj1, obj2, "frame"), wheel0 =
				matchesEither(obj1, obj2, "wheel0"), wheel1 = matchesEither(obj1, obj2,
				"wheel1"), wheel2 = matchesEither(obj1, obj2, "wheel2"), hasHead
				= matchesEither(obj1, obj2, "head");
			if(matchesEither(obj1, obj2, "ground"))
			{
				if(hasFrame || wheel0 || hasHead)
				{
					contactCounts[0] --;
				}
				if(hasFrame || wheel1 || hasHead)
				{
					contactCounts[1] --;
				}
				if(hasFrame || wheel2 || hasHead)
				{
					contactCounts[2] --;
				}
				if(wheel0)
				{
					wheelContacts[0] --;
					if(active)
					{
						particles.setEmitterActive(0, hasWheelContact(0));
					}
				}
				if(wheel1)
				{
					wheelContacts[1] --;
					if(active)
					{
						particles.setEmitterActive(1, hasWheelContact(1));
					}
				}
				if(wheel2)
				{
					wheelContacts[2] --;
					if(active)
					{
						particles.setEmitterActive(2, hasWheelContact(2));
					}
				}
			}
		}
	}
	
	@Override
	public final void update(float dir)
	{
		// While a direction is held, throttle climbs by throttleStep as long as it is below
		// maxThrottle. With a cap of 10, one call lifts it from 0 to 12.5 and it stays there; with
		// a cap of 13 it reaches 25 on the second call.
		if(dir != 0)
		{
			for(int i = 0; i < wheels.length; i ++)
			{
				wheelJoints[i].enableMotor(true);
			}
			if(throttle < maxThrottle)
			{
				throttle += throttleStep;
			}
			// rotationSpeed = PI/2 × throttle × dir. At throttle 12.5 and dir 1 that is about 19.6
			// rad/s, and the sign of dir sets the turning direction.
			float rotationSpeed = 0.5f * (MathUtils.PI * throttle * dir);
			for(int i = 0; i < wheels.length; i ++)
			{
				// control rotation speed according to input direction
				wheelJoints[i].setMotorSpeed(rotationSpeed);
			}
		}
		else
		{
			// After release, throttle falls by a third of a step per call: 12.5, then about 8.3,
			// 4.2 and near 0. A value that dips below zero is set to 0 on the next call.
			if(throttle > 0)
			{
				throttle -= throttleStep / 3;
			}
			else if(throttle < 0)
			{
				throttle = 0;
			}
			for(int i = 0; i < wheels.length; i ++)
			{
				// With the motors off, the wheels roll freely.
				wheelJoints[i].enableMotor(false);
			}
		}
		// air control while no wheel touches the ground
		if(wheelContacts[0] <= 0 && wheelContacts[1] <= 0 && wheelContacts[2] <= 0)
		{
			// This torque is applied only while link 0 spins slower than 1.5 rad/s.
			if(Math.abs(frameBodies[0].getAngularVelocity()) < 1.5f)
			{
				frameBodies[0].applyTorque(
					directionToSpeed(dir), true);
				// limit rotation
			}
			// Float division gives the sign as ±1. When the velocity or dir is zero the result is
			// NaN, which the int cast turns into 0.
			angularSign = (int)(
				frameBodies[0].getAngularVelocity() / Math.abs(frameBodies[0]
				.getAngularVelocity()));
			inputSign = (int)(dir / Math.abs(dir));
			// When the spin sign differs from the input sign, a second torque is applied in the
			// same call.
			if(angularSign != inputSign)
			{
				frameBodies[0].applyTorque(
					directionToSpeed(dir), true);
				// balance
			}
		}
		if(active && particles.enabled)
		{
			// The emitters receive link 0's horizontal speed.
			particles.updateEmitters(frameBodies[0].getLinearVelocity().x);
		}
	}
	
	@Override
	public final boolean isAirborne()
	{
		// True only when every counter is at or below zero. Frame and head contacts feed all three
		// counters, so any body part on the ground keeps the bike grounded.
		return contactCounts[0] <= 0 && contactCounts[1] <= 0 && contactCounts[2] <= 0;
	}
	
	private boolean hasWheelContact(int idx)
	{
		return wheelContacts[idx] > 0;
	}
	
	@Override
	public final void draw(SpriteBatch batch)
	{
		// The bottom of each wheel is its center lowered by the radius in meters; for example, a
		// 20-pixel wheel centered at y 3.0 gives 2.5.
		wheelBottoms[0].set(wheels[0].getPosition().x, wheels[0].getPosition().y -
			wheelRadiiMeters[0]);
		wheelBottoms[1].set(wheels[1].getPosition().x, wheels[1].getPosition().y -
			wheelRadiiMeters[1]);
		wheelBottoms[2].set(wheels[2].getPosition().x, wheels[2].getPosition().y -
			wheelRadiiMeters[2]);
		if(active)
		{
			// Effects are drawn first. Antennas, frame, head and wheels follow in that order, so
			// each later layer covers the earlier ones.
			particles.drawEffects(wheelBottoms, batch);
		}
		for(int i = 0; i < antennaSprites.length; i ++)
		{
			antennaSprites[i].setRotation(antennaBodies[i].getAngle() * MathUtils.radiansToDegrees);
			antennaSprites[i].setPosition(antennaBodies[i].getPosition().x, antennaBodies[i]
					.getPosition().y);
			antennaSprites[i].draw(batch);
		}
		for(int i = 0; i < frameSprites.length; i ++)
		{
			// Each sprite is centered on its body using the half sizes from the constructor and
			// turned by the body angle converted to degrees.
			frameSprites[i].setRotation(frameBodies[i].getAngle() * MathUtils.radiansToDegrees);
			frameSprites[i].setPosition(frameBodies[i].getPosition().x - frameHalfWidths[i],
				frameBodies[i].getPosition().y - frameHalfHeights[i]);
			frameSprites[i].draw(batch);
		}
		headSprite.setRotation(headBody.getAngle() * MathUtils.radiansToDegrees);
		headSprite.setPosition(headBody.getPosition().x - headHalfWidth, headBody.getPosition().y -
			headHalfHeight);
		headSprite.draw(batch);
		for(int i = 0; i < wheelSprites.length; i ++)
		{
			wheelSprites[i].setRotation(wheels[i].getAngle() * MathUtils.radiansToDegrees);
			wheelSprites[i].setPosition(wheels[i].getPosition().x - wheelRadiiMeters[i],
				wheels[i].getPosition().y - wheelRadiiMeters[i]);
			wheelSprites[i].draw(batch);
		}
	}
	
	@Override
	public final float getAirScore()
	{
		// Returns airScore, which updatePhysics updates each call.
		return airScore;
	}
	
	@Override
	public final float getX()
	{
		// Before link 0 exists, these getters return 0.
		return (frameBodies[0] != null) ? frameBodies[0].getPosition().x : 0;
	}
	
	@Override
	public final float getY()
	{
		return (frameBodies[0] != null) ? frameBodies[0].getPosition().y : 0;
	}
	
	@Override
	public final float getAngle()
	{
		return (frameBodies[0] != null) ? frameBodies[0].getAngle() : 0;
	}
	
	@Override
	public final float getVelocityX()
	{
		return (frameBodies[0] != null) ? frameBodies[0].getLinearVelocity().x : 0;
	}
	
	@Override
	public final float getVelocityY()
	{
		return (frameBodies != null) ? frameBodies[0].getLinearVelocity().y : 0;
	}
	
	@Override
	public final boolean isCountingAirTime()
	{
		return countingAirTime;
	}
	
	@Override
	public final boolean hasStarted()
	{
		return started;
	}
	
	@Override
	public final boolean isCrashed()
	{
		return crashed;
	}
	
	@Override
	public final Body getRearWheel()
	{
		// Index 0 is the rearmost wheel, placed closest to link 0.
		return wheels[0];
	}
	
	@Override
	public final Body getFrontWheel()
	{
		// Index 2 is the wheel furthest along the chain.
		return wheels[2];
	}
	
	@Override
	public final void setMotorsEnabled(boolean active)
	{
		// Does nothing until createBodies has created all three wheel motors.
		if(wheelJoints[0] != null && wheelJoints[1] != null && wheelJoints[2] != null)
		{
			wheelJoints[0].enableMotor(active);
			wheelJoints[1].enableMotor(active);
			wheelJoints[2].enableMotor(active);
		}
	}
}
