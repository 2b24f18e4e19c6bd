/*
 * Builds and runs a three-wheeled Box2D vehicle with a hinged head and two antennas, drawn from
 * one skin's sprites at 40 pixels per meter. The constructor loads the sprites, then applyTuning
 * sets the numbers from upgrade levels, and createBodies turns them into bodies and joints. Each
 * frame, updatePhysics drives the suspension springs and tracks air time, update applies throttle
 * and air control, and draw places every sprite from its body. The car registers itself as the
 * world's contact listener. Its contact callbacks keep the ground-contact counters that
 * isAirborne, update and the particle emitters read, and they queue touched coin and fuel bodies
 * for removal.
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
 * Wheel arrays are indexed 0 for the rear wheel (leftmost, x - 42.5 px), 1 for the smaller
 * undriven middle wheel, and 2 for the front wheel.
 */
public final class Car extends PhysicsActor {

    /**
     * Used only in the constructor, as the running frame index while the antenna sprites load.
     */
    private int spriteIndex;
    private float[] antennaHalfHeights;
    private float[] antennaHalfWidths;

    private Sprite[] springSprites;
    /**
     * Ground-contact count per wheel. Only indices 0 and 2 ever change, and a value above 0 means
     * that wheel touches ground.
     */
    public int[] wheelContacts;
    private Vector2[] springVectors;

    private boolean crashed;

    /**
     * For each wheel, [0] is the hub-side end of the spring and [1] is the frame-side end in world
     * coordinates. draw rebuilds both every frame.
     */
    public Vector2[][] wheelPoints;
    private boolean started;
    /**
     * Index 0 counts ground contacts of the frame, rear wheel or head, and index 2 those of the
     * frame, front wheel or head. One frame or head contact raises both counts, so isAirborne
     * holds only when the whole car is clear of the ground.
     */
    private int contactCounts[];
    /**
     * Wheel radii in meters: 24 px / 40 = 0.6 and 13 px / 40 = 0.325.
     */
    public float[] wheelRadiiMeters;
    private int skin;
    private float[] wheelDensities;
    private RevoluteJoint[] wheelJoints;
    private PrismaticJoint[] suspensionJoints;
    private float[] axleOffsets;
    private float[] suspensionRanges;
    private float[] wheelRadii;
    private Body[] wheelBoxes;

    private Sprite[] antennaSprites;
    /**
     * Only the [i][1] entries are set. They hold each spring's frame-local anchor, which draw maps
     * to world space.
     */
    public Vector2[][] wheelAnchors;
    /**
     * Per-hub x pivot, used both as the sprite origin and as the draw offset, so the pivot sits on
     * the wheel centre.
     */
    private Vector2[] hubOffsets;
    private Body[] wheels;
    private Sprite[] hubSprites;
    /**
     * Contact points under each wheel, passed to the particle effects in draw.
     */
    private Vector2[] wheelBottoms;
    private World physicsWorld;

    private RevoluteJoint headJoint;
    private float maxThrottle ;
    private float jointTorque;
    private float throttleStep ;
    private float heightOffset;
    /**
     * Current drive level. It rises by throttleStep per driving update and falls by a third of
     * that while coasting.
     */
    private float throttle;
    private float airScore;
    /**
     * Seconds-like counter that grows by 0.03 for each updatePhysics call made while airborne.
     */
    private float airTime;
    private int angularSign ;
    private float inputSign;
    private float motorSpeedFactor ;
    private float springBaseForce ;
    private float springStiffness ;
    private float wheelRestitution;
    private float chassisDensity;
    private float frameDamping;
    /**
     * True from the first airborne updatePhysics call until the car is grounded again, flips, or
     * the run has not started.
     */
    private boolean countingAirTime;
    private float wheelOffsetX;
    private float wheelOffsetY;


