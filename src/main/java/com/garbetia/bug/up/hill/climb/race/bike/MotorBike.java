package com.garbetia.bug.up.hill.climb.race.bike;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

public final class MotorBike extends PhysicsActor {
   private World world2;
   private boolean isDead;
   private float throttle;
   private boolean hasBeenAirborne;
   private int rearGroundContacts = 0;
   private boolean inWheelie;
   private float wheelieTime;
   private float leanAmount;
   private float maxThrottle;
   private float wheelFriction;
   private float chassisDensity;
   private float secondFrameDensity;
   private float angularDamping;
   private float jointTorque;
   private float throttleStep;
   private float motorSpeedGain;
   private float baseMotorForce;
   private float motorForceScale;
   private float backWheelOffsetX;
   private float wheelOffsetY;
   private int frontGroundContacts = 0;
   private float anchorAx;
   private float anchorAy;
   private float anchorBx;
   private float anchorBy;
   private float backSuspensionOffset;
   private float backSuspensionLimit;
   private float frontSuspensionOffset;
   private float frontSuspensionLimit;
   private float bikeYOffset;
   private float backWheelRadius;
   private float backWheelSize;
   private float frontWheelRadius;
   private float frontWheelSize;
   private Sprite[] wheelSprites2 = new Sprite[2];
   private Sprite[] antennaSprites = new Sprite[2];
   private float[] halfWidths;
   private float[] halfHeights;
   private Vector2[] antennaAnchorsA = new Vector2[2];
   private Vector2[] antennaAnchorsB = new Vector2[2];
   public Vector2 pivot;
   private float antennaWidth;
   private float antennaHeight;
   private Body backAxleBody;
   private Body frontAxleBody;
   private Body frontWheelBody;
   private Body backWheelBody;
   private RevoluteJoint backWheelJoint;
   private RevoluteJoint frontWheelJoint;
   private RevoluteJoint headJoint;
   private PrismaticJoint backSuspension;
   private PrismaticJoint frontSuspension;
   private int headLimitDegrees;
   private int spinDirection;
   private float inputDirection;
   private Body secondFrameBody;
   private Sprite secondFrameSprite;
   private float secondFrameHalfHeight;
   private float secondFrameHalfWidth;
   private int antennaSpriteIndex;
   private int wheelSpriteIndex;
   private int driverSpriteIndex;

   /**
    * setState must run first, because it fills the sprite indices used below. applyImpulse must
    * run before the bounds are built, because it creates the wheel bodies. A World keeps a single
    * contact listener, so this bike replaces any earlier one.
    */
   public MotorBike(World world, float x, float y, int type, String name) {
      this.halfWidths = new float[3];
      this.halfHeights = new float[3];
      this.fixtureIndex = type;
      this.typeName = name;
      this.world2 = world;
      world.setContactListener(this);
      this.setState(type);
      this.bodySprite = new Sprite(resources.carSprites[this.fixtureIndex][0]);
      this.bodySprite.setOrigin(this.bodySprite.getWidth() / 2.0F, this.bodySprite.getHeight() / 2.0F);
      if(type == 4) {
         this.secondFrameSprite = new Sprite(resources.carSprites[this.fixtureIndex][1]);
         this.secondFrameSprite.setOrigin(this.secondFrameSprite.getWidth() / 2.0F, this.secondFrameSprite.getHeight() / 2.0F);
         this.secondFrameHalfHeight = this.secondFrameSprite.getHeight() / 2.0F;
         this.secondFrameHalfWidth = this.secondFrameSprite.getWidth() / 2.0F;
      }

      this.wheelSprite = new Sprite(resources.carSprites[this.fixtureIndex][this.driverSpriteIndex]);
      this.wheelSprite.setOrigin(this.wheelSprite.getWidth() / 2.0F, this.wheelSprite.getHeight() / 2.0F);

      int i;
      for(i = 0; i < this.antennaSprites.length; ++i) {
         // The post-increment reads two consecutive sprite entries starting at the index from
         // setState, for example 4 and 5 for type 0. It leaves the field two higher afterwards.
         this.antennaSprites[i] = new Sprite(resources.carSprites[type][this.antennaSpriteIndex++]);
         this.antennaSprites[i].setOrigin(0.0F, 0.0F);
         this.halfWidths[i] = this.antennaSprites[i].getWidth() / 2.0F;
         this.halfHeights[i] = this.antennaSprites[i].getHeight() / 2.0F;
      }

      for(i = 0; i < this.wheelSprites2.length; ++i) {
         // Wheel sprites come from index 1 and 2 for types 0–2, and from 5 and 6 for type 4.
         this.wheelSprites2[i] = new Sprite(resources.carSprites[type][this.wheelSpriteIndex++]);
         GameAssets.setRegionOrigin(this.wheelSprites2[i]);
      }

      this.applyImpulse(x, y);
      // The wheel half-size is in world units (pixels / 40). For example, 23 / 40 = 0.575, giving
      // a bounds square of side 1.15.
      this.angles[0] = this.frontWheelSize / 40.0F;
      this.angles[1] = this.backWheelSize / 40.0F;
      super.bounds[0] = new Rectangle(this.frontWheelBody.getPosition().x - angles[0], this.frontWheelBody.getPosition().y - angles[0], angles[0] * 2.0F, angles[0] * 2.0F);
      super.bounds[1] = new Rectangle(this.backWheelBody.getPosition().x - angles[1], this.backWheelBody.getPosition().y - angles[1], angles[1] * 2.0F, angles[1] * 2.0F);
      this.points[0] = new Vector2();
      this.points[1] = new Vector2();
      this.halfWidth = this.bodySprite.getWidth() / 2.0F;
      this.halfHeight = this.bodySprite.getHeight() / 2.0F;
      this.posX = this.wheelSprite.getWidth() / 2.0F;
      this.posY = this.wheelSprite.getHeight() / 2.0F;
   }

