/*
 * Builds and runs a four-wheeled vehicle in a Box2D world, taking positions in pixels and dividing
 * them by 40 to get world units. The constructor registers the car as the world's contact
 * listener, which replaces any earlier listener, then builds a frame body, four axle boxes on
 * slide joints and four wheel balls on motor joints. Each step, updatePhysics makes the suspension
 * motors act as springs and tracks air time, and update(dir) either drives the wheel motors or,
 * when no wheel touches the ground, turns the frame. The contact callbacks keep per-wheel ground
 * counts, which isAirborne, the particle emitters, the crash flag and pickup removal read. draw
 * places every sprite from the current body states.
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
import com.garbetia.bug.up.hill.climb.race.GameAssets;

public final class Car2
  extends PhysicsActor
{
  private float maxThrottle;
  private float wheelRestitution;
  private float chassisDensity;
  private float angularDamping;
  private float jointTorque;
  private float throttleStep;
  private float motorSpeedFactor;
  private float baseMotorForce;
  private float motorForceScale;
  private float wheelOffsetX;
  private float wheelOffsetY;
  private float bodyYOffset;
  private boolean started;
  private boolean frameTouched;
  /**
   * Raised while input is held and lowered by a third of the step while input is released. It
   * keeps its value between calls, so pressing again soon after a release starts from what is
   * left.
   */
  private float throttle;
  private boolean countingAirTime;
  /**
   * Grows by 0.03 per updatePhysics call while airborne. It is zeroed only when a new airborne
   * stretch begins, so after landing it keeps its last value.
   */
  private float airTime;
  private float airScore;
  private int currentDirection;
  private float inputDirection;
  private Body[] axleBodies = new Body[4];
  private PrismaticJoint[] suspensionJoints = new PrismaticJoint[4];
  private RevoluteJoint[] wheelJoints = new RevoluteJoint[4];
  private float[] suspensionOffsets = new float[4];
  private float[] suspensionLengths = new float[4];
  private Body[] wheelBodies = new Body[4];
  /**
   * A frame-to-ground contact raises all four counts, and a wheel contact raises only its own.
   * They rise in beginContact and fall in endContact, so they stay balanced only if each begin has
   * a matching end.
   */
  private int[] groundContactCounts = { 0, 0, 0, 0 };
  private float[] wheelDensities = new float[4];
  private float[] wheelRadii = new float[4];
  /**
   * Counts wheel-to-ground touches only. The frame never changes these, so update treats the car
   * as having no wheel down even while the frame lies on the ground.
   */
  public int[] wheelContacts = new int[4];
  public Vector2[] wheelAnchors = new Vector2[4];
  /**
   * In each pair, slot 1 holds a spring anchor in frame coordinates, and worldPoints holds the arm
   * end and that anchor in world coordinates.
   */
  public Vector2[][] localPoints = new Vector2[4][2];
  public Vector2[][] worldPoints = new Vector2[4][2];
  public float[] wheelRadiiMeters = new float[4];
  public Rectangle[] wheelBounds = new Rectangle[4];
  private Sprite[] hubSprites = new Sprite[4];
  private Sprite[] springSprites = new Sprite[4];
  private Sprite[] axleSprites = new Sprite[4];
  /**
   * Filled in each draw as the vector from the arm end to the frame anchor. Its length sets the
   * spring sprite's width.
   */
  private Vector2[] springVectors = new Vector2[4];
  private Vector2[] axleOffsets = new Vector2[4];
  private Vector2[] hubOffsets = new Vector2[4];
  /**
   * Reused in each draw to hold the lowest point of every wheel, where the particle effects are
   * placed.
   */
  private Vector2[] wheelBottoms = new Vector2[4];
  private World physicsWorld;
  private int carIndex;
  
  /**
   * Positions arrive in pixels and are divided by 40 to get world units. applyTuning must run before
   * createBodies, because the bodies and joints read the values it sets.
   */
  public Car2(World world, float startX, float startY, int carIndex, String name)
  {
    this.typeName = name;
    this.physicsWorld = world;
    this.physicsWorld.setContactListener(this);
    this.carIndex = carIndex;
    this.bodySprite = new Sprite(resources.carSprites[this.carIndex][0]);
    this.bodySprite.setOrigin(this.bodySprite.getWidth() / 2.0F, this.bodySprite.getHeight() / 2.0F);
    this.wheelSprites = new Sprite[4];
    // Wheel sprites take frames 13 to 16 of this car's sheet, one per wheel.
    int wheelFrameIndex = 13;
    for (int j = 0; j < this.wheelSprites.length; j++)
    {
      this.wheelSprites[j] = new Sprite(resources.carSprites[this.carIndex][wheelFrameIndex]);
      GameAssets.setRegionOrigin(this.wheelSprites[j]);
      wheelFrameIndex++;
    }
    this.axleOffsets[0] = new Vector2(-0.2F, 0.4F);
    this.axleOffsets[1] = new Vector2(0.7F, 0.4F);
    this.axleOffsets[2] = new Vector2(1.3F, 0.4F);
    this.axleOffsets[3] = new Vector2(1.8F, 0.4F);
    this.hubOffsets[0] = new Vector2(0.0F, 0.0F);
    this.hubOffsets[1] = new Vector2(0.0F, 0.0F);
    this.hubOffsets[2] = new Vector2(0.3F, 0.0F);
    this.hubOffsets[3] = new Vector2(0.5F, 0.0F);
    int frameIndex = 0;
    for (int m = 0; m < this.axleSprites.length; m++)
    {
      // frameIndex is incremented before use and then advanced by 2, so axle and hub frames are (1,3),
      // (4,6), (7,9) and (10,12) for axles 0 to 3.
      this.axleSprites[m] = new Sprite(resources.carSprites[this.carIndex][(++frameIndex)]);
      // The origin is the body sprite's origin minus the axle offset, and draw places the sprite
      // at the body sprite's corner plus that offset. Each axle therefore pivots about the body's
      // own pivot and turns with it.
      this.axleSprites[m].setOrigin(this.bodySprite.getOriginX() - this.axleOffsets[m].x, this.bodySprite.getOriginY() - this.axleOffsets[m].y);
      frameIndex += 2;
      
      this.hubSprites[m] = new Sprite(resources.carSprites[this.carIndex][frameIndex]);
      // draw places the hub at wheel x minus this same offset, so the hub pivots on the wheel
      // center.
      this.hubSprites[m].setOrigin(this.hubOffsets[m].x + 0.0F, 0.0F);
      this.springSprites[m] = new Sprite(resources.midLeg);
      // Springs 1 and 2 pivot at an x of half their height, and the outer two pivot at their
      // corner.
      if ((m == 1) || (m == 2)) {
        this.springSprites[m].setOrigin(this.springSprites[m].getHeight() / 2.0F, 0.0F);
      } else {
        this.springSprites[m].setOrigin(0.0F, 0.0F);
      }
    }
    applyTuning(carIndex);
    createBodies(startX, startY);
    // This reads the wheel radii set in applyTuning. With radius 19 the offset is 19/40 = 0.475.
    for (int m = 0; m < this.wheelRadii.length; m++) {
      this.wheelRadiiMeters[m] = (this.wheelRadii[m] / 40.0F);
    }
    this.wheelBottoms[0] = new Vector2();
    this.wheelBottoms[1] = new Vector2();
    this.wheelBottoms[2] = new Vector2();
    this.wheelBottoms[3] = new Vector2();
    // draw subtracts these from the frame position, so the body sprite is centered on the frame
    // body.
    this.halfWidth = (this.bodySprite.getWidth() / 2.0F);
    this.halfHeight = (this.bodySprite.getHeight() / 2.0F);
  }
  
  @Override
  final void applyTuning(int carType)
  {
    // The throttle ceiling and the joint torque both grow with upgrade slot 2, for example
    // bonus 2 gives 13 and 28.
    this.maxThrottle = (11 + session.getUpgradeLevel(carType, 2));
    this.wheelRestitution = 0.0F;
    this.chassisDensity = 3.0F;
    this.angularDamping = 0.0F;
    this.jointTorque = (24.0F + session.getUpgradeLevel(carType, 2) * 2);
    this.throttleStep = 14.5F;
    // This value, baseMotorForce and motorForceScale set how the suspension spring behaves in
    // updatePhysics.
    this.motorSpeedFactor = -4.0F;
    this.baseMotorForce = 90.0F;
    this.motorForceScale = 800.0F;
    this.wheelOffsetX = 100.0F;
    this.wheelOffsetY = 75.0F;
    this.frameShapeIndex = 0;
    for (int i = 0; i < this.wheelBodies.length; i++)
    {
      // Wheel density grows with upgrade slot 0. For example, level 4 gives 4 / 2 + 2 = 4.
      this.wheelDensities[i] = (session.getUpgradeLevel(carType, 0) / 2 + 2.0F);
      this.wheelRadii[i] = 19.0F;
      // Suspension length shrinks by 3 pixels per level of slot 1. For example, level 2 gives 34,
      // which createBodies passes on as 34 / 40 = 0.85.
      this.suspensionLengths[i] = (40.0F - session.getUpgradeLevel(carType, 1) * 3);
      this.suspensionOffsets[i] = 0.0F;
    }
    this.bodyYOffset = 0.0F;
  }
  
  @Override
  final void createBodies(float startX, float startY)
  {
    this.frameBody = createVehicleBody(this.physicsWorld, this.chassisDensity, this.frameShapeIndex, this.bodySprite, "frame");
    // The frame is placed at the start point in world units and lowered by bodyYOffset, which
    // applyTuning sets to 0.
    this.frameBody.setTransform(startX / 40.0F, startY / 40.0F - this.bodyYOffset, 0.0F);
    this.frameBody.setAngularDamping(this.angularDamping);
    BodyDef bodyDef = new BodyDef();
    bodyDef.type = BodyDef.BodyType.DynamicBody;
    bodyDef.position.set(new Vector2(startX / 40.0F, startY / 40.0F));
    this.physicsWorld.createBody(bodyDef);
    // The slide axis points straight up in y and is used for every axle.
    Vector2 axis = new Vector2(0.0F, 1.0F);
    axis.nor();
    // Placement starts 100 pixels left of startX and 75 lower in y. The steps below put the four
    // wheels at x offsets of -100, -42, +28 and +86 pixels, with the wider 70 gap between wheels 1
    // and 2.
    float baseX = startX - this.wheelOffsetX;
    float baseY = startY - this.wheelOffsetY;
    for (int i = 0; i < this.wheelBodies.length; i++)
    {
      // The axle box and the wheel ball for one index are created under the same name, wheel0 to
      // wheel3, which are the strings the contact callbacks test.
      this.axleBodies[i] = createBoxBody(this.physicsWorld, new Rectangle(baseX, baseY, 8.0F, 3.35F), "wheel" + i);
      // The offset and length are divided by 40 here, so a length of 40 becomes 1.0.
      this.suspensionJoints[i] = createSlideJoint(this.physicsWorld, this.frameBody, this.axleBodies[i], this.axleBodies[i].getWorldCenter(), axis, this.suspensionOffsets[i] / 40.0F, this.suspensionLengths[i] / 40.0F);
      this.wheelBodies[i] = createBallBody(this.physicsWorld, this.wheelRadii[i], this.wheelDensities[i], this.wheelRestitution, baseX, baseY, "wheel" + i);
      // Each wheel is tied to its axle by a revolute joint limited by jointTorque, and update
      // turns its motor on and off.
      this.wheelJoints[i] = createMotorJoint(this.physicsWorld, this.wheelBodies[i], this.axleBodies[i], this.jointTorque);
      if (i == 1) {
        baseX += 70.0F;
      } else {
        baseX += 58.0F;
      }
    }
    // The anchors sit at 0, 0.85, 1.6 and 2.4 world units in from minus half the sprite width,
    // with small negative y offsets.
    this.localPoints[0][0] = new Vector2();
    this.localPoints[0][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F, -0.35F);
    this.localPoints[1][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F + 0.85F, -0.35F);
    this.localPoints[2][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F + 1.6F, -0.15F);
    this.localPoints[3][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F + 2.4F, -0.25F);
    // Slot 1 is left unallocated here because draw replaces it with a copy each frame.
    this.worldPoints[0][0] = new Vector2();
    this.worldPoints[1][0] = new Vector2();
    this.worldPoints[2][0] = new Vector2();
    this.worldPoints[3][0] = new Vector2();
    for (int i = 0; i < this.springVectors.length; i++) {
      this.springVectors[i] = new Vector2();
    }
  }
  
  /**
   * Returns, in degrees, the direction from each wheel center to the lower end of its spring
   * before the body rotation is added. Any index outside 0 to 3 gives 0.
   */
  private static float getArmAngle(int index)
  {
    float armAngle = 0.0F;
    switch (index)
    {
    case 0: 
      armAngle = 53.0F;
      break;
    case 1: 
      armAngle = 83.0F;
      break;
    case 2: 
      armAngle = 104.0F;
      break;
    case 3: 
      armAngle = 117.0F;
    }
    return armAngle;
  }
  
  @Override
  public final void updatePhysics()
  {
    // Suspension behaves like a spring: stiffer and pulled back the further each axle slides.
    for (int i = 0; i < this.wheelBodies.length; i++)
    {
      // At a translation of 0.5 the force cap is 90 + 800 × 0.25 = 290 and the speed is -4 × 0.5 =
      // -2, which pushes the axle back toward zero translation.
      this.suspensionJoints[i].setMaxMotorForce((float)(this.baseMotorForce + this.motorForceScale * Math.pow(this.suspensionJoints[i].getJointTranslation(), 2.0D)));
      this.suspensionJoints[i].setMotorSpeed(this.motorSpeedFactor * this.suspensionJoints[i].getJointTranslation());
    }
    // Air time is only tracked after the first contact and while not flipped. Otherwise it is
    // cleared every call.
    if ((!this.started) || (this.flipped))
    {
      this.countingAirTime = false;
    }
    else
    {
      // The increment comes before the reset below, so the first airborne call leaves airTime at 0
      // and each later call adds 0.03. The 0.5 threshold is passed on the 17th later call, at
      // 0.51.
      if (isAirborne())
      {
        this.airTime += 0.03F;
        if (!this.countingAirTime)
        {
          this.airTime = 0.0F;
          this.airScore = 0.0F;
          this.countingAirTime = true;
        }
      }
      if (this.countingAirTime)
      {
        if (isAirborne())
        {
          if (this.airTime > 0.5F)
          {
            // The score only rises after 0.5 of air time, scaled by 1/1.4, for example a time of 1.2
            // gives 0.5.
            this.airScore = (this.airTime - 0.5F);
            this.airScore /= 1.4F;
          }
        }
        else if (this.countingAirTime)
        {
          // Touching the ground ends the stretch and sets the score back to 0 in the same call, so
          // getAirScore shows a jump's score only while the car is still airborne.
          this.countingAirTime = false;
          this.airScore = 0.0F;
        }
      }
    }
  }
  
  @Override
  public final void beginContact(Contact contact)
  {
    Object name1 = contact.getFixtureA().getUserData();
    Object name2 = contact.getFixtureB().getUserData();
    // This is checked before this contact is counted, so started turns true on the first contact
    // seen while some ground count is already positive.
    if ((!this.started) && (!isAirborne())) {
      this.started = true;
    }
    if (((name1 != null) && ((name1 instanceof String))) && ((name2 != null) && ((name2 instanceof String))))
    {
      boolean frameHit = matchesEither(name1, name2, "frame");
      boolean wheel0Hit = matchesEither(name1, name2, "wheel0");
      boolean wheel1Hit = matchesEither(name1, name2, "wheel1");
      boolean wheel2Hit = matchesEither(name1, name2, "wheel2");
      boolean wheel3Hit = matchesEither(name1, name2, "wheel3");
      // A frame contact counts toward all four axles, so a car lying on its frame is not airborne.
      if (matchesEither(name1, name2, "ground"))
      {
        if ((frameHit) || (wheel0Hit)) {
          this.groundContactCounts[0] += 1;
        }
        if ((frameHit) || (wheel1Hit)) {
          this.groundContactCounts[1] += 1;
        }
        if ((frameHit) || (wheel2Hit)) {
          this.groundContactCounts[2] += 1;
        }
        if ((frameHit) || (wheel3Hit)) {
          this.groundContactCounts[3] += 1;
        }
        // The emitter for each wheel follows whether that wheel's count is positive, and it
        // changes only while the car is active.
        if (wheel0Hit)
        {
          this.wheelContacts[0] += 1;
          if (this.active) {
            this.particles.setEmitterActive(0, isWheelContact(0));
          }
        }
        if (wheel1Hit)
        {
          this.wheelContacts[1] += 1;
          if (this.active) {
            this.particles.setEmitterActive(1, isWheelContact(1));
          }
        }
        if (wheel2Hit)
        {
          this.wheelContacts[2] += 1;
          if (this.active) {
            this.particles.setEmitterActive(2, isWheelContact(2));
          }
        }
        if (wheel3Hit)
        {
          this.wheelContacts[3] += 1;
          if (this.active) {
            this.particles.setEmitterActive(3, isWheelContact(3));
          }
        }
        // frameTouched stays true once set, since nothing in this class clears it, and isCrashed
        // returns it.
        if (matchesEither(name1, name2, "frame")) {
          this.frameTouched = true;
        }
      }
    }
    // Runs for every contact, whether or not the ground block matched. A coin or fuel fixture
    // touching any fixture named wheel, frame or antenna has its body queued for removal.
    Fixture fixtureA = contact.getFixtureA();
    Fixture fixtureB = contact.getFixtureB();
    name1 = fixtureA.getUserData();
    name2 = fixtureB.getUserData();
    if (((name1 != null) && ((name1 instanceof String))) && ((name2 != null) && ((name2 instanceof String))))
    {
      if ((matchesPrefix(name1, name2, "coin")) || (matchesPrefix(name1, name2, "fuel"))) {
        if ((matchesEither(name1, name2, "wheel0")) || (matchesEither(name1, name2, "wheel1")) || (matchesEither(name1, name2, "wheel2")) || (matchesEither(name1, name2, "wheel3")) || (matchesEither(name1, name2, "frame")) || (matchesEither(name1, name2, "antenna"))) {
          // The body queued for removal is fixture A's when prefixIndex reports 0 for coin or fuel,
          // and fixture B's otherwise.
          if ((prefixIndex(name1, name2, "coin") == 0) || (prefixIndex(name1, name2, "fuel") == 0)) {
            queueRemoval(fixtureA.getBody());
          } else {
            queueRemoval(fixtureB.getBody());
          }
        }
      }
    }
  }
  
  @Override
  public final void endContact(Contact contact)
  {
    Object name1 = contact.getFixtureA().getUserData();
    Object name2 = contact.getFixtureB().getUserData();
    // Pairs without String user data on both sides are skipped, as in beginContact, so each
    // decrement matches an earlier increment.
    if (((name1 == null) || (!(name1 instanceof String))) || ((name2 == null) || (!(name2 instanceof String)))) {
      return;
    }
    boolean frameHit = matchesEither(name1, name2, "frame");
    boolean wheel0Hit = matchesEither(name1, name2, "wheel0");
    boolean wheel1Hit = matchesEither(name1, name2, "wheel1");
    boolean wheel2Hit = matchesEither(name1, name2, "wheel2");
    boolean wheel3Hit = matchesEither(name1, name2, "wheel3");
    // Mirrors beginContact so each count returns to its earlier value when a touch ends. Pickups
    // and frameTouched are not handled here.
    if (matchesEither(name1, name2, "ground"))
    {
      if ((frameHit) || (wheel0Hit)) {
        this.groundContactCounts[0] -= 1;
      }
      if ((frameHit) || (wheel1Hit)) {
        this.groundContactCounts[1] -= 1;
      }
      if ((frameHit) || (wheel2Hit)) {
        this.groundContactCounts[2] -= 1;
      }
      if ((frameHit) || (wheel3Hit)) {
        this.groundContactCounts[3] -= 1;
      }
      if (wheel0Hit)
      {
        this.wheelContacts[0] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(0, isWheelContact(0));
        }
      }
      if (wheel1Hit)
      {
        this.wheelContacts[1] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(1, isWheelContact(1));
        }
      }
      if (wheel2Hit)
      {
        this.wheelContacts[2] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(2, isWheelContact(2));
        }
      }
      if (wheel3Hit)
      {
        this.wheelContacts[3] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(3, isWheelContact(3));
        }
      }
    }
  }
  
  @Override
  public final void update(float dir)
  {
    int i = 0;
    if (dir != 0.0F)
    {
      for (int j = 0; j < this.wheelBodies.length; j++) {
        this.wheelJoints[j].enableMotor(true);
      }
      // Throttle rises in steps of 14.5 while below the ceiling, so it can pass it, for example 0
      // to 14.5 in one call when the ceiling is 12.
      if (this.throttle < this.maxThrottle) {
        this.throttle += this.throttleStep;
      }
      // At throttle 14.5 and dir 1 the speed is π × 14.5 × 0.5 ≈ 22.8 rad/s, and dir -1 gives the
      // same speed in the opposite direction.
      float wheelSpeed = MathUtils.PI * this.throttle * dir * 0.5F;
      for (int j = 0; j < this.wheelBodies.length; j++) {
        this.wheelJoints[j].setMotorSpeed(wheelSpeed);
      }
    }
    else
    {
      if (this.throttle > 0.0F) {
        // Each idle call takes off 14.5 / 3 ≈ 4.83. The last step can go below 0, and the next
        // idle call resets it to 0. With a ceiling of 11, a held throttle stays at 14.5, one
        // release gives about 9.67, and pressing again raises it to about 24.17.
        this.throttle -= this.throttleStep / 3.0F;
      } else if (this.throttle < 0.0F) {
        this.throttle = 0.0F;
      }
      for (int j = 0; j < this.wheelBodies.length; j++) {
        this.wheelJoints[j].enableMotor(false);
      }
    }
    // Only wheel contacts are checked, so with the frame on the ground and no wheel down, input
    // still turns the frame.
    if ((this.wheelContacts[0] <= 0) && (this.wheelContacts[1] <= 0) && (this.wheelContacts[2] <= 0) && (this.wheelContacts[3] <= 0)) {
      i = 1;
    }
    // No wheel on the ground: the input rotates the frame in the air.
    if (i != 0)
    {
      if (Math.abs(this.frameBody.getAngularVelocity()) < 1.5F)
      {
        this.frameBody.applyTorque(directionToSpeed(dir), true);
      }
      // Signs are found by dividing by the absolute value. A zero value gives NaN, which the int
      // cast turns into 0.
      this.currentDirection = ((int)(this.frameBody.getAngularVelocity() / Math.abs(this.frameBody.getAngularVelocity())));
      this.inputDirection = ((int)(dir / Math.abs(dir)));
      // When the spin opposes the input, torque is applied again, even above the 1.5 limit. For
      // example, angular velocity -2 with dir 1 skips the first torque but gets this one.
      if (this.currentDirection != this.inputDirection)
      {
        this.frameBody.applyTorque(directionToSpeed(dir), true);
      }
    }
    // Effects follow the frame's horizontal speed, and only while the car is active and particles
    // are enabled.
    if ((this.active) && (this.particles.enabled)) {
      this.particles.updateEmitters(this.frameBody.getLinearVelocity().x);
    }
  }
  
  @Override
  public final float getX()
  {
    // This getter and the four after it return 0 until createBodies has made the frame body.
    // Otherwise they return world units.
    return this.frameBody != null ? this.frameBody.getPosition().x : 0.0F;
  }
  
  @Override
  public final float getY()
  {
    return this.frameBody != null ? this.frameBody.getPosition().y : 0.0F;
  }
  
  @Override
  public final float getAngle()
  {
    return this.frameBody != null ? this.frameBody.getAngle() : 0.0F;
  }
  
  @Override
  public final float getVelocityX()
  {
    return this.frameBody != null ? this.frameBody.getLinearVelocity().x : 0.0F;
  }
  
  @Override
  public final float getVelocityY()
  {
    return this.frameBody != null ? this.frameBody.getLinearVelocity().y : 0.0F;
  }
  
  @Override
  public final void setMotorsEnabled(boolean isActive)
  {
    // Joints exist only after createBodies, so activation changes before then are ignored.
    if ((this.wheelJoints[0] != null) && (this.wheelJoints[1] != null) && (this.wheelJoints[2] != null) && (this.wheelJoints[3] != null))
    {
      this.wheelJoints[0].enableMotor(isActive);
      this.wheelJoints[1].enableMotor(isActive);
      this.wheelJoints[2].enableMotor(isActive);
      this.wheelJoints[3].enableMotor(isActive);
    }
  }
  
  @Override
  public final boolean isAirborne()
  {
    // True only when no frame or wheel-named fixture touches the ground, because a frame contact
    // raises every index.
    return (this.groundContactCounts[0] <= 0) && (this.groundContactCounts[1] <= 0) && (this.groundContactCounts[2] <= 0) && (this.groundContactCounts[3] <= 0);
  }
  
  private boolean isWheelContact(int wheelIndex)
  {
    return this.wheelContacts[wheelIndex] > 0;
  }
  
  @Override
  public final void draw(SpriteBatch batch)
  {
    // Each wheel's center minus its radius gives its lowest point. Effects are drawn first, so the
    // car covers them.
    this.wheelBottoms[0].set(this.wheelBodies[0].getPosition().x, this.wheelBodies[0].getPosition().y - this.wheelRadiiMeters[0]);
    this.wheelBottoms[1].set(this.wheelBodies[1].getPosition().x, this.wheelBodies[1].getPosition().y - this.wheelRadiiMeters[1]);
    this.wheelBottoms[2].set(this.wheelBodies[2].getPosition().x, this.wheelBodies[2].getPosition().y - this.wheelRadiiMeters[2]);
    this.wheelBottoms[3].set(this.wheelBodies[3].getPosition().x, this.wheelBodies[3].getPosition().y - this.wheelRadiiMeters[3]);
    if (this.active) {
      this.particles.drawEffects(this.wheelBottoms, batch);
    }
    // Later parts are drawn over earlier ones in this order: body, axles, springs, hubs, then
    // wheels.
    this.bodySprite.setRotation(this.frameBody.getAngle() * MathUtils.radiansToDegrees);
    this.bodySprite.setPosition(this.frameBody.getPosition().x - this.halfWidth, this.frameBody.getPosition().y - this.halfHeight);
    this.bodySprite.draw(batch);
    for (int j = 0; j < this.wheelBodies.length; j++)
    {
      // The spring's lower end is the wheel center moved out by the hub sprite's height along
      // getArmAngle plus the body rotation. Its upper end is the frame anchor in world
      // coordinates.
      this.worldPoints[j][0].x = (this.wheelBodies[j].getPosition().x + this.hubSprites[j].getHeight() * MathUtils.cosDeg(getArmAngle(j) + this.bodySprite.getRotation()));
      this.worldPoints[j][0].y = (this.wheelBodies[j].getPosition().y + this.hubSprites[j].getHeight() * MathUtils.sinDeg(getArmAngle(j) + this.bodySprite.getRotation()));
      this.worldPoints[j][1] = this.frameBody.getWorldPoint(this.localPoints[j][1]).cpy();
      this.springVectors[j].x = (this.worldPoints[j][1].x - this.worldPoints[j][0].x);
      this.springVectors[j].y = (this.worldPoints[j][1].y - this.worldPoints[j][0].y);
    }
    for (int j = 0; j < this.axleSprites.length; j++)
    {
      this.axleSprites[j].setPosition(this.bodySprite.getX() + this.axleOffsets[j].x, this.bodySprite.getY() + this.axleOffsets[j].y);
      this.axleSprites[j].setRotation(this.bodySprite.getRotation());
      this.axleSprites[j].draw(batch);
    }
    for (int j = 0; j < this.springSprites.length; j++)
    {
      // The width is stretched to the distance between the two ends each frame, so the sprite
      // spans both.
      this.springSprites[j].setSize(this.springVectors[j].len(), this.springSprites[j].getHeight());
      this.springSprites[j].setPosition(this.worldPoints[j][0].x, this.worldPoints[j][0].y);
      // atan2 in degrees lies between -180 and 180, so the test always adds 360, which leaves the
      // drawn direction unchanged.
      this.springSprites[j].setRotation(MathUtils.atan2(this.worldPoints[j][1].y - this.worldPoints[j][0].y, this.worldPoints[j][1].x - this.worldPoints[j][0].x) * MathUtils.radiansToDegrees + (MathUtils.atan2(this.worldPoints[j][1].y - this.worldPoints[j][0].y, this.worldPoints[j][1].x - this.worldPoints[j][0].x) * MathUtils.radiansToDegrees < 360.0F ? 360.0F : 0.0F));
      this.springSprites[j].draw(batch);
    }
    for (int j = 0; j < this.hubSprites.length; j++)
    {
      this.hubSprites[j].setPosition(this.wheelBodies[j].getPosition().x - this.hubOffsets[j].x, this.wheelBodies[j].getPosition().y);
      this.hubSprites[j].setRotation(this.bodySprite.getRotation());
      this.hubSprites[j].draw(batch);
    }
    for (int j = 0; j < this.wheelSprites.length; j++)
    {
      this.wheelSprites[j].setRotation(this.wheelBodies[j].getAngle() * MathUtils.radiansToDegrees);
      // The sprite's corner is placed one radius left of and below the wheel center.
      this.wheelSprites[j].setPosition(this.wheelBodies[j].getPosition().x - this.wheelRadiiMeters[j], this.wheelBodies[j].getPosition().y - this.wheelRadiiMeters[j]);
      this.wheelSprites[j].draw(batch);
    }
  }
  
  @Override
  public final float getAirScore()
  {
    // Stays 0 until 0.5 of air time has passed, and drops back to 0 on landing.
    return this.airScore;
  }
  
  @Override
  public final boolean isCountingAirTime()
  {
    return this.countingAirTime;
  }
  
  @Override
  public final boolean hasStarted()
  {
    return this.started;
  }
  
  @Override
  public final boolean isCrashed()
  {
    return this.frameTouched;
  }
  
  @Override
  public final Body getRearWheel()
  {
    // When built, index 0 has the lowest x offset, -100 pixels, and index 3 the highest, +86.
    return this.wheelBodies[0];
  }
  
  @Override
  public final Body getFrontWheel()
  {
    return this.wheelBodies[3];
  }
}
