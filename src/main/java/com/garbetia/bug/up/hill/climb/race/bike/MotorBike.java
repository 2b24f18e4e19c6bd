/*
 * Builds a physics-driven motorbike from Box2D bodies and joints, draws it with sprites, and acts
 * as the World's contact listener. The constructor calls applyTuning to fill per-type values from
 * the session's upgrade levels, loads sprites by index, and calls createBodies. The joint tree is
 * a frame (plus a second frame for type 4), two axle boxes on prismatic suspension, two wheels on
 * motor joints, and, except for type 2, a driver head; two antennas hang from the head, or from
 * the frame for type 2. Each step, updatePhysics drives the suspension motors and tracks air time,
 * and update turns input into wheel speed or frame torque. The contact callbacks keep the ground
 * counters that isAirborne, update and the particle emitters read, set the crash flag, and queue
 * coin and fuel bodies for removal; draw places each sprite at its body's pose.
 */
package com.garbetia.bug.up.hill.climb.race.bike;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.garbetia.bug.up.hill.climb.race.GameAssets;

/**
 * Extends PhysicsActor, and the constructor passes this object to World.setContactListener, so the
 * beginContact and endContact overrides here get every contact in that World. Pixel values from
 * the tuning are divided by 40 to get world units.
 */
public final class MotorBike extends PhysicsActor {
   /**
    * The World that every body and joint of this bike is created in; createAntennaJoint also reads
    * it.
    */
   private World physicsWorld;
   /**
    * Set by the "dead" ground contact in either callback and read by isCrashed. Only true is ever
    * written in this class.
    */
   private boolean crashed;
   /**
    * Current drive level. update raises it by throttleStep while input is held and lowers it by a
    * third of a step once input is released, so it follows input with a lag over several calls.
    */
   private float throttle;
   private boolean started;
   /**
    * Counts ground contacts that touch the frame, the back wheel or the head: each begin adds one
    * and each end takes one away. isAirborne needs this and frontGroundContacts to both be at or
    * below zero.
    */
   private int rearGroundContacts = 0;
   /**
    * True from the first airborne updatePhysics call until landing. While it is true, airTime
    * counts up and airScore is derived from it.
    */
   private boolean countingAirTime;
   private float airTime;
   private float airScore;
   /**
    * Throttle cap per type. Its check runs before the step is added, so throttle can pass it by up
    * to one throttleStep.
    */
   private float maxThrottle;
   private float wheelRestitution;
   private float chassisDensity;
   private float secondFrameDensity;
   private float angularDamping;
   /**
    * Used as the max torque of both wheel motor joints and of the type 4 frame pivot.
    */
   private float jointTorque;
   private float throttleStep;
   /**
    * A negative gain times the suspension translation gives the suspension motor speed, so the
    * motor always works against the current displacement.
    */
   private float motorSpeedGain;
   /**
    * Floor of the suspension motor force; motorForceScale adds a term on top of it that grows with
    * the square of the translation.
    */
   private float baseMotorForce;
   private float motorForceScale;
   /**
    * Pixel offset of the back axle to the left of the spawn x. createBodies also adds it when it
    * places the front axle.
    */
   private float backWheelOffsetX;
   /**
    * Pixel drop of both axles below the spawn y.
    */
   private float wheelOffsetY;
   /**
    * Ground-contact counter for the front: frame, front wheel and head contacts count here, so
    * frame and head contacts raise both counters.
    */
   private int frontGroundContacts = 0;
   /**
    * Local anchor on the frame (or on the second frame for type 4) for the head pivot, in world
    * units. The head body is also placed at the parent position plus this offset.
    */
   private float anchorAx;
   private float anchorAy;
   /**
    * Local anchor on the head body for the head pivot.
    */
   private float anchorBx;
   private float anchorBy;
   /**
    * Suspension offset and limit are kept in pixels. createBodies divides them by 40 before
    * passing them to createSlideJoint.
    */
   private float backSuspensionOffset;
   private float backSuspensionLimit;
   private float frontSuspensionOffset;
   private float frontSuspensionLimit;
   /**
    * World-unit drop of the frame below the spawn point. Only type 2 sets it to a value other than
    * zero.
    */
   private float bikeYOffset;
   private float backWheelDensity;
   private float backWheelRadius;
   private float frontWheelDensity;
   private float frontWheelRadius;
   /**
    * Entry 1 is drawn at the front wheel body and entry 0 at the back wheel body.
    */
   private Sprite[] wheelSprites2 = new Sprite[2];
   /**
    * These sprites keep their origin at their corner, so draw places the antenna body position at
    * that corner and rotates about it.
    */
   private Sprite[] antennaSprites = new Sprite[2];
   private float[] antennaHalfWidths;
   private float[] antennaHalfHeights;
   /**
    * Per-antenna anchor on the parent body (head, or frame for type 2). The x also offsets the
    * antenna's starting position.
    */
   private Vector2[] antennaAnchorsA = new Vector2[2];
   /**
    * Per-antenna anchor on the antenna body itself. Every type sets both to zero, so each antenna
    * pivots about its own origin.
    */
   private Vector2[] antennaAnchorsB = new Vector2[2];
   public Vector2 pivot;
   private float antennaWidth;
   private float antennaHeight;
   /**
    * Box bodies between the frame and the wheels. A prismatic joint links each one to its frame
    * body, and a motor joint links each wheel to it.
    */
   private Body backAxleBody;
   private Body frontAxleBody;
   private Body frontWheelBody;
   private Body backWheelBody;
   /**
    * Revolute joints with motors. update sets their speed and turns them on and off, and
    * setMotorsEnabled toggles them too.
    */
   private RevoluteJoint backWheelJoint;
   private RevoluteJoint frontWheelJoint;
   /**
    * Pivot between frame and head. It stays null for type 2, which is why every head-limit change
    * checks typeIndex first.
    */
   private RevoluteJoint headJoint;
   private PrismaticJoint backSuspension;
   private PrismaticJoint frontSuspension;
   /**
    * Half-range of the head swing in degrees. createBodies converts it to radians for a symmetric
    * limit.
    */
   private int headLimitDegrees;
   /**
    * Sign of the frame's spin and of the input, each as -1, 0 or 1. update compares them to decide
    * on extra air torque.
    */
   private int spinDirection;
   private float inputDirection;
   /**
    * Exists only for type 4. The front suspension and the head attach to it in place of the main
    * frame.
    */
   private Body secondFrameBody;
   private Sprite secondFrameSprite;
   private float secondFrameHalfHeight;
   private float secondFrameHalfWidth;
   /**
    * Start index into resources.carSprites for the two antenna sprites. The constructor's loop
    * leaves it two higher.
    */
   private int antennaSpriteIndex;
   /**
    * Start index for the two wheel sprites. Like antennaSpriteIndex, the loop advances it past the
    * entries it reads.
    */
   private int wheelSpriteIndex;
   private int driverSpriteIndex;