   /**
    * Each case holds per-type tuning. Upgrade slot 0 feeds the wheel radius, slot 1 the suspension
    * limit, and slot 2 the throttle and joint torque. Types other than 0, 1, 2 and 4 match no case
    * and leave every field at its default.
    */
   @Override
   final void setState(int type) {
      switch(type) {
      case 0:
         this.maxThrottle = 8.0F + (float)session.getUpgradeLevel(type, 2) * 2.0F;
         this.wheelFriction = 0.0F;
         this.chassisDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 15.0F + 5.5F * (float)session.getUpgradeLevel(type, 2);
         this.throttleStep = 10.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 47.0F;
         this.wheelOffsetY = 50.0F;
         // The integer division happens before the float cast. Level 3 gives 3 / 2 = 1, so the
         // radius is 3.0.
         this.backWheelRadius = 2.0F + (float)(session.getUpgradeLevel(type, 0) / 2);
         this.backWheelSize = 23.0F;
         this.backSuspensionOffset = 0.0F;
         // The limit is in pixels and shrinks by 2 per level. Level 5 gives 40, which is 1.0 world
         // unit after the /40 in applyImpulse.
         this.backSuspensionLimit = 50.0F - 2.0F * (float)session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         this.frontSuspensionLimit = 50.0F - 2.0F * (float)session.getUpgradeLevel(type, 1);
         this.bikeYOffset = 0.0F;
         this.frontWheelRadius = 1.5F + (float)(session.getUpgradeLevel(type, 0) / 2);
         this.frontWheelSize = 23.0F;
         this.stage = 0;
         this.level = 1;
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
         this.dead = true;
         break;
      case 1:
         this.maxThrottle = 9.5F + (float)session.getUpgradeLevel(type, 2) * 2.5F;
         this.wheelFriction = 0.0F;
         this.chassisDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 12.0F + 5.0F * (float)session.getUpgradeLevel(type, 2);
         this.throttleStep = 12.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 30.0F;
         this.wheelOffsetY = 40.0F;
         this.stage = 0;
         this.level = 1;
         this.backWheelRadius = 2.0F + (float)(session.getUpgradeLevel(type, 0) / 2);
         this.backWheelSize = 30.0F;
         this.frontWheelRadius = 2.0F + (float)session.getUpgradeLevel(type, 0);
         this.frontWheelSize = 19.0F;
         // Type 1 shrinks the limit by 7 per level, so level 5 gives 15.
         this.frontSuspensionLimit = 50.0F - 7.0F * (float)session.getUpgradeLevel(type, 1);
         this.backSuspensionOffset = 0.0F;
         this.backSuspensionLimit = 50.0F - 7.0F * (float)session.getUpgradeLevel(type, 1);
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
         // Only type 1 assigns pivot here.
         this.pivot = new Vector2();
         this.headLimitDegrees = 5;
         this.antennaAnchorsA[0] = new Vector2(-0.2F, 0.52F);
         this.antennaAnchorsA[1] = new Vector2(0.4F, 0.52F);
         this.antennaAnchorsB[0] = new Vector2(0.0F, 0.0F);
         this.antennaAnchorsB[1] = new Vector2(0.0F, 0.0F);
         this.driverSpriteIndex = 3;
         this.dead = false;
         break;
      case 2:
         this.maxThrottle = 16.0F + (float)session.getUpgradeLevel(type, 2) * 2.0F;
         this.wheelFriction = 0.0F;
         this.chassisDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 30.0F + 5.0F * (float)session.getUpgradeLevel(type, 2);
         this.throttleStep = 12.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 40.0F;
         this.wheelOffsetY = 55.0F;
         // Float division here makes the radius grow in quarter steps. Level 2 gives 4.5.
         this.backWheelRadius = 4.0F + (float)session.getUpgradeLevel(type, 0) / 4.0F;
         this.backWheelSize = 25.0F;
         this.frontWheelRadius = 4.0F + (float)session.getUpgradeLevel(type, 0) / 4.0F;
         this.frontWheelSize = 25.0F;
         this.backSuspensionLimit = 30.0F - 2.0F * (float)session.getUpgradeLevel(type, 1);
         this.backSuspensionOffset = 0.0F;
         this.frontSuspensionLimit = 30.0F - 2.0F * (float)session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         this.bikeYOffset = 0.2F;
         this.stage = 0;
         this.level = 1;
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
         this.dead = true;
         break;
      case 4:
         this.maxThrottle = 11.0F + (float)session.getUpgradeLevel(type, 2) * 1.5F;
         this.wheelFriction = 0.0F;
         this.chassisDensity = 2.0F;
         this.secondFrameDensity = 2.0F;
         this.angularDamping = 0.0F;
         this.jointTorque = 16.0F + 4.0F * (float)session.getUpgradeLevel(type, 2);
         this.throttleStep = 13.5F;
         this.motorSpeedGain = -4.0F;
         this.baseMotorForce = 90.0F;
         this.motorForceScale = 800.0F;
         this.backWheelOffsetX = 0.0F;
         this.wheelOffsetY = 40.0F;
         this.backWheelRadius = 2.0F + (float)(session.getUpgradeLevel(type, 0) / 2);
         this.backWheelSize = 25.0F;
         this.frontWheelRadius = 2.0F + (float)(session.getUpgradeLevel(type, 0) / 2);
         this.frontWheelSize = 25.0F;
         this.backSuspensionLimit = 50.0F - 2.0F * (float)session.getUpgradeLevel(type, 1);
         this.backSuspensionOffset = 0.0F;
         this.frontSuspensionLimit = 50.0F - 2.0F * (float)session.getUpgradeLevel(type, 1);
         this.frontSuspensionOffset = 0.0F;
         this.bikeYOffset = 0.0F;
         this.stage = 0;
         this.level = 2;
         this.anchorAx = 0.8F;
         this.anchorAy = 0.2F;
         this.anchorBx = 0.0F;
         this.anchorBy = -0.3F;
         this.antennaSpriteIndex = 3;
         this.wheelSpriteIndex = 5;
         this.headLimitDegrees = 5;
         this.antennaWidth = 2.0F;
         this.antennaHeight = 4.0F;
         this.antennaAnchorsA[0] = new Vector2(-0.4F, 0.4F);
         this.antennaAnchorsA[1] = new Vector2(0.2F, 0.4F);
         this.antennaAnchorsB[0] = new Vector2(0.0F, 0.0F);
         this.antennaAnchorsB[1] = new Vector2(0.0F, 0.0F);
         this.driverSpriteIndex = 2;
         this.dead = true;
      }

   }