    public Car(final World world, float x, float y, int skin, String name) {
        contactCounts = new int[]{0,0,0};
        wheelBoxes = new Body[4];
        hubOffsets = new Vector2[3];
        suspensionJoints = new PrismaticJoint[3];
        wheelJoints = new RevoluteJoint[3];
        axleOffsets = new float[3];
        suspensionRanges = new float[3];
        antennaHalfHeights = new float[2];
        antennaHalfWidths = new float[2];
        wheels = new Body[3];
        hubSprites = new Sprite[3];
        springSprites = new Sprite[3];
        wheelDensities = new float[3];
        wheelRadii = new float[3];
        springVectors = new Vector2[3];
        wheelRadiiMeters = new float[3];
        wheelContacts = new int[4];
        wheelAnchors = new Vector2[3][2];
        antennaSprites = new Sprite[2];
        wheelPoints = new Vector2[3][2];
        wheelBottoms = new Vector2[3];

        typeName = name;
        physicsWorld = world; // Store world reference for body and joint creation
        // A Box2D world keeps a single contact listener, so this car receives every contact in the
        // world, coins and fuel included.
        world.setContactListener(this);
        this.skin = skin;
        // Frame 0 of the skin is the body. The head is frame 9 and the wheels are frames 10 to 12.
        bodySprite = new Sprite(resources.carSprites[skin][0]);
        bodySprite.setOrigin(bodySprite.getWidth() / 2.0f,bodySprite.getHeight() / 2.0f);

        headSprite = new Sprite(resources.carSprites[skin][9]);
        headSprite.setOrigin( headSprite.getWidth() / 2, headSprite.getHeight() / 2);
        wheelSprites = new Sprite[3];
        int frameIndex = 10;
        for ( int i = 0; i < wheelSprites.length; i++ ) {
            wheelSprites[i] = new Sprite(resources.carSprites[skin][frameIndex++]);
            GameAssets.setRegionOrigin(wheelSprites[i]);
        }
        // Antenna sprites start at frame 7
        spriteIndex = 7;
        for ( int i = 0; i < antennaSprites.length; i++ ) {
            antennaSprites[i] = new Sprite(resources.carSprites[skin][spriteIndex++]);
            antennaSprites[i].setOrigin(0, 0);
        }

        // The x values are in the sprite's own units and match each hub's pivot.
        hubOffsets[0] = new Vector2(0.0f, 0.0f);
        hubOffsets[1] = new Vector2(0.1f, 0.0f);
        hubOffsets[2] = new Vector2(.9f, 0.0f);

        // Every second frame from 2 on
        int index = 1;
        for (int i = 0; i < hubSprites.length; i++) {
            hubSprites[i] = new Sprite(resources.carSprites[skin][++index]);
            index++;

            // Together with the offset in draw, this origin puts the rotation pivot at the wheel
            // centre.
            hubSprites[i].setOrigin( hubOffsets[i].x + 0, 0);

            // Spring sprites are shared across skins and indexed by wheel. Their left-edge origin
            // lets draw stretch them from one end.
            springSprites[i] = new Sprite(resources.midLegOfGhSprites[i]);
            springSprites[i].setOrigin(0, 0);
        }

        // applyTuning must run before createBodies, which reads the densities, radii, offsets and
        // ranges that applyTuning fills in.
        applyTuning(skin);
        createBodies(x, y);

        for ( int i = 0; i < wheelRadii.length; i++) {
            // Converts pixels to meters at 40 px per meter, e.g. 24 / 40 = 0.6. This must follow
            // applyTuning, which fills wheelRadii.
            wheelRadiiMeters[i] = (wheelRadii[i] / 40.0F);
        }

        wheelBottoms[0] = new Vector2();
        wheelBottoms[1] = new Vector2();
        wheelBottoms[2] = new Vector2();


        // Half sizes let draw centre the body and head sprites on their bodies, whose positions
        // are centres.
        halfWidth = bodySprite.getWidth() / 2f;
        halfHeight = bodySprite.getHeight() / 2f;
        headHalfWidth = headSprite.getWidth() / 2;
        headHalfHeight = headSprite.getHeight() / 2;

        for ( int i = 0; i < antennaSprites.length; i++) {
            antennaHalfHeights[i] = antennaSprites[i].getHeight() / 2f;
            antennaHalfWidths[i] = antennaSprites[i].getWidth() / 2f;
        }

    }