   /**
    * applyTuning must run first, because it fills the sprite indices used below. createBodies must
    * run before the bounds are built, because it creates the wheel bodies. A World keeps a single
    * contact listener, so this bike replaces any earlier one.
    */
   public MotorBike(World world, float x, float y, int type, String name) {
      this.antennaHalfWidths = new float[3];
      this.antennaHalfHeights = new float[3];
      this.typeIndex = type;
      this.typeName = name;
      this.physicsWorld = world;
      world.setContactListener(this);
      this.applyTuning(type);
      // Entry 0 of the type's sprite row is the main frame. The origin is set to the sprite centre
      // so the sprite turns about the same point that draw puts at the body centre.
      this.bodySprite = new Sprite(resources.carSprites[this.typeIndex][0]);
      this.bodySprite.setOrigin(this.bodySprite.getWidth() / 2.0F, this.bodySprite.getHeight() / 2.0F);
      // Only type 4 has a second frame, and it reads entry 1 of the row. For the other types these
      // fields stay null or zero, and draw and createBodies skip them by the same type check.
      if(type == 4) {
         this.secondFrameSprite = new Sprite(resources.carSprites[this.typeIndex][1]);
         this.secondFrameSprite.setOrigin(this.secondFrameSprite.getWidth() / 2.0F, this.secondFrameSprite.getHeight() / 2.0F);
         this.secondFrameHalfHeight = this.secondFrameSprite.getHeight() / 2.0F;
         this.secondFrameHalfWidth = this.secondFrameSprite.getWidth() / 2.0F;
      }

      // The head sprite is loaded for every type, but draw only shows it when typeIndex is not 2.
      this.headSprite = new Sprite(resources.carSprites[this.typeIndex][this.driverSpriteIndex]);
      this.headSprite.setOrigin(this.headSprite.getWidth() / 2.0F, this.headSprite.getHeight() / 2.0F);

      int i;
      for(i = 0; i < this.antennaSprites.length; ++i) {
         // The post-increment reads two consecutive sprite entries starting at the index from
         // applyTuning, for example 4 and 5 for type 0. It leaves the field two higher afterwards.
         this.antennaSprites[i] = new Sprite(resources.carSprites[type][this.antennaSpriteIndex++]);
         this.antennaSprites[i].setOrigin(0.0F, 0.0F);
         this.antennaHalfWidths[i] = this.antennaSprites[i].getWidth() / 2.0F;
         this.antennaHalfHeights[i] = this.antennaSprites[i].getHeight() / 2.0F;
      }

      // Reads two consecutive entries starting at wheelSpriteIndex. Type 0 reads 1 and 2, and type
      // 4 reads 5 and 6.
      for(i = 0; i < this.wheelSprites2.length; ++i) {
         this.wheelSprites2[i] = new Sprite(resources.carSprites[type][this.wheelSpriteIndex++]);
         GameAssets.setRegionOrigin(this.wheelSprites2[i]);
      }

      this.createBodies(x, y);
      // Turns the pixel radius into a world-unit half size. A radius of 23 gives 0.575, so the
      // bounds square below is 1.15 on a side.
      this.wheelHalfSizes[0] = this.frontWheelRadius / 40.0F;
      this.wheelHalfSizes[1] = this.backWheelRadius / 40.0F;
      // Each wheel's bounds is a square centred on the wheel body's position when it is built.
      // Index 0 is the front wheel and index 1 the back wheel, the same order as wheelHalfSizes.
      super.bounds[0] = new Rectangle(this.frontWheelBody.getPosition().x - wheelHalfSizes[0], this.frontWheelBody.getPosition().y - wheelHalfSizes[0], wheelHalfSizes[0] * 2.0F, wheelHalfSizes[0] * 2.0F);
      super.bounds[1] = new Rectangle(this.backWheelBody.getPosition().x - wheelHalfSizes[1], this.backWheelBody.getPosition().y - wheelHalfSizes[1], wheelHalfSizes[1] * 2.0F, wheelHalfSizes[1] * 2.0F);
      // draw fills these two vectors each frame with the bottom point of each wheel, so they are
      // allocated once here.
      this.points[0] = new Vector2();
      this.points[1] = new Vector2();
      // draw subtracts these half sizes from the body position so that each sprite is centred on
      // its body.
      this.halfWidth = this.bodySprite.getWidth() / 2.0F;
      this.halfHeight = this.bodySprite.getHeight() / 2.0F;
      this.headHalfWidth = this.headSprite.getWidth() / 2.0F;
      this.headHalfHeight = this.headSprite.getHeight() / 2.0F;
   }