   @Override
   final void applyImpulse(float x, float y) {
      // Spawn coordinates arrive in pixels and are divided by 40 for Box2D. Bullet mode gives the
      // frame continuous collision against fast tunnelling.
      secondaryBody = createVehicleBody(world2, chassisDensity, stage, bodySprite, "frame");
      secondaryBody.setTransform(x / 40.0F, y / 40.0F - bikeYOffset, 0.0F);
      secondaryBody.setAngularDamping(this.angularDamping);
      secondaryBody.setBullet(true);
      if(this.fixtureIndex == 4) {
         // The post-increment passes the current stage and raises it for later bodies.
         secondFrameBody = createVehicleBody(world2, secondFrameDensity, stage++, secondFrameSprite, "Frame");
         // The second frame sits 1.75 right of and 0.2 below the main frame, in world units.
         secondFrameBody.setTransform(secondaryBody.getPosition().x + 1.75F, secondaryBody.getPosition().y - 0.2F, 0.0F);
         secondFrameBody.setAngularDamping(angularDamping);
         secondFrameBody.setBullet(true);
         // The two frames may collide with each other, and jointTorque resists their relative
         // turn.
         createPivotJoint(world2, secondaryBody, secondFrameBody, jointTorque, true, 1.1F, -0.5F, -0.6F, -0.4F, "frame");
      }

      BodyDef bodyDef = new BodyDef();
      bodyDef.type = BodyDef.BodyType.DynamicBody;
      bodyDef.position.set(new Vector2(x / 40.0F, y / 40.0F));
      world2.createBody(bodyDef);
      // The wheel and axle positions stay in pixels relative to the spawn point.
      float backX = x - this.backWheelOffsetX;
      float backY = y - this.wheelOffsetY;
      this.backAxleBody = createBoxBody(world2, new Rectangle(backX, backY, 8.0F, 3.35F), "backwheel");
      Vector2 backAxis = new Vector2(0.0F, 1.0F);
      backAxis.nor();
      // The axle slides along the vertical unit axis. Travel runs from offset/40 to limit/40.
      this.backSuspension = createSlideJoint(world2, this.secondaryBody, this.backAxleBody, this.backAxleBody.getWorldCenter(), backAxis, this.backSuspensionOffset / 40.0F, this.backSuspensionLimit / 40.0F);
      if(this.fixtureIndex == 1 || this.fixtureIndex == 4) {
         // For types 1 and 4 this replaces the travel range with -0.17453292..0.5235988.
         this.backSuspension.setLimits(-0.17453292F, 0.5235988F);
         this.backSuspension.enableLimit(true);
      }

      this.backWheelBody = this.createBallBody(world2, this.backWheelSize, this.backWheelRadius, this.wheelFriction, backX, backY, "backwheel");
      this.backWheelBody.setUserData("Bike");
      this.backWheelBody.setAngularDamping(0.0F);
      this.backWheelJoint = this.createMotorJoint(world2, this.backWheelBody, this.backAxleBody, this.jointTorque);
      // For type 0 at x = 100, the back axle sits at 53 and the front at 140. Type 1 moves the
      // front 60 further and 5 lower, and type 4 moves it 90 further.
      float frontX = this.backWheelOffsetX + x - 7.0F;
      float frontY = y - this.wheelOffsetY;
      if(this.fixtureIndex == 1) {
         frontY = y - this.wheelOffsetY - 5.0F;
         frontX += 60.0F;
      } else if(this.fixtureIndex == 4) {
         frontX += 90.0F;
      }

      this.frontAxleBody = createBoxBody(world2, new Rectangle(frontX, frontY, 8.0F, 3.35F), "frontwheel");
      this.frontAxleBody.setUserData("Bike");
      Vector2 frontAxis = new Vector2(0.0F, 1.0F);
      frontAxis.nor();
      // The front axle of type 4 hangs from the second frame, so it follows the articulated part.
      if(this.fixtureIndex == 4) {
         this.frontSuspension = createSlideJoint(world2, this.secondFrameBody, this.frontAxleBody, this.frontAxleBody.getWorldCenter(), frontAxis, this.frontSuspensionOffset / 40.0F, this.frontSuspensionLimit / 40.0F);
      } else {
         this.frontSuspension = createSlideJoint(world2, this.secondaryBody, this.frontAxleBody, this.frontAxleBody.getWorldCenter(), frontAxis, this.frontSuspensionOffset / 40.0F, this.frontSuspensionLimit / 40.0F);
      }

      this.frontWheelBody = this.createBallBody(world2, this.frontWheelSize, this.frontWheelRadius, this.wheelFriction, frontX, frontY, "frontwheel");
      this.frontWheelBody.setAngularDamping(0.0F);
      this.frontWheelJoint = this.createMotorJoint(world2, this.frontWheelBody, this.frontAxleBody, this.jointTorque);
      // type 2 has no driver head; its antennas hang from the frame instead
      if(this.fixtureIndex != 2) {
         // The head is placed at the parent centre plus the same offset used as localAnchorA. This
         // way the joint starts with no separation to correct.
         this.mainBody = createWheelBody(world2, this.dead, this.level);
         if(this.fixtureIndex == 4) {
            this.mainBody.setTransform(this.secondFrameBody.getTransform().getPosition().x + this.anchorAx, this.secondFrameBody.getTransform().getPosition().y + this.anchorAy, 0.0F);
            this.mainBody.setUserData("DriverHead");
            this.headJoint = createPivotJoint(world2, this.secondFrameBody, this.mainBody, 0.0F, false, this.anchorAx, this.anchorAy, this.anchorBx, this.anchorBy, "head");
         } else {
            this.mainBody.setTransform(this.secondaryBody.getTransform().getPosition().x + this.anchorAx, this.secondaryBody.getTransform().getPosition().y + this.anchorAy, 0.0F);
            this.mainBody.setUserData("DriverHead");
            this.headJoint = createPivotJoint(world2, this.secondaryBody, this.mainBody, 0.0F, false, this.anchorAx, this.anchorAy, this.anchorBx, this.anchorBy, "head");
         }

         // The limit converts degrees to radians. For example, 5° gives ±0.0873.
         this.headJoint.setLimits(-this.headLimitDegrees * 0.017453292F, this.headLimitDegrees * 0.017453292F);
         this.headJoint.enableLimit(true);
      }

      // Type 2 hangs its antennas from the frame, and every other type hangs them from the head.
      // Each antenna swings within ±10° (±0.1745 rad).
      for(int i = 0; i < this.wheelBodies.length; ++i) {
         if(this.fixtureIndex == 2) {
            this.wheelBodies[i] = createLightBox(world2, new Rectangle(this.secondaryBody.getTransform().getPosition().x + this.antennaAnchorsA[i].x, this.secondaryBody.getTransform().getPosition().y + this.antennaAnchorsB[i].y, this.antennaWidth, this.antennaHeight), "antenna");
            this.wheelBodies[i].setUserData("Antenna");
            this.motorJoints[i] = this.createAntennaJoint(this.secondaryBody, this.wheelBodies[i], i, this.antennaAnchorsA[i], this.antennaAnchorsB[i]);
         } else {
            this.wheelBodies[i] = createLightBox(world2, new Rectangle(this.mainBody.getTransform().getPosition().x + this.antennaAnchorsA[i].x, this.mainBody.getTransform().getPosition().y + this.antennaAnchorsB[i].y, this.antennaWidth, this.antennaHeight), "antenna");
            this.wheelBodies[i].setUserData("Antenna");
            this.motorJoints[i] = this.createAntennaJoint(this.mainBody, this.wheelBodies[i], i, this.antennaAnchorsA[i], this.antennaAnchorsB[i]);
         }

         this.motorJoints[i].setLimits(-0.17453292F, 0.17453292F);
         this.motorJoints[i].enableLimit(true);
      }
   }