    /**
     * Tunes the vehicle for a state value. Torque, top throttle and the end wheels' density and
     * suspension range depend on the upgrade levels; the middle wheel's settings are fixed.
     */
    @Override
    final void applyTuning(int state) {

        // For example, an upgrade level of 3 in slot 2 gives a maximum throttle of 15.5.
        maxThrottle = 12.5f + session.getUpgradeLevel(state, 2);;
        wheelRestitution = 0;
        chassisDensity = 2.0f;
        frameDamping = 0.0f;
        // Slot 2 also raises the wheel motor torque, e.g. level 3 gives 25 + 15 = 40.
        jointTorque = 25.0F + session.getUpgradeLevel(state, 2) * 5.0F;
        throttleStep = 14.5F;
        // Negative, so in updatePhysics the suspension motor always drives the translation back
        // toward zero.
        motorSpeedFactor = -4.f;
        springBaseForce = 90.0F;
        springStiffness = 800.0F;

        // Offset in pixels from (x, y) to the rear wheel, applied in createBodies.
        wheelOffsetX = 42.5F;
        wheelOffsetY = 29.0F;

        frameShapeIndex = 0;
        headShapeIndex = 1;

        for (int i = 0; i < wheels.length; i++) {
            if ( i != 1) {
                // Only the end wheels get heavier with the slot 0 upgrade level.
                wheelDensities[i] = 4.0f + session.getUpgradeLevel(state, 0) / 8;
                wheelRadii[i] = 24.0F;
                // Each unit of session.getUpgradeLevel(state, 1) shortens the end wheels' suspension
                // range by 3 px.
                suspensionRanges[i] = 50.0F - session.getUpgradeLevel(state, 1) * 3;
                axleOffsets[i] = 0.0f;
            } else {
                // The middle wheel ignores upgrades: radius 13 px, density 1 and a 50 px range.
                suspensionRanges[i] = 50.0F;
                axleOffsets[i] = 0.0f;
                wheelDensities[i] = 1.0f;
                wheelRadii[i] = 13.0F;
            }
        }
        heightOffset = 0.0f;

    }


    /**
     * Creates the frame, the three wheel assemblies, the head and the antennas at pixel position
     * (x, y). It relies on applyTuning having run first.
     */
    @Override
    final void createBodies(float x, float y) {

        // Create the main vehicle body
        frameBody = createVehicleBody(physicsWorld, chassisDensity, frameShapeIndex, bodySprite, "frame");
        // Pixel coordinates become meters by dividing by 40.
        frameBody.setTransform(x / 40.0F, (y / 40.0F) - heightOffset, 0.0F);
        frameBody.setAngularDamping(frameDamping);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type =  BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(x / 40.0F, y / 40.0F));
        physicsWorld.createBody(bodyDef);

        // Create joints and wheels
        Vector2 axis = new Vector2(0.0f, 1.0f);
        axis.nor();

        // Wheel placement walks right from the rear wheel in pixel units. With the steps below,
        // wheel 0 sits at (x - 42.5, y - 29), wheel 1 at (x + 24, y - 26) and wheel 2 at (x +
        // 77.5, y - 29).
        float baseX = x - wheelOffsetX;
        float baseY = y - wheelOffsetY;

        // Each wheel is a ball body turning on a motor joint against a small box body. The box
        // slides along the vertical axis on a prismatic joint to the frame, and that joint acts as
        // the suspension. Offsets and ranges are passed in meters, e.g. 50 px becomes 1.25 m.
        for ( int i = 0; i < wheels.length; i++) {

            // Create the wheel box
            wheelBoxes[i] = createBoxBody(physicsWorld, new Rectangle(baseX, baseY, 8.0F, 3.35F), "wheel" + i);

            // Create the suspension joint
            suspensionJoints[i] = createSlideJoint(physicsWorld, frameBody, wheelBoxes[i], wheelBoxes[i].getWorldCenter(), axis, axleOffsets[i] / 40.0F, suspensionRanges[i] / 40.0F);

            // Create the actual wheel
            wheels[i] = createBallBody(physicsWorld, wheelRadii[i], wheelDensities[i], wheelRestitution, baseX, baseY, "wheel" + i);
            wheels[i].setAngularDamping(0.0F);

            // Create the wheel joint
            wheelJoints[i] = createMotorJoint(physicsWorld, wheels[i], wheelBoxes[i], jointTorque);
            // The middle wheel is not driven, so its motor stays off and the wheel rolls freely.
            wheelJoints[i].enableMotor(i != 1);

            // Wheel 0's branch moves 66.5 px right and 3 px up to the middle wheel. Wheel 1's
            // branch moves 53.5 px right and back down 3 px to the front wheel.
            if ( i == 1) {
                baseY -= 3.0f;
                baseX += 53.5F;
            } else {
                baseY += 3.0f;
                baseX += 66.5F;
            }
        }


