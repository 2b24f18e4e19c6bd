/*
 * Builds and runs one level: a Box2D world with a vehicle, a static terrain body whose edge
 * fixtures follow a path file, a movable wall, pickups from the level file and parallax background
 * layers. The constructor parses the path, fills terrainX/terrainY in world units and attaches
 * only the first part of the ground. It then creates the car, the pickups, the background sprites,
 * the reward targets and the layer layout, in that order. Afterwards rebuild extends the ground
 * ahead of the car, pushTerrainPoint shifts a new point into the terrain arrays and the trail
 * mesh, and relayout refits the layers to the cameras.
 */
package com.garbetia.bug.up.hill.climb.race.pickup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.TimeUtils;
import com.albedor.geom.Dimension;
import com.albedor.level.LevelData;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.bike.Car;
import com.garbetia.bug.up.hill.climb.race.bike.Car2;
import com.garbetia.bug.up.hill.climb.race.bike.Bike;
import com.garbetia.bug.up.hill.climb.race.bike.MotorBike;
import com.garbetia.bug.up.hill.climb.race.bike.ParticleFx;
import com.garbetia.bug.up.hill.climb.race.bike.PhysicsActor;
import com.garbetia.bug.up.hill.climb.race.path.PathListener;
import com.garbetia.bug.up.hill.climb.race.path.PathLoader;
import com.garbetia.bug.up.hill.climb.race.render.ProjectionShader;
import com.garbetia.bug.up.hill.climb.race.render.TrailMesh;
import com.garbetia.bug.up.hill.climb.race.scroll.ScrollLayerList;
import com.garbetia.bug.up.hill.climb.race.scroll.TiledScroller;

public final class TerrainLevel {

    //runtime state
    public int frontFlips;
    public int backFlips;
    public boolean endReached;
    public GameAssets assets;
    private GameSettings settings;
    public PhysicsActor car;

    public World world;
    /**
     * Lowest terrain y seen so far, in world units; it starts at 0, so it is never above 0.
     */
    private float minY = 0.0f;

    public float zoom = 1.0f;
    public float wallX = 60.0f;
	public float angleDelta = 60.0f;

    public ScrollLayerList scrollLayers = new ScrollLayerList();
    private TiledScroller[] backgroundLayers;
    // parallax speeds of the background layers: x per mode, y shared by all modes
    private float[][] layerSpeedX = {
        {0, 37, 37, 34, 29, -40},
        {0, 39, 37, 34, 29, -40},
        {0, 39, 30},
        {0, 39, 30}
    };

	/**
	 * Indexed by background sprite number, like the columns of layerSpeedX. The layerSpeedX rows
	 * for levels 2 and 3 hold three entries, so those levels can have at most three background
	 * sprites.
	 */
	private float[] layerSpeedY = {
		0, 20.7f, 20.3f, 20, 19.7f, 0
	};

    public TrailMesh trail;
    public Sprite shadowSprite;
    private String carName;


    public int airScore;
    public float spriteWidth;
    public float spriteHeight;
    public long bonusScore;

    public float carX;
    public float queryX;
    public float queryY;
    public float lastAngle;
    public float totalAngle;
    public float frontRotation;
    public float backRotation;
    public float shadowX;
    public Vector2 rearWheelPos;
    public Vector2 frontWheelPos;

    //terrain ground shape
    //для коллизий с объектами
    public Body wall;
    private FixtureDef fixtureDef = new FixtureDef();
    private EdgeShape edgeShape;
    
    public boolean unlockNotified;
    /**
     * Terrain points in world units, oldest first, with length segmentCount; trail.xs refers to
     * this same array.
     */
    public float[] terrainX;
    private float[] terrainY;
    public int pathIndex;
    /**
     * -1 until buildTerrain runs; after that, the number of parsed paths, which may be 0.
     */
    public int pathCount = -1;
    /**
     * Index of the last terrain point whose edge is attached to terrainBody; rebuild moves it
     * forward.
     */
    public int groundIndex;
    /**
     * A path point at x 800 becomes 20 world units.
     */
    private final float pathScale = 40.0f; //пикселей в 1 игровой метр
    private final float viewWidth = 21.35f;
    private final float viewHeight = 16.05f;
    private final float halfWidth = 10.675f;
    float cameraMargin = 1.25f;
    public int levelIndex;
    public int carIndex;
    public int targetIndex;
    private float lastGroundX;
    public boolean challengeMode;
    