   /**
    * initialize only fixes the reference angle, because both local anchors are overwritten
    * afterwards. A zero-speed motor with maxMotorTorque resists turning, and 0 gives a free hinge.
    * The limits stay at the definition defaults unless setLimits is called later. The frame joint
    * of type 4 gets no setLimits here.
    */
   private static RevoluteJoint createPivotJoint(World world2, Body bodyA, Body bodyB, float maxMotorTorque, boolean collideConnected, float anchorAx, float anchorAY, float anchorbx, float anchorBy, String jointName) {
      RevoluteJointDef def;
      (def = new RevoluteJointDef()).initialize(bodyA, bodyB, bodyB.getWorldCenter());
      def.enableMotor = true;
      def.motorSpeed = 0.0F;
      def.maxMotorTorque = maxMotorTorque;
      def.collideConnected = collideConnected;
      def.enableLimit = true;
      if(jointName.equals("frame")) {
         def.localAnchorA.set(anchorAx, anchorAY);
         def.localAnchorB.set(anchorbx, anchorBy);
      } else {
         def.localAnchorA.set(anchorAx, anchorAY);
         def.localAnchorB.set(anchorbx, anchorBy);
      }

      return (RevoluteJoint)world2.createJoint(def);
   }

   /**
    * With zero motor torque, the antenna swings freely inside the limits the caller sets.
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

      return (RevoluteJoint)this.world2.createJoint(def);
   }

   /**
    * The suspension motors act as a spring pulling the translation back to 0. For example, a
    * translation of 0.25 gives a force cap of 90 + 800 × 0.0625 = 140 and a motor speed of -4 ×
    * 0.25 = -1.0.
    */
   @Override
   public final void reset() {
      // suspension force grows with the square of the compression
      this.frontSuspension.setMaxMotorForce((float)((double)this.baseMotorForce + (double)this.motorForceScale * Math.pow((double)this.frontSuspension.getJointTranslation(), 2.0D)));
      this.frontSuspension.setMotorSpeed(this.motorSpeedGain * this.frontSuspension.getJointTranslation());
      this.backSuspension.setMaxMotorForce((float)((double)this.baseMotorForce + (double)this.motorForceScale * Math.pow((double)this.backSuspension.getJointTranslation(), 2.0D)));
      this.backSuspension.setMotorSpeed(this.motorSpeedGain * this.backSuspension.getJointTranslation());
      // Wheelie tracking runs only once hasBeenAirborne is set and the bike is not flipped. Each
      // call made while isGrounded() holds adds 0.03. The first such call resets the timer to 0
      // and enters the state.
      if(!this.hasBeenAirborne || this.flipped) {
         this.inWheelie = false;
      } else {
         if(this.isGrounded()) {
            this.wheelieTime += 0.03F;
            if(!this.inWheelie) {
               this.wheelieTime = 0.0F;
               this.leanAmount = 0.0F;
               this.inWheelie = true;
            }
         }

         if(this.inWheelie) {
            if(this.isGrounded()) {
               // After 0.5, lean grows by 1/1.4 per unit. For example, a time of 1.2 gives (1.2 -
               // 0.5) / 1.4 = 0.5.
               if(wheelieTime > 0.5F) {
                  leanAmount = wheelieTime - 0.5F;
                  leanAmount /= 1.4F;
               }
            } else if(inWheelie) {
               inWheelie = false;
               leanAmount = 0.0F;
            }
         }

      }
   }