   /**
    * Each case holds per-type tuning. Upgrade slot 0 feeds the wheel density, slot 1 the suspension
    * limit, and slot 2 the throttle and joint torque. Types other than 0, 1, 2 and 4 match no case
    * and leave every field at its default.
    */
   @Override
   final void applyTuning(int type) {
      switch(type) {
      case 0:
         // Upgrade slot 2 adds 2 to the cap per level. Level 2 gives 12.
         this.maxThrottle = 8.0F + session.getUpgradeLevel(type, 2) * 2.0F;
         this.wheelRestitution = 0.0F;
         this.chassisDensity = 2.0F;
         this.angularDamping = 0.0F;
         // Level 2 gives 15 + 11 = 26 torque for the wheel motors.
         this.jointTorque = 15.0F + 5.5F * session.getUpgradeLevel(type, 2);
         this.throttleStep = 10.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 47.0F;
         this.wheelOffsetY = 50.0F;
         // The integer division happens first. Level 3 gives 3 / 2 = 1, so the density is 3.0.
         this.backWheelDensity = 2.0F + session.getUpgradeLevel(type, 0) / 2;
         this.backWheelRadius = 23.0F;
         this.backSuspensionOffset = 0.0F;
         // The limit is in pixels and shrinks by 2 per level. Level 5 gives 40, which is 1.0 world
         // unit after the /40 in createBodies.
         this.backSuspensionLimit = 50.0F - 2.0F * session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         this.frontSuspensionLimit = 50.0F - 2.0F * session.getUpgradeLevel(type, 1);
         this.bikeYOffset = 0.0F;
         // The same integer division applies here. Level 3 gives 1.5 + 1 = 2.5.
         this.frontWheelDensity = 1.5F + session.getUpgradeLevel(type, 0) / 2;
         this.frontWheelRadius = 23.0F;
         this.frameShapeIndex = 0;
         this.headShapeIndex = 1;
         this.anchorAx = 1.6F;
         this.anchorAy = 0.0F;
         this.anchorBx = 0.0F;
         this.anchorBy = 0.0F;
         this.antennaSpriteIndex = 4;
         this.wheelSpriteIndex = 1;
         this.headLimitDegrees = 5;
         this.antennaWidth = 2.0F;
         this.antennaHeight = 4.0F;
         this.antennaAnchorsA[0] = new Vector2(-0.3F, 0.5F);
         this.antennaAnchorsA[1] = new Vector2(0.2F, 0.4F);
         this.antennaAnchorsB[0] = new Vector2(0.0F, 0.0F);
         this.antennaAnchorsB[1] = new Vector2(0.0F, 0.0F);
         this.driverSpriteIndex = 3;
         // Passed to createHeadBody. Type 1 is the only type that sets it false.
         this.headIsSensor = true;
         break;
      case 1:
         this.maxThrottle = 9.5F + session.getUpgradeLevel(type, 2) * 2.5F;
         this.wheelRestitution = 0.0F;
         this.chassisDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 12.0F + 5.0F * session.getUpgradeLevel(type, 2);
         this.throttleStep = 12.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 30.0F;
         this.wheelOffsetY = 40.0F;
         this.frameShapeIndex = 0;
         this.headShapeIndex = 1;
         this.backWheelDensity = 2.0F + session.getUpgradeLevel(type, 0) / 2;
         this.backWheelRadius = 30.0F;
         // No division here: the front density rises one full unit per level, so level 3 gives 5.
         this.frontWheelDensity = 2.0F + session.getUpgradeLevel(type, 0);
         this.frontWheelRadius = 19.0F;
         // Type 1 shrinks the limit by 7 per level. Level 5 gives 15 pixels, which is 0.375 world
         // units.
         this.frontSuspensionLimit = 50.0F - 7.0F * session.getUpgradeLevel(type, 1);
         this.backSuspensionOffset = 0.0F;
         this.backSuspensionLimit = 50.0F - 7.0F * session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         this.bikeYOffset = 0.0F;
         this.antennaWidth = 2.0F;
         this.antennaHeight = 4.0F;
         this.anchorAx = 1.7F;
         this.anchorAy = 0.4F;
         this.anchorBx = 0.0F;
         this.anchorBy = 0.0F;
         this.antennaSpriteIndex = 4;
         this.wheelSpriteIndex = 1;
         this.pivot = new Vector2();
         this.headLimitDegrees = 5;
         this.antennaAnchorsA[0] = new Vector2(-0.2F, 0.52F);
         this.antennaAnchorsA[1] = new Vector2(0.4F, 0.52F);
         this.antennaAnchorsB[0] = new Vector2(0.0F, 0.0F);
         this.antennaAnchorsB[1] = new Vector2(0.0F, 0.0F);
         this.driverSpriteIndex = 3;
         this.headIsSensor = false;
         break;
      case 2:
         this.maxThrottle = 16.0F + session.getUpgradeLevel(type, 2) * 2.0F;
         this.wheelRestitution = 0.0F;
         this.chassisDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 30.0F + 5.0F * session.getUpgradeLevel(type, 2);
         this.throttleStep = 12.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 40.0F;
         this.wheelOffsetY = 55.0F;
         // Float division here makes the density grow in quarter steps. Level 2 gives 4.5.
         this.backWheelDensity = 4.0F + session.getUpgradeLevel(type, 0) / 4.0F;
         this.backWheelRadius = 25.0F;
         this.frontWheelDensity = 4.0F + session.getUpgradeLevel(type, 0) / 4.0F;
         this.frontWheelRadius = 25.0F;
         this.backSuspensionLimit = 30.0F - 2.0F * session.getUpgradeLevel(type, 1);
         this.backSuspensionOffset = 0.0F;
         this.frontSuspensionLimit = 30.0F - 2.0F * session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         // Lowers the frame's spawn position by 0.2 world units; the axles and wheels are placed
         // from the unshifted spawn point.
         this.bikeYOffset = 0.2F;
         this.frameShapeIndex = 0;
         this.headShapeIndex = 1;
         // Type 2 has no head body, so its antennas are jointed to the frame in createBodies.
         this.antennaSpriteIndex = 3;
         this.wheelSpriteIndex = 1;
         this.anchorAx = -0.7F;
         this.anchorAy = 0.5F;
         this.anchorBx = 0.0F;
         this.anchorBy = 0.0F;
         this.headLimitDegrees = 0;
         this.antennaAnchorsA[0] = new Vector2(1.0F, 0.7F);
         this.antennaAnchorsA[1] = new Vector2(1.5F, 0.6F);
         this.antennaAnchorsB[0] = new Vector2(0.0F, 0.0F);
         this.antennaAnchorsB[1] = new Vector2(0.0F, 0.0F);
         this.antennaWidth = 2.0F;
         this.antennaHeight = 4.0F;
         this.driverSpriteIndex = 3;
         this.headIsSensor = true;
         break;
      case 4:
         this.maxThrottle = 11.0F + session.getUpgradeLevel(type, 2) * 1.5F;
         this.wheelRestitution = 0.0F;
         this.chassisDensity = 2.0F;
         this.secondFrameDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 16.0F + 4.0F * session.getUpgradeLevel(type, 2);
         this.throttleStep = 13.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         // A zero offset puts the back axle directly below the spawn x. The front axle then lands
         // at x - 7 + 90, which is x + 83 in pixels.
         this.backWheelOffsetX = 0.0F;
         this.wheelOffsetY = 40.0F;
         this.backWheelDensity = 2.0F + session.getUpgradeLevel(type, 0) / 2;
         this.backWheelRadius = 25.0F;
         this.frontWheelDensity = 2.0F + session.getUpgradeLevel(type, 0) / 2;
         this.frontWheelRadius = 25.0F;
         this.backSuspensionLimit = 50.0F - 2.0F * session.getUpgradeLevel(type, 1);
         this.backSuspensionOffset = 0.0F;
         this.frontSuspensionLimit = 50.0F - 2.0F * session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         this.bikeYOffset = 0.0F;
         this.frameShapeIndex = 0;
         // Type 4 is the only type that builds its head from shape index 2.
         this.headShapeIndex = 2;
         this.anchorAx = 0.8F;
         this.anchorAy = 0.2F;
         this.anchorBx = 0.0F;
         this.anchorBy = -0.3F;
         this.antennaSpriteIndex = 3;
         // Type 4 takes its wheel sprites from entries 5 and 6, its antennas from 3 and 4, and its
         // driver from 2.
         this.wheelSpriteIndex = 5;
         this.headLimitDegrees = 5;
         this.antennaWidth = 2.0F;
         this.antennaHeight = 4.0F;
         this.antennaAnchorsA[0] = new Vector2(-0.4F, 0.4F);
         this.antennaAnchorsA[1] = new Vector2(0.2F, 0.4F);
         this.antennaAnchorsB[0] = new Vector2(0.0F, 0.0F);
         this.antennaAnchorsB[1] = new Vector2(0.0F, 0.0F);
         this.driverSpriteIndex = 2;
         this.headIsSensor = true;
      }

   }