    public int coinValue = 10;
    public int pointIndex;
    public int segmentCount;
    public int pointCount;
    /**
     * Caps how many path points are loaded, whatever the file holds.
     */
    private final int maxPoints = 150;
    public int loopCount = 1;
    public PickupManager pickupManager;
    public PathListener listener;
    public int totalFrontFlips;
    public Sprite[] backgroundSprites;
    public boolean modeUnlockAvailable;
    public long modeUnlockTarget;
    public int modeUnlockIndex;
    public boolean carUnlockAvailable;
    public long carUnlockTarget;
    public int carUnlockIndex;
    public Dimension camera;
    public Dimension backgroundCamera;
    public int loopIndex;
    public int totalBackFlips;
    private int initialSegments;
	 public Body terrainBody;
	 /**
	  * Distance goals in ascending order; getNextTargetIndex depends on that order.
	  */
	 public int[] targets = new int[]{200, 550, 900, 1350, 1600,2200,2500,3000};
	private boolean modeUnlockPending;
	private boolean carUnlockPending;
	public PathLoader.PathPoint currentPoint;

    ShapeRenderer debugRenderer = new ShapeRenderer();

    /**
     * For AABB queries that strip terrain edges from a region. Returning true keeps the query
     * going, so every overlapping terrain fixture is removed, while fixtures of other bodies are
     * left alone.
     */
    public QueryCallback destroyCallback = new QueryCallback() {

            public boolean reportFixture(Fixture fixture) {
                if (fixture.getBody() == terrainBody) {
                    terrainBody.destroyFixture(fixture);
                }
                return true;
            }
        };
    
    /**
     * Coin total when the level was built; initRewards compares it with prices.
     */
    public long coinsAtStart;
    public long score;
    public int coinBonusLevel;
    // Run times in ms after which each coin is worth 5 more. The last one is never passed.
    public long[] coinBonusThresholds = {60000, 120000, 180000, Long.MAX_VALUE};
    public final RunTimer timer = new RunTimer();
    