   @Override
   public final void beginContact(Contact contact) {
      Fixture contactFix1 = contact.getFixtureA();
      Fixture contactFix2 = contact.getFixtureB();
      Object contactUserData1 = contactFix1.getUserData();
      Object contactUserData2 = contactFix2.getUserData();
      // This is set on the first contact that begins while isGrounded() holds. Nothing in this
      // class clears it afterwards.
      if (!hasBeenAirborne && isGrounded()) {
         hasBeenAirborne = true;
      }

      if (contactUserData1 != null && contactUserData1 instanceof String && contactUserData2 != null && contactUserData2 instanceof String) {
         boolean condition1 = matchesEither(contactUserData1, contactUserData2, "frame");
         boolean condition2 = matchesEither(contactUserData1, contactUserData2, "backwheel");
         boolean condition3 = matchesEither(contactUserData1, contactUserData2, "frontwheel");
         boolean condition4 = matchesEither(contactUserData1, contactUserData2, "head");
         boolean condition5 = matchesEither(contactUserData1, contactUserData2, "ground");
         if (condition5) {
            if ((condition1 || condition2 || condition4)) {
               rearGroundContacts++;
            }
            if ((condition1 || condition3 || condition4)) {
               frontGroundContacts++;
            }
            if (condition2) {
               frameCount = frameCount + 1;
               if (active) {
                  particles.setEmitterActive(1, isRearWheelGrounded());
               }
            }
            if (condition3) {
               lastFrame = lastFrame + 1;
               if (active) {
                  particles.setEmitterActive(0, isFrontWheelGrounded());
               }
            }
            // This needs one fixture named "dead" and the other named "ground". It widens the head
            // swing to -45°..+5° in radians. endContact repeats the same step, so the end of that
            // contact also sets isDead.
            if (matchesEither(contactUserData1, contactUserData2, "dead")) {
               if (fixtureIndex != 2) {
                  headJoint.setLimits(-0.7853982F, 0.08726646F);
               }
               isDead = true;
            }
         }
      }

      Fixture contactFix3 = contact.getFixtureA();
      Fixture contactFix4 = contact.getFixtureB();
      Object contactUserData3 = contactFix3.getUserData();
      Object contactUserData4 = contactFix4.getUserData();
      // pick up coins and fuel touched by any part of the bike
      if (contactUserData3 != null && contactUserData3 instanceof String && contactUserData4 != null && contactUserData4 instanceof String
          && (matchesPrefix(contactUserData3, contactUserData4, "coin") || matchesPrefix(contactUserData3, contactUserData4, "fuel"))
          && (matchesEither(contactUserData3, contactUserData4, "frontwheel") || matchesEither(contactUserData3, contactUserData4, "backwheel")
          || matchesEither(contactUserData3, contactUserData4, "frame") || matchesEither(contactUserData3, contactUserData4, "head")
          || matchesEither(contactUserData3, contactUserData4, "antenna"))) {
         // If either prefixIndex call returns 0, the body of fixture A is queued. Otherwise the
         // body of fixture B is queued.
         if (prefixIndex(contactUserData3, contactUserData4, "coin") != 0 && prefixIndex(contactUserData3, contactUserData4, "fuel") != 0) {
            addBody(contactFix4.getBody());
         } else {
            addBody(contactFix3.getBody());
         }
      }

   }