   @Override
   final void createBodies(float x, float y) {
      // The name strings given to these helpers ("frame", "backwheel", "frontwheel", "antenna")
      // are the same strings the contact handlers look for in fixture user data.
      frameBody = createVehicleBody(physicsWorld, chassisDensity, frameShapeIndex, bodySprite, "frame");
      // Pixel spawn coordinates divided by 40 become world units. A spawn at (400, 300) puts the
      // frame at (10, 7.5), minus bikeYOffset on y.
      frameBody.setTransform(x / 40.0F, y / 40.0F - bikeYOffset, 0.0F);
      frameBody.setAngularDamping(this.angularDamping);
      // Bullet mode makes Box2D use continuous collision for this fast body, so it does not pass
      // through thin ground between steps.
      frameBody.setBullet(true);
      if(this.typeIndex == 4) {
         // The post-increment passes the current frameShapeIndex. No later body reads it.
         secondFrameBody = createVehicleBody(physicsWorld, secondFrameDensity, frameShapeIndex++, secondFrameSprite, "Frame");
         // The second frame starts 1.75 world units ahead of the main frame and 0.2 below it.
         secondFrameBody.setTransform(frameBody.getPosition().x + 1.75F, frameBody.getPosition().y - 0.2F, 0.0F);
         secondFrameBody.setAngularDamping(angularDamping);
         secondFrameBody.setBullet(true);
         // Joins the two frames with a motor of jointTorque at zero speed, which resists relative
         // turning. The anchors are (1.1, -0.5) on the main frame and (-0.6, -0.4) on the second
         // frame. Collision between the two frames stays on.
         createPivotJoint(physicsWorld, frameBody, secondFrameBody, jointTorque, true, 1.1F, -0.5F, -0.6F, -0.4F, "frame");
      }

      BodyDef bodyDef = new BodyDef();
      bodyDef.type = BodyDef.BodyType.DynamicBody;
      bodyDef.position.set(new Vector2(x / 40.0F, y / 40.0F));
      physicsWorld.createBody(bodyDef);
      // The back axle position in pixels. For type 0 with spawn (400, 300) this is (353, 250).
      float backX = x - this.backWheelOffsetX;
      float backY = y - this.wheelOffsetY;
      this.backAxleBody = createBoxBody(physicsWorld, new Rectangle(backX, backY, 8.0F, 3.35F), "backwheel");
      // A vertical unit axis, so the suspension slides along the frame's local up direction.
      Vector2 backAxis = new Vector2(0.0F, 1.0F);
      backAxis.nor();
      // Both suspension values are converted from pixels to world units here. The joint is
      // anchored at the axle's world centre.
      this.backSuspension = createSlideJoint(physicsWorld, this.frameBody, this.backAxleBody, this.backAxleBody.getWorldCenter(), backAxis, this.backSuspensionOffset / 40.0F, this.backSuspensionLimit / 40.0F);
      if(this.typeIndex == 1 || this.typeIndex == 4) {
         // For types 1 and 4 these fixed limits are set after the joint is made, so they replace
         // whatever limits came from the tuning values.
         this.backSuspension.setLimits(-0.17453292F, 0.5235988F);
         this.backSuspension.enableLimit(true);
      }

      // The wheel is created at the same pixel point as its axle, so the motor joint joins them at
      // the wheel centre.
      this.backWheelBody = this.createBallBody(physicsWorld, this.backWheelRadius, this.backWheelDensity, this.wheelRestitution, backX, backY, "backwheel");
      this.backWheelBody.setUserData("Bike");
      this.backWheelBody.setAngularDamping(0.0F);
      // The motor's max torque is jointTorque. update sets its speed from the throttle.
      this.backWheelJoint = this.createMotorJoint(physicsWorld, this.backWheelBody, this.backAxleBody, this.jointTorque);
      // Front axle pixel x. For type 0 with spawn x 400 this is 47 + 400 - 7 = 440, which is 87
      // pixels ahead of the back axle at 353.
      float frontX = this.backWheelOffsetX + x - 7.0F;
      float frontY = y - this.wheelOffsetY;
      // Type 1 moves the front axle a further 60 pixels forward and 5 pixels down. With spawn
      // (400, 300) that is (483, 245).
      if(this.typeIndex == 1) {
         frontY = y - this.wheelOffsetY - 5.0F;
         frontX += 60.0F;
      } else if(this.typeIndex == 4) {
         frontX += 90.0F;
      }

      this.frontAxleBody = createBoxBody(physicsWorld, new Rectangle(frontX, frontY, 8.0F, 3.35F), "frontwheel");
      this.frontAxleBody.setUserData("Bike");
      Vector2 frontAxis = new Vector2(0.0F, 1.0F);
      frontAxis.nor();
      // For type 4 the front suspension hangs from the second frame, so the front wheel follows
      // that body and not the main frame.
      if(this.typeIndex == 4) {
         this.frontSuspension = createSlideJoint(physicsWorld, this.secondFrameBody, this.frontAxleBody, this.frontAxleBody.getWorldCenter(), frontAxis, this.frontSuspensionOffset / 40.0F, this.frontSuspensionLimit / 40.0F);
      } else {
         this.frontSuspension = createSlideJoint(physicsWorld, this.frameBody, this.frontAxleBody, this.frontAxleBody.getWorldCenter(), frontAxis, this.frontSuspensionOffset / 40.0F, this.frontSuspensionLimit / 40.0F);
      }

      this.frontWheelBody = this.createBallBody(physicsWorld, this.frontWheelRadius, this.frontWheelDensity, this.wheelRestitution, frontX, frontY, "frontwheel");
      this.frontWheelBody.setAngularDamping(0.0F);
      this.frontWheelJoint = this.createMotorJoint(physicsWorld, this.frontWheelBody, this.frontAxleBody, this.jointTorque);
      // type 2 has no driver head; its antennas hang from the frame instead
      if(this.typeIndex != 2) {
         this.headBody = createHeadBody(physicsWorld, this.headIsSensor, this.headShapeIndex);
         if(this.typeIndex == 4) {
            // The head is moved to the parent position plus the A anchor before the joint is made.
            // The joint's motor torque of 0 leaves it free to swing within its limits.
            this.headBody.setTransform(this.secondFrameBody.getTransform().getPosition().x + this.anchorAx, this.secondFrameBody.getTransform().getPosition().y + this.anchorAy, 0.0F);
            this.headBody.setUserData("DriverHead");
            this.headJoint = createPivotJoint(physicsWorld, this.secondFrameBody, this.headBody, 0.0F, false, this.anchorAx, this.anchorAy, this.anchorBx, this.anchorBy, "head");
         } else {
            this.headBody.setTransform(this.frameBody.getTransform().getPosition().x + this.anchorAx, this.frameBody.getTransform().getPosition().y + this.anchorAy, 0.0F);
            this.headBody.setUserData("DriverHead");
            this.headJoint = createPivotJoint(physicsWorld, this.frameBody, this.headBody, 0.0F, false, this.anchorAx, this.anchorAy, this.anchorBx, this.anchorBy, "head");
         }

         // Symmetric limits in radians. Five degrees gives about ±0.0873; type 2 would give zero,
         // but it never reaches this branch.
         this.headJoint.setLimits(-this.headLimitDegrees * MathUtils.degreesToRadians, this.headLimitDegrees * MathUtils.degreesToRadians);
         this.headJoint.enableLimit(true);
      }

      for(int i = 0; i < this.antennaBodies.length; ++i) {
         if(this.typeIndex == 2) {
            this.antennaBodies[i] = createLightBox(physicsWorld, new Rectangle(this.frameBody.getTransform().getPosition().x + this.antennaAnchorsA[i].x, this.frameBody.getTransform().getPosition().y + this.antennaAnchorsB[i].y, this.antennaWidth, this.antennaHeight), "antenna");
            this.antennaBodies[i].setUserData("Antenna");
            this.antennaJoints[i] = this.createAntennaJoint(this.frameBody, this.antennaBodies[i], i, this.antennaAnchorsA[i], this.antennaAnchorsB[i]);
         } else {
            this.antennaBodies[i] = createLightBox(physicsWorld, new Rectangle(this.headBody.getTransform().getPosition().x + this.antennaAnchorsA[i].x, this.headBody.getTransform().getPosition().y + this.antennaAnchorsB[i].y, this.antennaWidth, this.antennaHeight), "antenna");
            this.antennaBodies[i].setUserData("Antenna");
            this.antennaJoints[i] = this.createAntennaJoint(this.headBody, this.antennaBodies[i], i, this.antennaAnchorsA[i], this.antennaAnchorsB[i]);
         }

         // Each antenna may swing about ±10° (in radians) on a joint whose motor has zero torque,
         // so it flops freely within that range.
         this.antennaJoints[i].setLimits(-0.17453292F, 0.17453292F);
         this.antennaJoints[i].enableLimit(true);
      }
   }