	public Vector2 rearRayEnd = new Vector2();
    public Vector2 frontRayEnd = new Vector2();
    public Vector2 rearRayHit = new Vector2();
    public Vector2 frontRayHit = new Vector2();
    /**
     * Returning -1 tells Box2D to ignore the fixture and continue, so every fixture on the ray is
     * reported. rearRayHit ends up with the last "ground" point reported, which need not be the
     * nearest. The wall is tagged "ground" too, so it can be the hit.
     */
    public RayCastCallback rearRayCallback = new RayCastCallback() {

            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                if (fixture.getUserData().equals("ground")) {
                    rearRayHit.set(point);
                }
                return -1;
            }
        };
    /**
     * Same rule as rearRayCallback, but writing frontRayHit.
     */
    public RayCastCallback frontRayCallback = new RayCastCallback() {

            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                if (fixture.getUserData().equals("ground")) {
                    frontRayHit.set(point);
                }
                return -1;
            }
        };
	
	public float shadowY;
	public float shadowAngle;
    private LevelData levelData;
    public ProjectionShader terrainShader;
  	public float shadowRotation;
    private int wheelCount;
    private float startX;
    private float startY;
	public float heightAboveGround;
	public float shadowScale;
	public float halfViewX;
	private float halfViewY;
	Matrix4 projection;
    public SpriteBatch batch;
	public PathLoader pathLoader;
    public PickupSpawner spawner;

    public TerrainLevel(SpriteBatch batch,  int levelIndex, int carIndex) {
        // The instance must exist before coins, prices and best distances are read below.
        GameSettings.ensureInstance();
		this.settings = GameSettings.instance;
        coinsAtStart = settings.totalCoins;
        camera = new Dimension(viewWidth, viewHeight);
        backgroundCamera = new Dimension(viewWidth, viewHeight);
        halfViewX = camera.width / 2.0f;
        halfViewY = camera.height / 2.0f;
        projection = new Matrix4().setToOrtho2D(0, 0, halfViewX * 2, halfViewY * 2);
        this.levelIndex = levelIndex;
        this.carIndex = carIndex;
        // Needs both settings and targets, which are set by this point.
        this.targetIndex = getNextTargetIndex();

        levelData = new LevelData();

        world = new World(new Vector2(0, -10), true);
		// This overrides the constructor's value, so the effective gravity is (0, -15).
		world.setGravity(new Vector2(0, -15));

        //static body которое будет террейном
        BodyDef bodyDef = new BodyDef();
        terrainBody = world.createBody(bodyDef);
        
        edgeShape = new EdgeShape();
        terrainShader = new ProjectionShader();

        // Terrain edges collide only with car, wheel and ball bodies; every edge added later
        // reuses this fixtureDef and its filter.
        fixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_TERRAIN;
        fixtureDef.filter.maskBits = (short)(PhysicsActor.CATEGORY_CAR | PhysicsActor.CATEGORY_WHEEL | PhysicsActor.CATEGORY_BALL);

        BodyDef wallBodyDef = new BodyDef();
        wall = world.createBody(wallBodyDef);

        EdgeShape wallShape = new EdgeShape();
			// A vertical edge 200 units tall at the body origin. pushTerrainPoint moves it to sit
			// just behind the oldest terrain point, and its "ground" tag lets the ray callbacks
			// hit it.
			wallShape.set(0, -100, 0, 100);
			FixtureDef wallFixtureDef = new FixtureDef();
			wallFixtureDef.filter.categoryBits = PhysicsActor.CATEGORY_TERRAIN;
			wallFixtureDef.filter.maskBits = (short)(PhysicsActor.CATEGORY_CAR | PhysicsActor.CATEGORY_WHEEL | PhysicsActor.CATEGORY_BALL);
			
			wallFixtureDef.shape = wallShape;
			wall.createFixture(wallFixtureDef).setUserData("ground");
			// Box2D copies the shape into the fixture, so the shape can be freed here.
			wallShape.dispose();
        
		
        this.batch = batch;
        assets = GameAssets.instance;
        shadowSprite = new Sprite(assets.shadowSprites[carIndex]);
		spriteWidth = shadowSprite.getWidth();
        spriteHeight = shadowSprite.getHeight();
        
		pathLoader = new PathLoader();
        // Without a path file, paths stays empty, buildTerrain returns early, and terrainX,
        // terrainY and trail stay null.
        if (Gdx.files.internal("data/editor/terrain" + levelIndex + ".path").exists()) {
            FileHandle pathFile = Gdx.files.internal("data/editor/terrain" + levelIndex + ".path");
            if (pathFile == null) {
                throw new NullPointerException("path file is null");
            }
            pathLoader.parse(pathFile.readString());
        }
		

        // Must follow the parse above, since it reads pathLoader.paths.
        buildTerrain();
        
		// Cleared so only this level's file supplies the data the spawner reads.
		levelData.entries.clear();
        if (Gdx.files.internal("data/editor/level" + levelIndex + ".json").exists()) {
            FileHandle levelFile = Gdx.files.internal("data/editor/level" + levelIndex + ".json");
            if (levelFile == null) {
                throw new NullPointerException("level file is null");
            }
            levelData.parse(levelFile.readString());
        }

        switch (carIndex) {
            case 0: carName = "ladyBird"; break;
			case 1: carName = "bee"; break;
			case 2: carName = "snail"; break;
			case 3: carName = "caterpillar"; break;
			case 4: carName = "ant"; break;
            case 5: carName = "grassHopper"; break;
            case 6: carName = "spider";  break;
        }

        startX = 650;
        startY = 680;
        // Only carIndex 0 to 6 produce a vehicle; the wheel count set here sizes the particle
        // effects below.
        switch (carIndex) {
            case 0:
            case 1:
            case 2:
			case 4:
				wheelCount = 2;
				car = new MotorBike(world, startX, startY, carIndex, carName);
				break;
			case 3:
				wheelCount =  3;
				car = new Bike(world, startX, startY, carIndex);
				break;
			case 5:
				wheelCount =  3;
				car = new Car(world, startX, startY, carIndex, carName);
				break;
            case 6:
				wheelCount =  4;
				car = new Car2(world, startX, startY, carIndex, carName);
               break;
        }
        car.particles = new ParticleFx(carIndex, levelIndex, wheelCount);

        car.active = true;

        pickupManager = new PickupManager(world);
        pickupManager.terrainLevel = this;

        car.pickupManager = pickupManager;
        spawner = new PickupSpawner(pickupManager, levelData);
        spawner.spawnBatch();

		// relayout reads backgroundSprites and backgroundLayers, so they are built first.
		buildSprites();
        scrollLayers.resetLayers(backgroundCamera.position.x, backgroundCamera.position.y);
		
        initRewards();
		
        relayout();
    }

    /**
     * Picks at most one mode and one car as the next goal. Modes 1 to 3 and cars 1 to 6 are
     * checked in order, and index 0 is never checked. The first entry that is not yet notified and
     * whose price is at least coinsAtStart wins. Modes must also pass isModeUnlocked, and cars
     * must be marked in carLocked. With 300 coins at start, a locked car priced 500 is chosen and
     * one priced 200 is skipped; a price equal to the coins still counts.
     */
    private void initRewards() {
        // mode unlock
        for (int i = 1; i < 4; i++) {
            if (settings.modeUnlockNotify[i]) {
                continue;
            }
            if (!settings.isModeUnlocked(i)) {
                continue;
            }
            if (coinsAtStart <= settings.modePrices[i]) {
                modeUnlockTarget = settings.modePrices[i];
                modeUnlockIndex = i;
                modeUnlockAvailable = true;
                modeUnlockPending = true;
                break;
            }
        }

        // car unlock
        for (int i = 1; i < 7; i++) {
            if (settings.carUnlockNotify[i]) {
                continue;
            }
            if (!settings.carLocked[i]) {
                continue;
            }
            if (coinsAtStart <= settings.carPrices[i]) {
                carUnlockTarget = settings.carPrices[i];
                carUnlockIndex = i;
                carUnlockAvailable = true;
                carUnlockPending = true;
                break;
            }
        }
    }

    /**
     * Sprite 0 is the still backdrop and gets no scroller. Sprite i scrolls as
     * backgroundLayers[i-1] at speed (layerSpeedX[levelIndex][i], layerSpeedY[i]) and is added to
     * scrollLayers in that order.
     */
    private void buildSprites() {
        //build the background and its parallax layers

        backgroundSprites = new Sprite[assets.backgroundSprites[levelIndex].length];
        backgroundSprites[0] = new Sprite(assets.backgroundSprites[levelIndex][0]);
        backgroundLayers = new TiledScroller[backgroundSprites.length - 1];

        for (int i = 1; i < backgroundSprites.length; i++) {
            backgroundSprites[i] = new Sprite(assets.backgroundSprites[levelIndex][i]);
            Vector2 worldPos = new Vector2();

            if (levelIndex != 1 && levelIndex != 0) {
                //others worlds
                backgroundLayers[i - 1] = new TiledScroller(backgroundSprites[i], worldPos,
                    new Vector2(layerSpeedX[levelIndex][i], layerSpeedY[i]));
                scrollLayers.addLayer(backgroundLayers[i - 1]);
            } else {//worlds 0 and 1 different
                backgroundLayers[i - 1] = new TiledScroller(backgroundSprites[i], worldPos,
                    new Vector2(layerSpeedX[levelIndex][i], layerSpeedY[i]));

                // Levels 0 and 1 differ from the others only in gaps: sprite 3 gets 25, sprite 5
                // gets 200 and the rest get 30, except sprites 1 and 2 on level 1, which keep the
                // default.
                if (i == 3) backgroundLayers[i - 1].gap = 25;
                else if (i == 5) backgroundLayers[i - 1].gap = 200;
                else if (i > 2 || levelIndex == 0) backgroundLayers[i - 1].gap = 30;

                scrollLayers.addLayer(backgroundLayers[i - 1]);
            }
        }
    }

    /**
     * Returns the index of the first target above this level's best distance. A best of 600 gives
     * 2 (the 900 target), and 3000 or more gives targets.length.
     */
    public int getNextTargetIndex() {
        for (int i = 0; i < targets.length; i++) {
            if (settings.maxDistances[levelIndex] < targets[i])
                return i;
        }
        // Every target is already reached.
        return targets.length;
    }

    private void buildTerrain() {
        
		pathCount = pathLoader.paths.size();
        if (pathCount == 0 ) {
            return;
        }

        // Only the path at pathIndex is used; that is path 0 unless pathIndex was changed.
        PathLoader.PathData path = pathLoader.paths.get(pathIndex);

        pointCount = path.points.size();
        segmentCount = Math.min(pointCount, maxPoints);
        // Only about a third of the points get physics edges up front. Since segmentCount is at
        // most 150, this is at most 50; 120 points give 40.
        initialSegments = Math.min(70, segmentCount / 3);
        terrainX = new float[segmentCount];
        terrainY = new float[segmentCount];

        trail = new TrailMesh(assets.groundTextures[levelIndex], segmentCount);
		
		switch (levelIndex) {
           case 0:
			// Each level shifts the ground texture down by its height less a level-specific
			// amount; levels above 3 keep the trail's own offset.
			trail.setYOffset(-assets.groundTextures[levelIndex].getHeight() + 33);
            break;
           case 1:
			trail.setYOffset(-assets.groundTextures[levelIndex].getHeight() + 25);
            break;
			case 2:
			trail.setYOffset(-assets.groundTextures[levelIndex].getHeight() + 22);
            break;
			case 3:
			trail.setYOffset(-assets.groundTextures[levelIndex].getHeight() + 18);
            break;
			}

        for (int i = 0; i < segmentCount; i++) {
            float x = path.points.get(i).x / pathScale;
            terrainX[i] = x;
            float y = path.points.get(i).y / pathScale;
            terrainY[i] = y;
            minY = Math.min(minY, y);
            pointIndex = i;
        }
		
        // The first point is moved to x = -8, left of the start, whatever the file says.
        if (segmentCount > 0) terrainX[0] = -8;
		trail.xs = terrainX;
        trail.ys = terrainY;
		trail.rebuild(trail.texture.getHeight());

        // Joins points 0 to initialSegments-1: with 40 that makes 39 edges ending at point 39,
        // which becomes groundIndex.
        for (int i = 0; i < initialSegments - 1; i++) {
            edgeShape.set(terrainX[i], terrainY[i], terrainX[i + 1], terrainY[i + 1]);
            fixtureDef.shape = edgeShape;
            terrainBody.createFixture(fixtureDef).setUserData("ground");
            lastGroundX = terrainX[i + 1];
        }
        groundIndex = initialSegments - 1;
    }

    /**
     * Scrolls the terrain window by one point. Every point moves one slot left and point 0 is
     * dropped. The new point, given in pixels, is divided by pathScale into the last slot, so
     * worldX 4000 becomes 100.
     */
    public void pushTerrainPoint(float worldX, float worldY) {
		for (int i = 0; i < terrainX.length - 1; i++) {
            terrainX[i] = terrainX[i + 1];
            terrainY[i] = terrainY[i + 1];
            minY = Math.min(minY, terrainY[i]);
        }
			terrainX[segmentCount - 1] = worldX / pathScale;
            terrainY[segmentCount - 1] = worldY / pathScale;
		
		// The wall follows the oldest point still held, 6 units to its right and centred 10 below
		// the car, so the car cannot roll back off the stored terrain.
		wall.setTransform(terrainX[0] + 6, car.getY() - 10, 0);
				// отрисовка
			trail.xs = terrainX;
			trail.ys = terrainY;
			trail.scroll();
	   
    }
	

    /**
     * Adds the edge ending at groundIndex, then keeps advancing groundIndex and adding edges while
     * the ground ends less than 15 units ahead of the car. Running out of points sets endReached.
     * A point that is not right of the last edge end stops this call. groundIndex must be at least
     * 1.
     */
    public final void rebuild() {
        addGroundFixture();

        while (lastGroundX < car.getX() + 15) {
            groundIndex++;
            if (groundIndex >= segmentCount) {
                endReached = true;
                break;
            }
            if (lastGroundX < terrainX[groundIndex]) {
                addGroundFixture();
            } else {
                break;
            }
        }
    }
    /**
     * Edge from point groundIndex-1 to groundIndex; lastGroundX keeps its right end for rebuild's
     * distance test.
     */
    private void addGroundFixture() {
        edgeShape.set(terrainX[groundIndex - 1], terrainY[groundIndex - 1], terrainX[groundIndex], terrainY[groundIndex]);
        fixtureDef.shape = edgeShape;
        terrainBody.createFixture(fixtureDef).setUserData("ground");
        lastGroundX = terrainX[groundIndex];
    }

    /**
     * The 500 bonus and the reset of both flip counters happen only while the car is on the
     * ground.
     */
    public void onFlip() {
        if (!car.isAirborne()) {
            bonusScore += 500;
            frontFlips = 0;
            backFlips = 0;
        }
    }

    /**
     * Draws layers 0 to count-1 with the background camera, so count decides how many layers
     * appear.
     */
    public final void drawLayers(int count) {
        for (int i = 0; i < count; i++) {
            scrollLayers.drawLayer(backgroundCamera, batch, i);
        }
    }

    /**
     * Updates both cameras, fits every scroller to the camera size and resets the layers before
     * placing them per level. On level 0, and on level 1 apart from sprite 2, a layer's top sits
     * at the top of the view: a 320-pixel sprite in a 16.05-high view gets y = 16.05 - 320/40 =
     * 8.05. Level 0 shifts sprites 2 and 4 right by 15 and 20 and puts sprite 5 at (50, -0.1).
     * Levels 2 and 3 reset every layer and make it scale with zoom.
     */
    public void relayout() {
		
       camera.update();
       backgroundCamera.update();
       halfViewX = camera.width / 2.0f;
       halfViewY = camera.height / 2.0f;
       float wWidth = halfViewX * 2;
       float wHeight = halfViewY * 2;

        // обновляем все слои прокрутки
        for (TiledScroller s : scrollLayers.layers) {
            s.setViewportSize(wWidth, wHeight);
        }

        scrollLayers.resetLayers(halfViewX, halfViewY);

        // Needs backgroundLayers from buildSprites, so relayout must not run before it.
        for (int i = 1; i < backgroundSprites.length; i++) {

            switch (levelIndex) {
                case 0: {
                    if (i == 2) {
                        backgroundLayers[i-1].setPosition(15, halfViewY * 2 - backgroundSprites[i].getHeight() / pathScale, 1);
                    } else if (i == 4) {
                backgroundLayers[i-1].setPosition(20, halfViewY * 2 - backgroundSprites[i].getHeight() / pathScale, 1);
                    } 
					 else if (i == 5) {
                        backgroundLayers[i-1].setPosition(50, -0.1f, 1);
                    } else {
                backgroundLayers[i-1].setPosition(0, halfViewY * 2 - backgroundSprites[i].getHeight() / pathScale, 1);
					   }
                    break;
                }

                case 1: {
                    if (i == 2) {
                        backgroundLayers[i-1].reset();
                    } else {
                        backgroundLayers[i-1].setPosition(0, halfViewY * 2 - backgroundSprites[i].getHeight() / pathScale, 1);
                    }
                    break;
                }
                case 2: {
                      backgroundLayers[i-1].reset();
					  backgroundLayers[i-1].scaleWithZoom = true;
                    break;
                }
                case 3: {
                       backgroundLayers[i-1].reset();
					  backgroundLayers[i-1].scaleWithZoom = true;
                    break;
                }
            }
        }
    }

    /** Time since the level was built, in ms. */
    public static final class RunTimer {
        private final long start = TimeUtils.millis();

        public long getTime() {
            return TimeUtils.timeSinceMillis(start);
        }
    }
}