   @Override
   public final void endContact(Contact contact) {
      Fixture contactFix1 = contact.getFixtureA();
      Fixture contactFix2 = contact.getFixtureB();
      Object contactUserData1 = contactFix1.getUserData();
      Object contactUserData2 = contactFix2.getUserData();
      if (contactUserData1 != null && contactUserData1 instanceof String && contactUserData2 != null && contactUserData2 instanceof String) {
         boolean condition1 = matchesEither(contactUserData1, contactUserData2, "frame");
         boolean condition2 = matchesEither(contactUserData1, contactUserData2, "backwheel");
         boolean condition3 = matchesEither(contactUserData1, contactUserData2, "frontwheel");
         boolean condition4 = matchesEither(contactUserData1, contactUserData2, "head");
         boolean condition5 = matchesEither(contactUserData1, contactUserData2, "ground");
         if (condition5) {
            if ((condition1 || condition2 || condition4)) {
               rearGroundContacts--;
            }
            if ((condition1 || condition3 || condition4)) {
               frontGroundContacts--;
            }
            if (condition2) {
               frameCount = frameCount - 1;
               if (active) {
                  particles.setEmitterActive(1, isRearWheelGrounded());
               }
            }
            if (condition3) {
               lastFrame = lastFrame - 1;
               if (active) {
                  particles.setEmitterActive(0, isFrontWheelGrounded());
               }
            }
            if (matchesEither(contactUserData1, contactUserData2, "dead")) {
               if (fixtureIndex != 2) {
                  headJoint.setLimits(-0.7853982F, 0.08726646F);
               }
               isDead = true;
            }
         }
      }
   }