   /**
    * Used for the type 4 frame-to-frame joint and for the head joint. The call to initialize sets
    * the reference angle from the two bodies' current angles, and the local anchors are then
    * overwritten with the given values. enableLimit turns the definition's default range on; the
    * head code widens it afterwards with setLimits.
    */
   private static RevoluteJoint createPivotJoint(World world, Body bodyA, Body bodyB, float maxMotorTorque, boolean collideConnected, float anchorAx, float anchorAy, float anchorBx, float anchorBy, String jointName) {
      RevoluteJointDef def;
      (def = new RevoluteJointDef()).initialize(bodyA, bodyB, bodyB.getWorldCenter());
      def.enableMotor = true;
      def.motorSpeed = 0.0F;
      def.maxMotorTorque = maxMotorTorque;
      def.collideConnected = collideConnected;
      def.enableLimit = true;
      if(jointName.equals("frame")) {
         def.localAnchorA.set(anchorAx, anchorAy);
         def.localAnchorB.set(anchorBx, anchorBy);
      } else {
         def.localAnchorA.set(anchorAx, anchorAy);
         def.localAnchorB.set(anchorBx, anchorBy);
      }

      return (RevoluteJoint)world.createJoint(def);
   }

   /**
    * Builds a joint whose motor has zero torque and whose connected bodies do not collide, so the
    * antenna does not push against its own parent. The anchor given to initialize is replaced by
    * the local anchors.
    */
   private RevoluteJoint createAntennaJoint(Body parent, Body antenna, int index, Vector2 anchorA, Vector2 anchorB) {
      RevoluteJointDef def;
      (def = new RevoluteJointDef()).initialize(parent, antenna, new Vector2());
      def.enableMotor = true;
      def.motorSpeed = 0.0F;
      def.maxMotorTorque = 0.0F;
      def.collideConnected = false;
      if(index == 0) {
         def.localAnchorA.set(anchorA.x, anchorA.y);
         def.localAnchorB.set(anchorB.x, anchorB.y);
      } else {
         def.localAnchorA.set(anchorA.x, anchorA.y);
         def.localAnchorB.set(anchorB.x, anchorB.y);
      }

      return (RevoluteJoint)this.physicsWorld.createJoint(def);
   }