        // The head body is placed 1.8 m right of and 0.5 m above the frame centre.
        headBody = createHeadBody(physicsWorld, true, headShapeIndex);
        headBody.setTransform(frameBody.getTransform().getPosition().x + 1.8F, frameBody.getTransform().getPosition().y + 0.5f, 0f);;

        // Create the revolute joint
        RevoluteJointDef headJointDef = new RevoluteJointDef();
        // initialize sets the anchors from a world point. The lines below then replace both local
        // anchors.
        headJointDef.initialize(frameBody, headBody, headBody.getWorldCenter());
        headJointDef.enableMotor = true;
        headJointDef.motorSpeed = 0.0f;
        headJointDef.maxMotorTorque = 0.0f;
        headJointDef.collideConnected = false;
        headJointDef.enableLimit = true;

        // The condition compares two equal literals, so the first branch's anchors are the ones
        // used: frame-local (1.85, 0.3) and head-local (0.1, -0.3).
        if ("frame".equals("frame")) {
            headJointDef.localAnchorA.set(1.85f, 0.3f);
            headJointDef.localAnchorB.set(0.1f, -0.3f);
        } else {
            headJointDef.localAnchorA.set(-0.3f, 0.1f);
            headJointDef.localAnchorB.set(0.0f, 0.0f);
        }

        headJoint = (RevoluteJoint) physicsWorld.createJoint(headJointDef);
        // 0.08726646 rad is 5 degrees, so the head can tip only 5 degrees either way until a
        // "dead" contact widens the lower limit.
        headJoint.setLimits(-0.08726646F, 0.08726646F);
        headJoint.enableLimit(true);


        // Frame-local spring anchors in meters, running from low at the rear to nearly level at
        // the front.
        wheelAnchors[0][1] = new Vector2(-0.15f, -0.65f);
        wheelAnchors[1][1] = new Vector2(0.5f, -0.4f);
        wheelAnchors[2][1] = new Vector2(1.05f, -.15f);

        wheelPoints[0][0] = new Vector2();
        wheelPoints[1][0] = new Vector2();
        wheelPoints[2][0] = new Vector2();

        for ( int i = 0; i < springVectors.length; i++) {
            springVectors[i] = new Vector2();
        }