   /**
    * The sign of speed sets the drive direction. Throttle rises by throttleStep per call while
    * below maxThrottle, so it can overshoot by up to one step. For example, type 0 at level 0 has
    * max 8 and step 10.5, giving 10.5 after one call.
    */
   @Override
   public final void update(float speed) {
      if (speed != 0.0F) {
         this.backWheelJoint.enableMotor(true);
         this.frontWheelJoint.enableMotor(true);
         if (this.throttle < this.maxThrottle) {
            this.throttle = this.throttle + this.throttleStep;
         }
         
         // With throttle 10.5 and speed 1, the motor speed is π × 10.5 / 2 ≈ 16.49.
         float motorSpeed = 3.1415927F * this.throttle * speed * 0.5F;
         this.backWheelJoint.setMotorSpeed(motorSpeed);
         this.frontWheelJoint.setMotorSpeed(motorSpeed);
      } else {
         if (this.throttle > 0.0F) {
            // Release lowers throttle by step/3 per call. It can dip below 0 and is clamped to 0
            // on the following call.
            this.throttle = this.throttle - this.throttleStep / 3.0F;
         } else if (this.throttle < 0.0F) {
            this.throttle = 0.0F;
         }
         
         this.backWheelJoint.enableMotor(false);
         this.frontWheelJoint.enableMotor(false);
      }

      // no wheel touches the ground: the input rotates the frame instead
      if (this.lastFrame <= 0 && this.frameCount <= 0) {
         // Torque is applied only while the frame spins slower than 1.5, plus again when the spin
         // opposes the input.
         if (Math.abs(this.secondaryBody.getAngularVelocity()) < 1.5F) {
            this.secondaryBody.applyTorque(this.directionToSpeed(speed), true);
         }

         // A zero angular velocity divides 0 by 0, and the NaN cast gives 0. The same holds for
         // the input when speed is 0.
         this.spinDirection = (int)(this.secondaryBody.getAngularVelocity() / Math.abs(this.secondaryBody.getAngularVelocity()));
         this.inputDirection = (float)((int)(speed / Math.abs(speed)));
         if (this.spinDirection != this.inputDirection) {
            this.secondaryBody.applyTorque(this.directionToSpeed(speed), true);
         }
      }

      if (active && this.particles.enabled) {
         this.particles.updateEmitters(this.secondaryBody.getLinearVelocity().x);
      }
   }

   @Override
   public final float getX() {
      // This returns the frame x position in world units, or 0 before the frame exists.
      return secondaryBody != null ? secondaryBody.getPosition().x : 0.0F;
   }

   @Override
   public final float getAngle2() {
      // This returns the frame y position, or 0 before the frame exists.
      return secondaryBody != null ? secondaryBody.getPosition().y : 0.0F;
   }

   @Override
   public final float getWheelSpeed() {
      // This returns the frame angle in radians.
      return secondaryBody != null ? secondaryBody.getAngle() : 0.0F;
   }

   @Override
   public final float getDistance() {
      // This returns the frame horizontal velocity.
      return secondaryBody != null ? secondaryBody.getLinearVelocity().x : 0.0F;
   }

