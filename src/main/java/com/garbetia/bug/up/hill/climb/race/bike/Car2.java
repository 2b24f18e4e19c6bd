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
  private float wheelSpin;
  private float chassisDensity;
  private float angularDamping;
  private float hingeOffset;
  private float throttleStep;
  private float motorSpeedFactor;
  private float baseMotorForce;
  private float motorForceScale;
  private float wheelOffsetX;
  private float wheelOffsetY;
  private float bodyYOffset;
  private boolean started;
  private boolean frameTouched;
  private float throttle;
  private boolean boosting;
  private float boostTimer;
  private float boostLevel;
  private int currentDirection;
  private float inputDirection;
  private Body[] axleBodies = new Body[4];
  private PrismaticJoint[] suspensionJoints = new PrismaticJoint[4];
  private RevoluteJoint[] motorJoints2 = new RevoluteJoint[4];
  private float[] suspensionOffsets = new float[4];
  private float[] suspensionLengths = new float[4];
  private Body[] wheelBodies2 = new Body[4];
  private int[] groundContactCounts = { 0, 0, 0, 0 };
  private float[] wheelRadii = new float[4];
  private float[] wheelDensities = new float[4];
  public int[] wheelContacts = new int[4];
  public Vector2[] wheelAnchors = new Vector2[4];
  public Vector2[][] localPoints = new Vector2[4][2];
  public Vector2[][] worldPoints = new Vector2[4][2];
  public float[] wheelYOffsets = new float[4];
  public Rectangle[] wheelBounds = new Rectangle[4];
  private Sprite[] hubSprites = new Sprite[4];
  private Sprite[] springSprites = new Sprite[4];
  private Sprite[] axleSprites = new Sprite[4];
  private Vector2[] springVectors = new Vector2[4];
  private Vector2[] axleOffsets = new Vector2[4];
  private Vector2[] hubOffsets = new Vector2[4];
  private Vector2[] wheelCenters = new Vector2[4];
  private World world4;
  private int carIndex;
  
  /**
   * Positions arrive in pixels and are divided by 40 to get world units. setState must run before
   * applyImpulse, because the bodies and joints read the values it sets.
   */
  public Car2(World paramWorld, float paramFloat1, float paramFloat2, int paramInt, String paramString)
  {
    this.typeName = paramString;
    this.world4 = paramWorld;
    // The world keeps a single contact listener, so this instance replaces any earlier one and
    // receives every contact.
    this.world4.setContactListener(this);
    this.carIndex = paramInt;
    this.bodySprite = new Sprite(resources.carSprites[this.carIndex][0]);
    this.bodySprite.setOrigin(this.bodySprite.getWidth() / 2.0F, this.bodySprite.getHeight() / 2.0F);
    this.wheelSprites = new Sprite[4];
    // Wheel sprites take frames 13 to 16 of this car's frame row.
    int i = 13;
    for (int j = 0; j < this.wheelSprites.length; j++)
    {
      this.wheelSprites[j] = new Sprite(resources.carSprites[this.carIndex][i]);
      GameAssets.setRegionOrigin(this.wheelSprites[j]);
      i++;
    }
    this.axleOffsets[0] = new Vector2(-0.2F, 0.4F);
    this.axleOffsets[1] = new Vector2(0.7F, 0.4F);
    this.axleOffsets[2] = new Vector2(1.3F, 0.4F);
    this.axleOffsets[3] = new Vector2(1.8F, 0.4F);
    this.hubOffsets[0] = new Vector2(0.0F, 0.0F);
    this.hubOffsets[1] = new Vector2(0.0F, 0.0F);
    this.hubOffsets[2] = new Vector2(0.3F, 0.0F);
    this.hubOffsets[3] = new Vector2(0.5F, 0.0F);
    int k = 0;
    for (int m = 0; m < this.axleSprites.length; m++)
    {
      // k is incremented before use and then advanced by 2, so axle and hub frames are (1,3),
      // (4,6), (7,9) and (10,12) for axles 0 to 3.
      this.axleSprites[m] = new Sprite(resources.carSprites[this.carIndex][(++k)]);
      this.axleSprites[m].setOrigin(this.bodySprite.getOriginX() - this.axleOffsets[m].x, this.bodySprite.getOriginY() - this.axleOffsets[m].y);
      k += 2;
      
      this.hubSprites[m] = new Sprite(resources.carSprites[this.carIndex][k]);
      this.hubSprites[m].setOrigin(this.hubOffsets[m].x + 0.0F, 0.0F);
      this.springSprites[m] = new Sprite(resources.midLeg);
      if ((m == 1) || (m == 2)) {
        this.springSprites[m].setOrigin(this.springSprites[m].getHeight() / 2.0F, 0.0F);
      } else {
        this.springSprites[m].setOrigin(0.0F, 0.0F);
      }
    }
    setState(paramInt);
    applyImpulse(paramFloat1, paramFloat2);
    // This reads the wheel densities set in setState. With density 19 the offset is 19/40 = 0.475.
    for (int m = 0; m < this.wheelDensities.length; m++) {
      this.wheelYOffsets[m] = (this.wheelDensities[m] / 40.0F);
    }
    this.wheelCenters[0] = new Vector2();
    this.wheelCenters[1] = new Vector2();
    this.wheelCenters[2] = new Vector2();
    this.wheelCenters[3] = new Vector2();
    this.halfWidth = (this.bodySprite.getWidth() / 2.0F);
    this.halfHeight = (this.bodySprite.getHeight() / 2.0F);
  }
  
  @Override
  final void setState(int paramInt)
  {
    // The throttle ceiling and the motor joint value both grow with upgrade slot 2, for example
    // bonus 2 gives 13 and 28.
    this.maxThrottle = (11 + session.getUpgradeLevel(paramInt, 2));
    this.wheelSpin = 0.0F;
    this.chassisDensity = 3.0F;
    this.angularDamping = 0.0F;
    this.hingeOffset = (24.0F + session.getUpgradeLevel(paramInt, 2) * 2);
    this.throttleStep = 14.5F;
    this.motorSpeedFactor = -4.0F;
    this.baseMotorForce = 90.0F;
    this.motorForceScale = 800.0F;
    this.wheelOffsetX = 100.0F;
    this.wheelOffsetY = 75.0F;
    this.stage = 0;
    for (int i = 0; i < this.wheelBodies2.length; i++)
    {
      this.wheelRadii[i] = (session.getUpgradeLevel(paramInt, 0) / 2 + 2.0F);
      this.wheelDensities[i] = 19.0F;
      // Suspension travel shrinks with upgrade slot 1, for example bonus 2 gives 40 - 6 = 34 px,
      // or 0.85 world units.
      this.suspensionLengths[i] = (40.0F - session.getUpgradeLevel(paramInt, 1) * 3);
      this.suspensionOffsets[i] = 0.0F;
    }
    this.bodyYOffset = 0.0F;
  }
  
  @Override
  final void applyImpulse(float paramFloat1, float paramFloat2)
  {
    this.secondaryBody = createVehicleBody(this.world4, this.chassisDensity, this.stage, this.bodySprite, "frame");
    this.secondaryBody.setTransform(paramFloat1 / 40.0F, paramFloat2 / 40.0F - this.bodyYOffset, 0.0F);
    this.secondaryBody.setAngularDamping(this.angularDamping);
    BodyDef localBodyDef = new BodyDef();
    localBodyDef.type = BodyDef.BodyType.DynamicBody;
    localBodyDef.position.set(new Vector2(paramFloat1 / 40.0F, paramFloat2 / 40.0F));
    this.world4.createBody(localBodyDef);
    Vector2 localVector2 = new Vector2(0.0F, 1.0F);
    localVector2.nor();
    // The first axle starts 100 px left of and 75 px below the spawn point.
    float f1 = paramFloat1 - this.wheelOffsetX;
    float f2 = paramFloat2 - this.wheelOffsetY;
    for (int i = 0; i < this.wheelBodies2.length; i++)
    {
      this.axleBodies[i] = createBoxBody(this.world4, new Rectangle(f1, f2, 8.0F, 3.35F), "wheel" + i);
      this.suspensionJoints[i] = createSlideJoint(this.world4, this.secondaryBody, this.axleBodies[i], this.axleBodies[i].getWorldCenter(), localVector2, this.suspensionOffsets[i] / 40.0F, this.suspensionLengths[i] / 40.0F);
      this.wheelBodies2[i] = createBallBody(this.world4, this.wheelDensities[i], this.wheelRadii[i], this.wheelSpin, f1, f2, "wheel" + i);
      this.motorJoints2[i] = createMotorJoint(this.world4, this.wheelBodies2[i], this.axleBodies[i], this.hingeOffset);
      // Steps are 58, 70, 58, so axle x offsets from spawn are -100, -42, +28 and +86 px.
      if (i == 1) {
        f1 += 70.0F;
      } else {
        f1 += 58.0F;
      }
    }
    this.localPoints[0][0] = new Vector2();
    this.localPoints[0][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F, -0.35F);
    this.localPoints[1][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F + 0.85F, -0.35F);
    this.localPoints[2][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F + 1.6F, -0.15F);
    this.localPoints[3][1] = new Vector2(-this.bodySprite.getWidth() / 2.0F + 2.4F, -0.25F);
    this.worldPoints[0][0] = new Vector2();
    this.worldPoints[1][0] = new Vector2();
    this.worldPoints[2][0] = new Vector2();
    this.worldPoints[3][0] = new Vector2();
    for (int i = 0; i < this.springVectors.length; i++) {
      this.springVectors[i] = new Vector2();
    }
  }
  
  private static float getArmAngle(int paramInt)
  {
    float f = 0.0F;
    switch (paramInt)
    {
    case 0: 
      f = 53.0F;
      break;
    case 1: 
      f = 83.0F;
      break;
    case 2: 
      f = 104.0F;
      break;
    case 3: 
      f = 117.0F;
    }
    return f;
  }
  
  @Override
  public final void reset()
  {
    // Suspension behaves like a spring: stiffer and pulled back the further each axle slides.
    for (int i = 0; i < this.wheelBodies2.length; i++)
    {
      // Force is 90 + 800·t² and speed is -4·t, so a translation of 0.25 gives force 140 and speed
      // -1, pushing back toward 0.
      this.suspensionJoints[i].setMaxMotorForce((float)(this.baseMotorForce + this.motorForceScale * Math.pow(this.suspensionJoints[i].getJointTranslation(), 2.0D)));
      this.suspensionJoints[i].setMotorSpeed(this.motorSpeedFactor * this.suspensionJoints[i].getJointTranslation());
    }
    // Boost state is only tracked after the first contact and while not flipped. Otherwise it is
    // cleared every call.
    if ((!this.started) || (this.flipped))
    {
      this.boosting = false;
    }
    else
    {
      if (isGrounded())
      {
        // The timer advances 0.03 per call. On the first qualifying call it is reset to 0 right
        // after, so counting starts from zero.
        this.boostTimer += 0.03F;
        if (!this.boosting)
        {
          this.boostTimer = 0.0F;
          this.boostLevel = 0.0F;
          this.boosting = true;
        }
      }
      if (this.boosting)
      {
        if (isGrounded())
        {
          if (this.boostTimer > 0.5F)
          {
            // The level only rises after 0.5 of timer, scaled by 1/1.4, for example a timer of 1.2
            // gives 0.5.
            this.boostLevel = (this.boostTimer - 0.5F);
            this.boostLevel /= 1.4F;
          }
        }
        else if (this.boosting)
        {
          this.boosting = false;
          this.boostLevel = 0.0F;
        }
      }
    }
  }
  
  @Override
  public final void beginContact(Contact paramContact)
  {
    Object localObject1 = paramContact.getFixtureA().getUserData();
    Object localObject2 = paramContact.getFixtureB().getUserData();
    // This is checked before this contact is counted, so started turns true on the first contact
    // seen while every ground count is still zero.
    if ((!this.started) && (!isGrounded())) {
      this.started = true;
    }
    if (((localObject1 != null) && ((localObject1 instanceof String))) && ((localObject2 != null) && ((localObject2 instanceof String))))
    {
      boolean bool1 = matchesEither(localObject1, localObject2, "frame");
      boolean bool2 = matchesEither(localObject1, localObject2, "wheel0");
      boolean bool3 = matchesEither(localObject1, localObject2, "wheel1");
      boolean bool4 = matchesEither(localObject1, localObject2, "wheel2");
      boolean bool5 = matchesEither(localObject1, localObject2, "wheel3");
      if (matchesEither(localObject1, localObject2, "ground"))
      {
        // A frame–ground contact counts toward all four slots, and a wheel–ground contact only
        // toward its own slot. endContact must undo exactly the same increments.
        if ((bool1) || (bool2)) {
          this.groundContactCounts[0] += 1;
        }
        if ((bool1) || (bool3)) {
          this.groundContactCounts[1] += 1;
        }
        if ((bool1) || (bool4)) {
          this.groundContactCounts[2] += 1;
        }
        if ((bool1) || (bool5)) {
          this.groundContactCounts[3] += 1;
        }
        if (bool2)
        {
          this.wheelContacts[0] += 1;
          if (this.active) {
            this.particles.setEmitterActive(0, isWheelContact(0));
          }
        }
        if (bool3)
        {
          this.wheelContacts[1] += 1;
          if (this.active) {
            this.particles.setEmitterActive(1, isWheelContact(1));
          }
        }
        if (bool4)
        {
          this.wheelContacts[2] += 1;
          if (this.active) {
            this.particles.setEmitterActive(2, isWheelContact(2));
          }
        }
        if (bool5)
        {
          this.wheelContacts[3] += 1;
          if (this.active) {
            this.particles.setEmitterActive(3, isWheelContact(3));
          }
        }
        if (matchesEither(localObject1, localObject2, "frame")) {
          this.frameTouched = true;
        }
      }
    }
    Fixture localFixture1 = paramContact.getFixtureA();
    Fixture localFixture2 = paramContact.getFixtureB();
    localObject1 = localFixture1.getUserData();
    localObject2 = localFixture2.getUserData();
    if (((localObject1 != null) && ((localObject1 instanceof String))) && ((localObject2 != null) && ((localObject2 instanceof String))))
    {
      String str = "coin";
      if ((matchesPrefix(localObject1, localObject2, str)) || (matchesPrefix(localObject1, localObject2, "fuel"))) {
        if ((matchesEither(localObject1, localObject2, "wheel0")) || (matchesEither(localObject1, localObject2, "wheel1")) || (matchesEither(localObject1, localObject2, "wheel2")) || (matchesEither(localObject1, localObject2, "wheel3")) || (matchesEither(localObject1, localObject2, "frame")) || (matchesEither(localObject1, localObject2, "antenna"))) {
          // The body passed to addBody is fixture A's when prefixIndex reports 0 for coin or fuel,
          // and fixture B's otherwise.
          if ((prefixIndex(localObject1, localObject2, str) == 0) || (prefixIndex(localObject1, localObject2, "fuel") == 0)) {
            addBody(localFixture1.getBody());
          } else {
            addBody(localFixture2.getBody());
          }
        }
      }
    }
  }
  
  @Override
  public final void endContact(Contact paramContact)
  {
    Object localObject1 = paramContact.getFixtureA().getUserData();
    Object localObject2 = paramContact.getFixtureB().getUserData();
    // Only string-tagged fixture pairs are tracked, which matches the filter used in beginContact.
    if (((localObject1 == null) || (!(localObject1 instanceof String))) || ((localObject2 == null) || (!(localObject2 instanceof String)))) {
      return;
    }
    boolean bool1 = matchesEither(localObject1, localObject2, "frame");
    boolean bool2 = matchesEither(localObject1, localObject2, "wheel0");
    boolean bool3 = matchesEither(localObject1, localObject2, "wheel1");
    boolean bool4 = matchesEither(localObject1, localObject2, "wheel2");
    boolean bool5 = matchesEither(localObject1, localObject2, "wheel3");
    if (matchesEither(localObject1, localObject2, "ground"))
    {
      if ((bool1) || (bool2)) {
        this.groundContactCounts[0] -= 1;
      }
      if ((bool1) || (bool3)) {
        this.groundContactCounts[1] -= 1;
      }
      if ((bool1) || (bool4)) {
        this.groundContactCounts[2] -= 1;
      }
      if ((bool1) || (bool5)) {
        this.groundContactCounts[3] -= 1;
      }
      if (bool2)
      {
        this.wheelContacts[0] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(0, isWheelContact(0));
        }
      }
      if (bool3)
      {
        this.wheelContacts[1] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(1, isWheelContact(1));
        }
      }
      if (bool4)
      {
        this.wheelContacts[2] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(2, isWheelContact(2));
        }
      }
      if (bool5)
      {
        this.wheelContacts[3] -= 1;
        if (this.active) {
          this.particles.setEmitterActive(3, isWheelContact(3));
        }
      }
    }
  }
  
  @Override
  public final void update(float paramFloat)
  {
    int i = 0;
    if (paramFloat != 0.0F)
    {
      for (int j = 0; j < this.wheelBodies2.length; j++) {
        this.motorJoints2[j].enableMotor(true);
      }
      // Throttle rises in steps of 14.5 while below the ceiling, so it can pass it, for example 0
      // to 14.5 in one call when the ceiling is 11.
      if (this.throttle < this.maxThrottle) {
        this.throttle += this.throttleStep;
      }
      // Motor speed is π·throttle·input/2, so throttle 14.5 with input 1 gives about 22.8.
      float f = 3.1415927F * this.throttle * paramFloat * 0.5F;
      for (int j = 0; j < this.wheelBodies2.length; j++) {
        this.motorJoints2[j].setMotorSpeed(f);
      }
    }
    else
    {
      // On release, throttle falls by 14.5/3 ≈ 4.83 per call. One call can leave it slightly
      // negative, and the next call clamps it to 0.
      if (this.throttle > 0.0F) {
        this.throttle -= this.throttleStep / 3.0F;
      } else if (this.throttle < 0.0F) {
        this.throttle = 0.0F;
      }
      for (int j = 0; j < this.wheelBodies2.length; j++) {
        this.motorJoints2[j].enableMotor(false);
      }
    }
    if ((this.wheelContacts[0] <= 0) && (this.wheelContacts[1] <= 0) && (this.wheelContacts[2] <= 0) && (this.wheelContacts[3] <= 0)) {
      i = 1;
    }
    // No wheel on the ground: the input rotates the frame in the air.
    if (i != 0)
    {
      // Torque is applied only below 1.5 rad/s of spin, which caps how fast input alone can rotate
      // the frame.
      if (Math.abs(this.secondaryBody.getAngularVelocity()) < 1.5F)
      {
        this.secondaryBody.applyTorque(directionToSpeed(paramFloat), true);
      }
      // The sign is taken by dividing by the absolute value. A zero value gives NaN, which casts
      // to 0.
      this.currentDirection = ((int)(this.secondaryBody.getAngularVelocity() / Math.abs(this.secondaryBody.getAngularVelocity())));
      this.inputDirection = ((int)(paramFloat / Math.abs(paramFloat)));
      // When the spin opposes the input, a second torque is applied in the same call to help
      // reverse it.
      if (this.currentDirection != this.inputDirection)
      {
        this.secondaryBody.applyTorque(directionToSpeed(paramFloat), true);
      }
    }
    if ((this.active) && (this.particles.enabled)) {
      this.particles.updateEmitters(this.secondaryBody.getLinearVelocity().x);
    }
  }
  
  @Override
  public final float getX()
  {
    return this.secondaryBody != null ? this.secondaryBody.getPosition().x : 0.0F;
  }
  
  @Override
  public final float getAngle2()
  {
    return this.secondaryBody != null ? this.secondaryBody.getPosition().y : 0.0F;
  }
  
  @Override
  public final float getWheelSpeed()
  {
    return this.secondaryBody != null ? this.secondaryBody.getAngle() : 0.0F;
  }
  
  @Override
  public final float getDistance()
  {
    return this.secondaryBody != null ? this.secondaryBody.getLinearVelocity().x : 0.0F;
  }
  
  @Override
  public final float getFuel()
  {
    return this.secondaryBody != null ? this.secondaryBody.getLinearVelocity().y : 0.0F;
  }
  
  @Override
  public final void onActiveChanged(boolean paramBoolean)
  {
    // Joints exist only after applyImpulse, so activation changes before then are ignored.
    if ((this.motorJoints2[0] != null) && (this.motorJoints2[1] != null) && (this.motorJoints2[2] != null) && (this.motorJoints2[3] != null))
    {
      this.motorJoints2[0].enableMotor(paramBoolean);
      this.motorJoints2[1].enableMotor(paramBoolean);
      this.motorJoints2[2].enableMotor(paramBoolean);
      this.motorJoints2[3].enableMotor(paramBoolean);
    }
  }
  
  @Override
  public final boolean isGrounded()
  {
    // True only when no ground contact is counted in any of the four slots.
    return (this.groundContactCounts[0] <= 0) && (this.groundContactCounts[1] <= 0) && (this.groundContactCounts[2] <= 0) && (this.groundContactCounts[3] <= 0);
  }
  
  private boolean isWheelContact(int paramInt)
  {
    return this.wheelContacts[paramInt] > 0;
  }
  
  @Override
  public final void draw2(SpriteBatch paramSpriteBatch)
  {
    int i = 0;
    this.wheelCenters[0].set(this.wheelBodies2[0].getPosition().x, this.wheelBodies2[0].getPosition().y - this.wheelYOffsets[0]);
    this.wheelCenters[1].set(this.wheelBodies2[1].getPosition().x, this.wheelBodies2[1].getPosition().y - this.wheelYOffsets[1]);
    this.wheelCenters[2].set(this.wheelBodies2[2].getPosition().x, this.wheelBodies2[2].getPosition().y - this.wheelYOffsets[2]);
    this.wheelCenters[3].set(this.wheelBodies2[3].getPosition().x, this.wheelBodies2[3].getPosition().y - this.wheelYOffsets[3]);
    if (this.active) {
      // Effects are drawn first so the body, suspension and wheels cover them.
      this.particles.drawEffects(this.wheelCenters, paramSpriteBatch);
    }
    this.bodySprite.setRotation(this.secondaryBody.getAngle() * 57.295776F);
    this.bodySprite.setPosition(this.secondaryBody.getPosition().x - this.halfWidth, this.secondaryBody.getPosition().y - this.halfHeight);
    this.bodySprite.draw(paramSpriteBatch);
    for (int j = 0; j < this.wheelBodies2.length; j++)
    {
      // One spring end sits at hub-height distance from the wheel along the arm angle plus body
      // rotation. The other end is fixed on the frame through localPoints.
      this.worldPoints[j][0].x = (this.wheelBodies2[j].getPosition().x + this.hubSprites[j].getHeight() * MathUtils.cosDeg(getArmAngle(j) + this.bodySprite.getRotation()));
      this.worldPoints[j][0].y = (this.wheelBodies2[j].getPosition().y + this.hubSprites[j].getHeight() * MathUtils.sinDeg(getArmAngle(j) + this.bodySprite.getRotation()));
      // A copy is stored so later changes to the vector returned by getWorldPoint do not alter it.
      this.worldPoints[j][1] = this.secondaryBody.getWorldPoint(this.localPoints[j][1]).cpy();
      this.springVectors[j].x = (this.worldPoints[j][1].x - this.worldPoints[j][0].x);
      this.springVectors[j].y = (this.worldPoints[j][1].y - this.worldPoints[j][0].y);
    }
    for (int j = 0; j < this.axleSprites.length; j++)
    {
      this.axleSprites[j].setPosition(this.bodySprite.getX() + this.axleOffsets[j].x, this.bodySprite.getY() + this.axleOffsets[j].y);
      this.axleSprites[j].setRotation(this.bodySprite.getRotation());
      this.axleSprites[j].draw(paramSpriteBatch);
    }
    for (int j = 0; j < this.springSprites.length; j++)
    {
      // Spring length follows the distance between its two ends each frame.
      this.springSprites[j].setSize(this.springVectors[j].len(), this.springSprites[j].getHeight());
      this.springSprites[j].setPosition(this.worldPoints[j][0].x, this.worldPoints[j][0].y);
      // atan2 gives -180 to 180 degrees, so 360 is always added. The drawn direction is unchanged.
      this.springSprites[j].setRotation(MathUtils.atan2(this.worldPoints[j][1].y - this.worldPoints[j][0].y, this.worldPoints[j][1].x - this.worldPoints[j][0].x) * 57.295776F + (MathUtils.atan2(this.worldPoints[j][1].y - this.worldPoints[j][0].y, this.worldPoints[j][1].x - this.worldPoints[j][0].x) * 57.295776F < 360.0F ? 360.0F : 0.0F));
      this.springSprites[j].draw(paramSpriteBatch);
    }
    for (int j = 0; j < this.hubSprites.length; j++)
    {
      this.hubSprites[j].setPosition(this.wheelBodies2[j].getPosition().x - this.hubOffsets[j].x, this.wheelBodies2[j].getPosition().y);
      this.hubSprites[j].setRotation(this.bodySprite.getRotation());
      this.hubSprites[j].draw(paramSpriteBatch);
    }
    // Wheels are drawn last so they cover hubs and springs.
    for (int j = i; j < this.wheelSprites.length; j++)
    {
      this.wheelSprites[j].setRotation(this.wheelBodies2[j].getAngle() * 57.295776F);
      this.wheelSprites[j].setPosition(this.wheelBodies2[j].getPosition().x - this.wheelYOffsets[j], this.wheelBodies2[j].getPosition().y - this.wheelYOffsets[j]);
      this.wheelSprites[j].draw(paramSpriteBatch);
    }
  }
  
  @Override
  public final float getHeight2()
  {
    return this.boostLevel;
  }
  
  @Override
  public final boolean isDead()
  {
    return this.boosting;
  }
  
  @Override
  public final boolean isFlipped()
  {
    return this.started;
  }
  
  @Override
  public final boolean isFinished()
  {
    return this.frameTouched;
  }
  
  @Override
  public final Body getMainBody()
  {
    // Wheels 0 and 3 are the first and last of the row.
    return this.wheelBodies2[0];
  }
  
  @Override
  public final Body getSecondaryBody()
  {
    return this.wheelBodies2[3];
  }
}