        // Each antenna is a light box hinged to the head at the antenna's own origin, which
        // matches the (0, 0) sprite origin used in draw.
        for ( int i = 0; i < antennaBodies.length; i++) {

            // The rectangle starts 1 m left of the head centre and is 2 by 4 in size.
            antennaBodies[i] = createLightBox(physicsWorld, new Rectangle(headBody.getTransform().getPosition().x - 1.0f, headBody.getTransform().getPosition().y, 2.0f, 4.0f), "antenna");

            RevoluteJointDef antennaJointDef = new RevoluteJointDef();
            antennaJointDef.initialize(headBody, antennaBodies[i], new Vector2());
            antennaJointDef.enableMotor = true;
            antennaJointDef.motorSpeed = 0.0f;
            antennaJointDef.maxMotorTorque = 0.0f;
            antennaJointDef.collideConnected = false;

            // Antenna 0 hangs from head-local (-0.1, 0.5) and antenna 1 from (0.2, 0.3).
            if ( i == 0) {
                antennaJointDef.localAnchorA.set(-.1f, .5f);
                antennaJointDef.localAnchorB.set(0.0f, 0.0f);
            } else {
                antennaJointDef.localAnchorA.set(0.2f, 0.3f);
                antennaJointDef.localAnchorB.set(0.0f, 0.0f);
            }

            antennaJoints[i] = (RevoluteJoint) physicsWorld.createJoint(antennaJointDef);

            // 0.17453292 rad is 10 degrees, so each antenna swings at most 10 degrees either side.
            antennaJoints[i].setLimits(-0.17453292F, 0.17453292F);
            antennaJoints[i].enableLimit(true);
        }


    }


    // static helper to know angle offsets per-wheel
    private static float wheelAngleOffset(final int index) {
        float wheelAngle = 0;

        // Angles are in degrees relative to the body's rotation. Any index other than 0, 1 or 2
        // yields 0.
        switch (index) {
            case 0:
                wheelAngle=87.5f;
                break;

            case 1:
                wheelAngle=75f;
                break;

            case 2:
                wheelAngle=125f;
                break;
        }

        return wheelAngle;
    }


    @Override
    public final void updatePhysics() {

        for ( int i = 0; i < wheels.length; i++) {
            // Motor force grows with the square of the slide translation t, which gives a
            // stiffening spring. For example, t = 0.25 m gives 90 + 800 * 0.0625 = 140.
            suspensionJoints[i].setMaxMotorForce((float) (springBaseForce + springStiffness * Math.pow(suspensionJoints[i].getJointTranslation(), 2.0D)));
            // Speed is -4 * t, so t = 0.25 asks for -1.0 and pulls the box back toward rest. At t
            // = 0 the speed is zero and the joint holds.
            suspensionJoints[i].setMotorSpeed(motorSpeedFactor * suspensionJoints[i].getJointTranslation());
        }
        // Air time is tracked only after the run has started and while the car is upright. Any
        // other state drops the counting flag.
        if (started && !flipped) {
            if ( isAirborne() ) {
                // The increment happens before the reset below, so the first airborne call leaves
                // airTime at 0.
                airTime += 0.03f;
                if (!countingAirTime) {
                    airTime = 0.0F;
                    airScore = 0.0F;
                    countingAirTime = true;
                }
            }

            if (countingAirTime) {
                if ( isAirborne() ) {
                    // Airborne time under 0.5 earns nothing. This takes roughly 17 further
                    // airborne calls at 0.03 each.
                    if (airTime > 0.5f) {
                        // The score is the excess over 0.5 divided by 1.4. For example, airTime
                        // 1.2 gives 0.7 / 1.4 = 0.5.
                        airScore = airTime - 0.5f;
                        airScore /=  1.4f;
                    }
                } else {
                    // Landing ends the count and clears the score, so a score is only nonzero
                    // while still in the air.
                    if (countingAirTime) {
                        countingAirTime = false;
                        airScore = 0.0F;
                    }
                }
            }
        } else {
            countingAirTime = false;
        }

    }


    /**
     * Counts ground contacts per side and queues coin and fuel bodies for removal. Every increment
     * here must be matched by a decrement in endContact, or the counters drift.
     */
    @Override
    public final void beginContact(Contact contact) {
        // User data holds the string names given to fixtures. Non-string or null data skips both
        // blocks below.
        Object name1 = contact.getFixtureA().getUserData();
        Object name2 = contact.getFixtureB().getUserData();
        // The first contact callback while some side is touching the ground marks the run as
        // started.
        if (!started && !isAirborne()) {
            // isAirborne is read before this call updates the counters. The very first ground
            // contact only raises the counts, and a later callback then sets started.
            started = true;
        }

        if (name1 != null && name1 instanceof String && name2 != null && name2 instanceof String) {

            boolean frameHit = matchesEither(name1, name2, "frame");
            boolean wheel0Hit = matchesEither(name1, name2, "wheel0");
            boolean wheel2Hit = matchesEither(name1, name2, "wheel2");
            boolean headHit = matchesEither(name1, name2, "head");

            // The middle wheel is not counted here, so it never affects isAirborne or the
            // emitters.
            if (matchesEither(name1, name2, "ground")) {
                if (frameHit || wheel0Hit || headHit) {
                    contactCounts[0]++;
                }

                if (frameHit || wheel2Hit || headHit) {
                    contactCounts[2]++;
                }


                if (wheel0Hit) {
                    wheelContacts[0]++;
                    if (active) {
                        // The emitter under a wheel follows whether that wheel's count is above
                        // zero.
                        particles.setEmitterActive(0, hasWheelContact(0));
                    }

                }

                if (wheel2Hit) {
                    wheelContacts[2]++;
                    if (active) {
                        particles.setEmitterActive(2, hasWheelContact(2));
                    }

                }

                // Widens the head's lower limit to -45 degrees, keeps the upper limit at 5
                // degrees, and sets the flag that isCrashed reports.
                if (matchesEither(name1, name2, "dead")) {
                    headJoint.setLimits(-0.7853982F, 0.08726646F);
                    crashed = true;
                }
            }
        }

        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        name1 = fixtureA.getUserData();
        name2 = fixtureB.getUserData();

        // A coin or fuel touched by any vehicle fixture, the middle wheel included, has its body
        // queued for removal.
        if (name1 != null && name1 instanceof String && name2 != null && name2 instanceof String) {
            if (matchesPrefix(name1, name2, "coin") || matchesPrefix(name1, name2, "fuel")) {
                if (matchesEither(name1, name2, "wheel0") || matchesEither(name1, name2, "wheel1") || matchesEither(name1, name2, "wheel2") || matchesEither(name1, name2, "frame") || matchesEither(name1, name2, "head") || matchesEither(name1, name2, "antenna")) {
                    // A prefixIndex result of 0 for coin or fuel selects fixture A's body. Any
                    // other result selects fixture B's.
                    if (prefixIndex(name1, name2, "coin") == 0 || prefixIndex(name1, name2, "fuel") == 0) {
                        queueRemoval(fixtureA.getBody());
                        return;
                    }

                    // Only one body is queued per contact.
                    queueRemoval(fixtureB.getBody());
                }


            }

        }
    }

    @Override
    public final void endContact(Contact contact) {
        Object name1 = contact.getFixtureA().getUserData();
        Object name2 = contact.getFixtureB().getUserData();

        // The same start check as in beginContact, so losing a contact can also mark the run as
        // started.
        if (!started && !isAirborne()){
            started = true;
        }

        if (name1 != null && name1 instanceof String && name2 != null && name2 instanceof String) {

            boolean frameHit = matchesEither(name1, name2, "frame");
            boolean wheel0Hit = matchesEither(name1, name2, "wheel0");
            boolean wheel2Hit = matchesEither(name1, name2, "wheel2");
            boolean headHit = matchesEither(name1, name2, "head");

            // Each decrement mirrors the increment in beginContact for the same names, so the
            // counts return to zero when every contact ends.
            if (matchesEither(name1, name2, "ground")) {
                if (frameHit || wheel0Hit || headHit) {
                    contactCounts[0]--;
                }

                if (frameHit || wheel2Hit || headHit) {
                    contactCounts[2]--;
                }


                if (wheel0Hit) {
                    wheelContacts[0]--;
                    if (active) {
                        particles.setEmitterActive(0, hasWheelContact(0));
                    }

                }

                if (wheel2Hit) {
                    wheelContacts[2]--;
                    if (active) {
                        particles.setEmitterActive(2, hasWheelContact(2));
                    }

                }
            }
        }
    }

    /**
     * The sign of dir is the player input: nonzero drives the end wheels, and 0 lets them
     * coast.
     */
    @Override
    public final void update(float dir) {
        // With input held, the end-wheel motors are enabled on every call. The middle wheel stays
        // free.
        if (dir != 0.0F) {
            for (int i = 0; i < wheels.length; i++) {
                if (i != 1) {
                    wheelJoints[i].enableMotor(true);
                }
            }

            // Raises the throttle only while it is below the maximum. Because the step is 14.5, a
            // single step from 0 can pass a maximum of 12.5 plus the slot 2 upgrade level.
            if (throttle < maxThrottle) {
                throttle += throttleStep;
            }

            // For example, a throttle of 14.5 with dir = 1 gives 0.5 * π * 14.5 ≈ 22.8. The
            // sign of dir sets the direction.
            float wheelSpeed = 0.5F * (MathUtils.PI * throttle * dir);

            for (int i = 0; i < wheels.length; i++) {
                if (i != 1) {
                    wheelJoints[i].setMotorSpeed(wheelSpeed);
                }
            }

        } else {
            // Coasting lowers the throttle by about 4.83 per call, and it can dip below zero once.
            // For example, 10 goes to 5.17, then 0.33, then -4.5, and the next call clamps it to
            // 0.
            if (throttle > 0.0F) {
                throttle -= throttleStep / 3.0F;
            } else if (throttle < 0.0F) {
                throttle = 0.0F;
            }

            // With motors off the end wheels roll freely. Throttle keeps decaying and resumes from
            // its current value when input returns.
            for (int i = 0; i < wheels.length; i++) {
                if (i != 1) {
                    wheelJoints[i].enableMotor(false);
                }
            }
        }

        // Check if both end wheels are off the ground
        boolean airborne = wheelContacts[0] <= 0 && wheelContacts[2] <= 0;

        // Adds air-control torque when neither end wheel has ground contact.
        if (airborne) {
            // Apply angular velocity torque if under limit
            if (Math.abs(frameBody.getAngularVelocity()) < 1.5F) {
                // This torque is applied only while spin is under 1.5 rad/s. The correction below
                // can add a second torque in the same call.
                frameBody.applyTorque(directionToSpeed(dir), true);
            }

            // Determine rotation sign and input sign
            angularSign = (int) (frameBody.getAngularVelocity() / Math.abs(frameBody.getAngularVelocity()));
            // If the angular velocity or dir is 0, the division gives NaN and the int cast
            // turns it into 0. A zero sign then counts as differing from a nonzero one.
            inputSign = (int) (dir / Math.abs(dir));

            // Correct spin direction to align with player input
            if (angularSign != inputSign) {
                // For example, with dir = 1 and angular velocity -2, the first torque is skipped
                // because the spin is too fast. The signs -1 and 1 differ, so this one applies.
                frameBody.applyTorque(directionToSpeed(dir),true);
            }
        }

        // The particle emitters are fed the frame's horizontal speed.
        if (active && particles.enabled) {
            particles.updateEmitters(frameBody.getLinearVelocity().x);
        }
    }

    @Override
    public final float getX() {
        // Before createBodies runs there is no frame body, so these getters report 0.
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
    public final void setMotorsEnabled(final boolean isActive) {
        // The joints exist only after createBodies, so calls made earlier are ignored.
        if ( wheelJoints[0] == null || wheelJoints[2] == null) {
            // Only the end wheels are checked, since createBodies creates all three joints
            // together.
            return;
        }

        wheelJoints[0].enableMotor(isActive);
        // The middle wheel's motor is forced off whatever isActive is.
        wheelJoints[1].enableMotor(false);
        wheelJoints[2].enableMotor(isActive);
    }


    @Override
    public final boolean isAirborne() {
        // This uses the counters that include frame and head contacts. The air-control check in
        // update looks at wheel contacts only.
        return contactCounts[0] <= 0 && contactCounts[2] <= 0;
    }

    private boolean hasWheelContact(int wheelIndex) {
        // Index 1 stays 0, so the middle wheel never reports contact.
        return wheelContacts[wheelIndex] > 0;
    }


    @Override
    public final void draw(final SpriteBatch batch) {
        // Each point is the wheel centre lowered by the radius in meters, i.e. the wheel's bottom
        // edge.
        wheelBottoms[0].set(wheels[0].getPosition().x, wheels[0].getPosition().y - wheelRadiiMeters[0]);
        wheelBottoms[1].set(wheels[1].getPosition().x, wheels[1].getPosition().y - wheelRadiiMeters[1]);
        wheelBottoms[2].set(wheels[2].getPosition().x, wheels[2].getPosition().y - wheelRadiiMeters[2]);

        if (active) {
            // Effects are drawn first, so the car's sprites cover them.
            particles.drawEffects(wheelBottoms, batch);
        }

        // Draw the vehicle body
        bodySprite.setRotation(frameBody.getAngle() * MathUtils.radiansToDegrees);
        // The sprite's origin is its centre, so offsetting by half its size centres it on the
        // body.
        bodySprite.setPosition(frameBody.getPosition().x - halfWidth, frameBody.getPosition().y - halfHeight);
        bodySprite.draw(batch);

        // Draw the antennas
        for (int i = 0; i < antennaSprites.length; i++) {
            // Antennas are positioned at their body origin with no half-size offset, because their
            // sprite origin and joint anchor are both (0, 0).
            antennaSprites[i].setRotation(antennaBodies[i].getAngle() * MathUtils.radiansToDegrees);
            antennaSprites[i].setPosition(antennaBodies[i].getPosition().x, antennaBodies[i].getPosition().y);
            antennaSprites[i].draw(batch);
        }

        // Draw the head sprite
        headSprite.setRotation(headBody.getAngle() * MathUtils.radiansToDegrees);
        // The head is drawn after the body and antennas, so it appears on top of them.
        headSprite.setPosition(headBody.getPosition().x - headHalfWidth, headBody.getPosition().y - headHalfHeight);
        headSprite.draw(batch);

        // Calculate the suspension attachment points of all three wheels
        for (int i = 0; i < wheels.length; i++) {
            // Calculate wheel attachment point
            wheelPoints[i][0].x = wheels[i].getPosition().x + hubSprites[i].getHeight() * MathUtils.cosDeg(wheelAngleOffset(i) + bodySprite.getRotation());
            // The hub point lies one hub-sprite height from the wheel centre, at the wheel's fixed
            // angle plus the body rotation. With no rotation, wheel 0's 87.5 degrees points almost
            // straight up.
            wheelPoints[i][0].y = wheels[i].getPosition().y + hubSprites[i].getHeight() * MathUtils.sinDeg(wheelAngleOffset(i) + bodySprite.getRotation());

            // Get world point of the anchor on the frame
            wheelPoints[i][1] = frameBody.getWorldPoint(wheelAnchors[i][1]).cpy();

            // Calculate vector between wheel and attachment point
            springVectors[i].x = wheelPoints[i][1].x - wheelPoints[i][0].x;
            springVectors[i].y = wheelPoints[i][1].y - wheelPoints[i][0].y;
        }

        // Draw springs (suspension)
        for (int i = 0; i < springSprites.length; i++) {
            // Each spring is stretched to the distance between its two end points and keeps its
            // height.
            springSprites[i].setSize(springVectors[i].len(), springSprites[i].getHeight());

            // Spring 0 is drawn from its hub end toward the frame. The others are drawn from the
            // frame end toward the wheel, so each sprite's origin sits at the end it starts from.
            if (i == 0) {
                springSprites[i].setPosition(wheelPoints[i][0].x, wheelPoints[i][0].y);
                springSprites[i].setRotation(angleBetween(wheelPoints[i][0], wheelPoints[i][1]));
            } else {
                springSprites[i].setPosition(wheelPoints[i][1].x, wheelPoints[i][1].y);
                springSprites[i].setRotation(angleBetween(wheelPoints[i][1], wheelPoints[i][0]));
            }

            springSprites[i].draw(batch);
        }

        // Draw the sprites fixed at each wheel, rotated with the body
        for (int i = 0; i < hubSprites.length; i++) {
            // Hubs follow the body's rotation, not the wheel's spin.
            hubSprites[i].setPosition(wheels[i].getPosition().x - hubOffsets[i].x, wheels[i].getPosition().y);
            hubSprites[i].setRotation(bodySprite.getRotation());
            hubSprites[i].draw(batch);
        }

        // Draw other wheel sprites
        for (int i = 0; i < wheelSprites.length; i++) {
            wheelSprites[i].setRotation(wheels[i].getAngle() * MathUtils.radiansToDegrees);
            // Wheels are offset by their radius to centre the sprite, which assumes the sprite
            // size equals the diameter in meters.
            wheelSprites[i].setPosition(wheels[i].getPosition().x - wheelRadiiMeters[i], wheels[i].getPosition().y - wheelRadiiMeters[i]);
            wheelSprites[i].draw(batch);
        }


    }

    // Calculate the angle between two points (point2 relative to point1)
    private static float angleBetween(Vector2 point1, Vector2 point2) {
        // atan2 returns a value within ±180 degrees after conversion, so the branch below always
        // adds 360. Rotation is the same modulo a full turn.
        float angle = MathUtils.atan2(point2.y - point1.y, point2.x - point1.x) * MathUtils.radiansToDegrees; // Convert to degrees

        // Shift the angle by a full turn
        if (angle < 360) {
            angle = 360 + angle;
        }

        return angle;
    }

    @Override
    public final boolean isCountingAirTime() {
        // True while an airborne stretch is being timed.
        return countingAirTime;
    }

    @Override
    public final boolean hasStarted() {
        return started;
    }

    @Override
    public final boolean isCrashed(){return crashed;}

    @Override
    public final float getAirScore() {
        // Both branches return airScore.
        return countingAirTime ? airScore : airScore;
    }

    @Override
    public final Body getRearWheel() {
        // Wheel 0 is the rear, leftmost wheel.
        return wheels[0];
    }

    @Override
    public final Body getFrontWheel() {
        // Wheel 2 is the front, rightmost wheel.
        return wheels[2];
    }
}