   @Override
   public final void updatePhysics() {
      // suspension force grows with the square of the compression
      this.frontSuspension.setMaxMotorForce((float)(this.baseMotorForce + this.motorForceScale * Math.pow(this.frontSuspension.getJointTranslation(), 2.0D)));
      // With a translation of 0.25 the motor speed is -4 × 0.25 = -1, which drives the axle back
      // toward zero, much like a spring.
      this.frontSuspension.setMotorSpeed(this.motorSpeedGain * this.frontSuspension.getJointTranslation());
      this.backSuspension.setMaxMotorForce((float)(this.baseMotorForce + this.motorForceScale * Math.pow(this.backSuspension.getJointTranslation(), 2.0D)));
      this.backSuspension.setMotorSpeed(this.motorSpeedGain * this.backSuspension.getJointTranslation());
      // Air-time tracking runs only once started is set and the bike is not flipped. Each
      // call made while isAirborne() holds adds 0.03. The first such call resets the timer to 0
      // and enters the state.
      if(!this.started || this.flipped) {
         this.countingAirTime = false;
      } else {
         if(this.isAirborne()) {
            this.airTime += 0.03F;
            if(!this.countingAirTime) {
               this.airTime = 0.0F;
               this.airScore = 0.0F;
               this.countingAirTime = true;
            }
         }

         if(this.countingAirTime) {
            if(this.isAirborne()) {
               // After 0.5, the score grows 1/1.4 per unit. For example, a time of 1.2 gives (1.2 -
               // 0.5) / 1.4 = 0.5.
               if(airTime > 0.5F) {
                  airScore = airTime - 0.5F;
                  airScore /= 1.4F;
               }
            } else if(countingAirTime) {
               // Landing ends the state and clears the score, so getAirScore returns 0 while the
               // bike is on the ground.
               countingAirTime = false;
               airScore = 0.0F;
            }
         }

      }
   }

   @Override
   public final void beginContact(Contact contact) {
      // Box2D calls this during the world step whenever two fixtures start touching. The user data
      // of both fixtures selects the branches below.
      Fixture fixtureA = contact.getFixtureA();
      Fixture fixtureB = contact.getFixtureB();
      Object userDataA = fixtureA.getUserData();
      Object userDataB = fixtureB.getUserData();
      // This is set on the first contact that begins while isAirborne() holds. Nothing in this
      // class clears it afterwards.
      if (!started && isAirborne()) {
         started = true;
      }

      // Ground bookkeeping needs both fixtures to carry String user data. Any other contact skips
      // straight to the pickup check.
      if (userDataA != null && userDataA instanceof String && userDataB != null && userDataB instanceof String) {
         boolean frameHit = matchesEither(userDataA, userDataB, "frame");
         boolean backWheelHit = matchesEither(userDataA, userDataB, "backwheel");
         boolean frontWheelHit = matchesEither(userDataA, userDataB, "frontwheel");
         boolean headHit = matchesEither(userDataA, userDataB, "head");
         boolean groundHit = matchesEither(userDataA, userDataB, "ground");
         if (groundHit) {
            // A contact with the frame or head raises both counters, so a bike lying on its frame
            // is not airborne.
            if ((frameHit || backWheelHit || headHit)) {
               rearGroundContacts++;
            }
            if ((frameHit || frontWheelHit || headHit)) {
               frontGroundContacts++;
            }
            if (backWheelHit) {
               // rearWheelContacts counts back-wheel ground contacts. The particle emitter at
               // index 1 follows whether it is above zero, and only when active is set.
               rearWheelContacts = rearWheelContacts + 1;
               if (active) {
                  particles.setEmitterActive(1, isRearWheelGrounded());
               }
            }
            if (frontWheelHit) {
               frontWheelContacts = frontWheelContacts + 1;
               if (active) {
                  particles.setEmitterActive(0, isFrontWheelGrounded());
               }
            }
            // This needs one fixture named "dead" and the other named "ground". It widens the head
            // swing to -45°..+5° in radians. endContact repeats the same step, so the end of that
            // contact also sets crashed.
            if (matchesEither(userDataA, userDataB, "dead")) {
               if (typeIndex != 2) {
                  headJoint.setLimits(-0.7853982F, 0.08726646F);
               }
               crashed = true;
            }
         }
      }

      // pick up coins and fuel touched by any part of the bike
      if (userDataA != null && userDataA instanceof String && userDataB != null && userDataB instanceof String
          && (matchesPrefix(userDataA, userDataB, "coin") || matchesPrefix(userDataA, userDataB, "fuel"))
          && (matchesEither(userDataA, userDataB, "frontwheel") || matchesEither(userDataA, userDataB, "backwheel")
          || matchesEither(userDataA, userDataB, "frame") || matchesEither(userDataA, userDataB, "head")
          || matchesEither(userDataA, userDataB, "antenna"))) {
         // Picks which body to queue. When neither prefix check returns 0, fixture B's body is
         // queued; otherwise fixture A's body is queued.
         if (prefixIndex(userDataA, userDataB, "coin") != 0 && prefixIndex(userDataA, userDataB, "fuel") != 0) {
            queueRemoval(fixtureB.getBody());
         } else {
            queueRemoval(fixtureA.getBody());
         }
      }

   }