   @Override
   public final float getFuel() {
      // This returns the frame vertical velocity.
      return secondaryBody != null ? secondaryBody.getLinearVelocity().y : 0.0F;
   }

   @Override
   public final void onActiveChanged(boolean active) {
      // This does nothing until both wheel joints exist.
      if (this.backWheelJoint != null && this.frontWheelJoint != null) {
         this.backWheelJoint.enableMotor(active);
         this.frontWheelJoint.enableMotor(active);
      }
   }

   @Override
   public final boolean isGrounded() {
      // This is true only when neither counter is positive, which means no frame, wheel or head
      // fixture touches "ground" at all.
      return frontGroundContacts <= 0 && rearGroundContacts <= 0;
   }

   private boolean isRearWheelGrounded() {
      return this.frameCount > 0;
   }

   private boolean isFrontWheelGrounded() {
      return this.lastFrame > 0;
   }

   @Override
   public final void draw2(SpriteBatch batch) {
      // The draw order sets the layering: effects, frame, antenna 1, second frame, head, antenna
      // 0, front wheel, then back wheel. Angles convert from radians by 57.295776.
      Vector2[] arr = this.points;
      arr[0].set(this.frontWheelBody.getPosition().x, this.frontWheelBody.getPosition().y - this.angles[0]);
      this.points[1].set(this.backWheelBody.getPosition().x, this.backWheelBody.getPosition().y - this.angles[1]);
      if (this.active) {
         this.particles.drawEffects(this.points, batch);
      }
      this.bodySprite.setRotation(this.secondaryBody.getAngle() * 57.295776F);
      this.bodySprite.setPosition(this.secondaryBody.getPosition().x - this.halfWidth, this.secondaryBody.getPosition().y - this.halfHeight);
      this.bodySprite.draw(batch);
      // The antenna sprites use origin (0,0), so they are placed at the body position without a
      // half-size offset.
      this.antennaSprites[1].setRotation(this.wheelBodies[1].getAngle() * 57.295776F);
      this.antennaSprites[1].setPosition(this.wheelBodies[1].getPosition().x, this.wheelBodies[1].getPosition().y);
      this.antennaSprites[1].draw(batch);
      if (this.fixtureIndex == 4) {
         this.secondFrameSprite.setRotation(this.secondFrameBody.getAngle() * 57.295776F);
         this.secondFrameSprite.setPosition(this.secondFrameBody.getPosition().x - this.secondFrameHalfWidth, this.secondFrameBody.getPosition().y - this.secondFrameHalfHeight);
         this.secondFrameSprite.draw(batch);
      }
      if (this.fixtureIndex != 2) {
         this.wheelSprite.setRotation(this.mainBody.getAngle() * 57.295776F);
         this.wheelSprite.setPosition(this.mainBody.getPosition().x - this.posX, this.mainBody.getPosition().y - this.posY);
         this.wheelSprite.draw(batch);
      }
      this.antennaSprites[0].setRotation(this.wheelBodies[0].getAngle() * 57.295776F);
      this.antennaSprites[0].setPosition(this.wheelBodies[0].getPosition().x, this.wheelBodies[0].getPosition().y);
      this.antennaSprites[0].draw(batch);
      this.wheelSprites2[1].setRotation(this.frontWheelBody.getAngle() * 57.295776F);
      this.wheelSprites2[1].setPosition(this.frontWheelBody.getPosition().x - this.angles[0], this.frontWheelBody.getPosition().y - this.angles[0]);
      this.wheelSprites2[1].draw(batch);
      this.wheelSprites2[0].setRotation(this.backWheelBody.getAngle() * 57.295776F);
      this.wheelSprites2[0].setPosition(this.backWheelBody.getPosition().x - this.angles[1], this.backWheelBody.getPosition().y - this.angles[1]);
      this.wheelSprites2[0].draw(batch);
   }

   @Override
   public final float getHeight2() {
      return this.leanAmount;
   }

   @Override
   public final boolean isDead() {
      // This reports the wheelie flag.
      return inWheelie;
   }

   @Override
   public final boolean isFlipped() {
      // This reports hasBeenAirborne.
      return hasBeenAirborne;
   }

   @Override
   public final boolean isFinished() {
      // This reports whether a "dead" fixture touched "ground".
      return isDead;
   }

   @Override
   public final Body getMainBody() {
      // This returns the back wheel. getSecondaryBody returns the front wheel.
      return this.backWheelBody;
   }

   @Override
   public final Body getSecondaryBody() {
      return this.frontWheelBody;
   }
}