   @Override
   public final void endContact(Contact contact) {
      Fixture fixtureA = contact.getFixtureA();
      Fixture fixtureB = contact.getFixtureB();
      Object userDataA = fixtureA.getUserData();
      Object userDataB = fixtureB.getUserData();
      if (userDataA != null && userDataA instanceof String && userDataB != null && userDataB instanceof String) {
         boolean frameHit = matchesEither(userDataA, userDataB, "frame");
         boolean backWheelHit = matchesEither(userDataA, userDataB, "backwheel");
         boolean frontWheelHit = matchesEither(userDataA, userDataB, "frontwheel");
         boolean headHit = matchesEither(userDataA, userDataB, "head");
         boolean groundHit = matchesEither(userDataA, userDataB, "ground");
         if (groundHit) {
            if ((frameHit || backWheelHit || headHit)) {
               // Decrements match the increments in beginContact, so the counters go back to zero
               // once every ground contact has ended.
               rearGroundContacts--;
            }
            if ((frameHit || frontWheelHit || headHit)) {
               frontGroundContacts--;
            }
            if (backWheelHit) {
               rearWheelContacts = rearWheelContacts - 1;
               if (active) {
                  particles.setEmitterActive(1, isRearWheelGrounded());
               }
            }
            if (frontWheelHit) {
               frontWheelContacts = frontWheelContacts - 1;
               if (active) {
                  particles.setEmitterActive(0, isFrontWheelGrounded());
               }
            }
            if (matchesEither(userDataA, userDataB, "dead")) {
               if (typeIndex != 2) {
                  headJoint.setLimits(-0.7853982F, 0.08726646F);
               }
               crashed = true;
            }
         }
      }
   }

   /**
    * The sign of dir sets the drive direction. Throttle rises by throttleStep per call while
    * below maxThrottle, so it can overshoot by up to one step. For example, type 0 at level 0 has
    * max 8 and step 10.5, giving 10.5 after one call.
    */
   @Override
   public final void update(float dir) {
      if (dir != 0.0F) {
         // Both wheel motors are turned on at every call that has input. A setMotorsEnabled(false)
         // therefore lasts only until the next nonzero input.
         this.backWheelJoint.enableMotor(true);
         this.frontWheelJoint.enableMotor(true);
         if (this.throttle < this.maxThrottle) {
            this.throttle = this.throttle + this.throttleStep;
         }
         
         // With throttle 10.5 and dir 1, the motor speed is π × 10.5 / 2 ≈ 16.49.
         float motorSpeed = MathUtils.PI * this.throttle * dir * 0.5F;
         this.backWheelJoint.setMotorSpeed(motorSpeed);
         this.frontWheelJoint.setMotorSpeed(motorSpeed);
      } else {
         if (this.throttle > 0.0F) {
            // Release lowers the throttle by a third of a step per call. For type 0 this goes
            // 10.5, 7, 3.5, 0. When the step does not divide evenly, the value can dip just below
            // zero, and the next call resets it to 0.
            this.throttle = this.throttle - this.throttleStep / 3.0F;
         } else if (this.throttle < 0.0F) {
            this.throttle = 0.0F;
         }
         
         // With the motors off the wheels roll freely, and no motor braking is applied.
         this.backWheelJoint.enableMotor(false);
         this.frontWheelJoint.enableMotor(false);
      }

      // no wheel touches the ground: the input rotates the frame instead
      if (this.frontWheelContacts <= 0 && this.rearWheelContacts <= 0) {
         // Torque is added only while the frame spins slower than 1.5 rad/s, which caps how fast
         // input can spin the bike in the air.
         if (Math.abs(this.frameBody.getAngularVelocity()) < 1.5F) {
            this.frameBody.applyTorque(this.directionToSpeed(dir), true);
         }

         // A zero angular velocity divides 0 by 0, and the NaN cast gives 0. The same holds for
         // the input when dir is 0.
         this.spinDirection = (int)(this.frameBody.getAngularVelocity() / Math.abs(this.frameBody.getAngularVelocity()));
         this.inputDirection = (int)(dir / Math.abs(dir));
         // A second torque is added when the spin sign differs from the input sign. For example, a
         // frame spinning at -1.0 rad/s with dir 1 gets torque twice in one call, first because
         // 1.0 < 1.5 and then because -1 differs from 1.
         if (this.spinDirection != this.inputDirection) {
            this.frameBody.applyTorque(this.directionToSpeed(dir), true);
         }
      }

      if (active && this.particles.enabled) {
         // The emitters take the frame's horizontal velocity, and this only runs while active is
         // set and the particles are enabled.
         this.particles.updateEmitters(this.frameBody.getLinearVelocity().x);
      }
   }

   @Override
   public final float getX() {
      // Returns 0 until createBodies has made the frame, since the getters may be called before
      // that.
      return frameBody != null ? frameBody.getPosition().x : 0.0F;
   }

   @Override
   public final float getY() {
      return frameBody != null ? frameBody.getPosition().y : 0.0F;
   }

   @Override
   public final float getAngle() {
      return frameBody != null ? frameBody.getAngle() : 0.0F;
   }

   @Override
   public final float getVelocityX() {
      return frameBody != null ? frameBody.getLinearVelocity().x : 0.0F;
   }

   @Override
   public final float getVelocityY() {
      return frameBody != null ? frameBody.getLinearVelocity().y : 0.0F;
   }

   @Override
   public final void setMotorsEnabled(boolean active) {
      // The null check covers calls made before createBodies has made the wheel joints.
      if (this.backWheelJoint != null && this.frontWheelJoint != null) {
         this.backWheelJoint.enableMotor(active);
         this.frontWheelJoint.enableMotor(active);
      }
   }

   @Override
   public final boolean isAirborne() {
      // Both counters are read with <= rather than ==, so a counter that has gone below zero still
      // counts as off the ground.
      return frontGroundContacts <= 0 && rearGroundContacts <= 0;
   }

   private boolean isRearWheelGrounded() {
      return this.rearWheelContacts > 0;
   }

   private boolean isFrontWheelGrounded() {
      return this.frontWheelContacts > 0;
   }

   @Override
   public final void draw(SpriteBatch batch) {
      // The draw order sets the layering: effects, frame, antenna 1, second frame, head, antenna
      // 0, front wheel, then back wheel. Sprites take degrees.
      this.points[0].set(this.frontWheelBody.getPosition().x, this.frontWheelBody.getPosition().y - this.wheelHalfSizes[0]);
      this.points[1].set(this.backWheelBody.getPosition().x, this.backWheelBody.getPosition().y - this.wheelHalfSizes[1]);
      if (this.active) {
         this.particles.drawEffects(this.points, batch);
      }
      this.bodySprite.setRotation(this.frameBody.getAngle() * MathUtils.radiansToDegrees);
      this.bodySprite.setPosition(this.frameBody.getPosition().x - this.halfWidth, this.frameBody.getPosition().y - this.halfHeight);
      this.bodySprite.draw(batch);
      this.antennaSprites[1].setRotation(this.antennaBodies[1].getAngle() * MathUtils.radiansToDegrees);
      // No half-size is subtracted here, because the antenna sprite's origin is its corner.
      this.antennaSprites[1].setPosition(this.antennaBodies[1].getPosition().x, this.antennaBodies[1].getPosition().y);
      this.antennaSprites[1].draw(batch);
      if (this.typeIndex == 4) {
         this.secondFrameSprite.setRotation(this.secondFrameBody.getAngle() * MathUtils.radiansToDegrees);
         this.secondFrameSprite.setPosition(this.secondFrameBody.getPosition().x - this.secondFrameHalfWidth, this.secondFrameBody.getPosition().y - this.secondFrameHalfHeight);
         this.secondFrameSprite.draw(batch);
      }
      if (this.typeIndex != 2) {
         this.headSprite.setRotation(this.headBody.getAngle() * MathUtils.radiansToDegrees);
         this.headSprite.setPosition(this.headBody.getPosition().x - this.headHalfWidth, this.headBody.getPosition().y - this.headHalfHeight);
         this.headSprite.draw(batch);
      }
      this.antennaSprites[0].setRotation(this.antennaBodies[0].getAngle() * MathUtils.radiansToDegrees);
      this.antennaSprites[0].setPosition(this.antennaBodies[0].getPosition().x, this.antennaBodies[0].getPosition().y);
      this.antennaSprites[0].draw(batch);
      // Sprite entry 1 goes with the front wheel and entry 0 with the back wheel, and each uses
      // the matching wheelHalfSizes entry.
      this.wheelSprites2[1].setRotation(this.frontWheelBody.getAngle() * MathUtils.radiansToDegrees);
      this.wheelSprites2[1].setPosition(this.frontWheelBody.getPosition().x - this.wheelHalfSizes[0], this.frontWheelBody.getPosition().y - this.wheelHalfSizes[0]);
      this.wheelSprites2[1].draw(batch);
      this.wheelSprites2[0].setRotation(this.backWheelBody.getAngle() * MathUtils.radiansToDegrees);
      this.wheelSprites2[0].setPosition(this.backWheelBody.getPosition().x - this.wheelHalfSizes[1], this.backWheelBody.getPosition().y - this.wheelHalfSizes[1]);
      this.wheelSprites2[0].draw(batch);
   }

   @Override
   public final float getAirScore() {
      // Zero unless updatePhysics has counted more than 0.5 of air time in the current jump; it
      // goes back to 0 on landing.
      return this.airScore;
   }

   @Override
   public final boolean isCountingAirTime() {
      // This reports the air-time flag.
      return countingAirTime;
   }

   @Override
   public final boolean hasStarted() {
      // This reports started.
      return started;
   }

   @Override
   public final boolean isCrashed() {
      // Once set by a "dead" ground contact, this stays true for the life of the object.
      return crashed;
   }

   @Override
   public final Body getRearWheel() {
      // This returns the back wheel. getFrontWheel returns the front wheel.
      return this.backWheelBody;
   }

   @Override
   public final Body getFrontWheel() {
      // The front wheel body made in createBodies, or null if it is called before that.
      return this.frontWheelBody;
   }
}
