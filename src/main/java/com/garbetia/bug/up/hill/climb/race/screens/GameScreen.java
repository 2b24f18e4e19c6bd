/*
 * Runs one race and its pause and result screens. Each update in play advances tweens, coin
 * animations, the physics world, terrain streaming, scoring for air time, targets and flips,
 * unlock checks, wheel shadow rays, the fuel and crash endings and the player's input. Draw then
 * renders the background, terrain mesh, pickups, shadow, car and a HUD or panel chosen by state.
 * Level events stamp eventRaised and eventTimes, and drawing reads those stamps to show alerts for
 * fixed windows. A run ends when finishing is set: after delay ms the update pays coins, saves
 * progress, captures a screenshot and slides the result screen in on the effects manager.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.albedor.core.GameScene;
import com.albedor.core.Prefs;
import com.albedor.core.SocialShare;
import com.engine.input.TouchTracker;
import com.albedor.layout.StageView;
import com.engine.ads.AdManager;
import com.engine.services.ads.banner.BannerListener;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.albedor.ui.WidgetGroup;
import com.b.h.a.SpriteSlide;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.accessors.SpriteAccessor;
import com.garbetia.bug.up.hill.climb.race.path.PathListener;
import com.garbetia.bug.up.hill.climb.race.render.TrailMesh;
import com.garbetia.bug.up.hill.climb.race.render.ProjectionShader;
import com.garbetia.bug.up.hill.climb.race.dialog.AlertDialog;
import com.garbetia.bug.up.hill.climb.race.dialog.ResultDialog;
import com.garbetia.bug.up.hill.climb.race.dialog.ShareDialog;
import com.garbetia.bug.up.hill.climb.race.services.AdController;
import com.garbetia.bug.up.hill.climb.race.services.PlatformHandler;
import com.garbetia.bug.up.hill.climb.race.pickup.Pickup;
import com.garbetia.bug.up.hill.climb.race.pickup.PickupManager;
import com.garbetia.bug.up.hill.climb.race.pickup.TerrainLevel;

/**
 * Play screen. State 0 runs the physics, terrain, scoring and HUD, state 1 shows the pause panel
 * and state 2 shows the results. Level events arrive through onGameEvent, and touches arrive
 * through touchDown, touchUp and touchDragged.
 */
public final class GameScreen extends GameScene implements TouchTracker.Listener, PathListener, GameSettings.SettingsListener {

    /**
     * Half the virtual stage width and height, set by layout. The result tween and draw use 2 ×
     * centerX as the stage's right edge.
     */
    float centerX;
    float centerY;

    private Sprite coinIcon;
    private Label frontFlipText;
    private Label backFlipText;
    private Label airText;
    private Label bonusText;
    private Label runDistanceText;
    private Label scoreText;
    private Label reachText;
    private Label statusText;

    private SpriteSlide fuelBar;

    private ImageButton forwardButton;
    private ImageButton backwardButton;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageButton notifyButton;
    private ImageButton mgButton;
    private ImageButton menuButton;
    private ImageButton restartButton;
    private ImageButton resultMgButton;
    private ImageButton resultRestartButton;
    private ImageButton resultMenuButton;
    private ImageButton musicButton;
    private ImageButton shareButton;

    private Sprite[] unlockBadges;

    private final int secondSlot = 0;
    private final int thirdSlot = 1;
    private final int achievementCountMax = 2;

    /**
     * Screenshot sprite shown in the result frame. It stays null until the first run end, and that
     * null check guards the whole capture block, so the capture runs at most once per screen.
     */
    private Sprite shotSprite;
    private Pixmap shotPixmap;
    /**
     * Base name of the saved PNG, written as bc/shot.png, and the name passed to shareScore with
     * the same "bc" folder.
     */
    private final String shotName = "shot";

    /**
     * Sizes both event arrays; an event type is used directly as the index, so valid types are 0
     * to 10.
     */
    private int eventCount = 11;
    private long[] eventTimes;
    private boolean[] eventRaised;

    private int state;
    /**
     * Wall-clock time in ms when the run began to end; update waits until delay ms have passed
     * since then.
     */
    private long finishTime;
    /**
     * runDistance is the farthest car x reached this run, truncated to long. bestDistance starts
     * at the stored best for the mode and rises with runDistance.
     */
    private long runDistance;
    private long bestDistance;

    /**
     * Driving flags rebuilt every frame in update from pointers 0 and 1 and the keyboard.
     */
    private boolean backward;
    private boolean forward;
    private float touchX;
    private float secondTouchX;
    /**
     * Converts screen pixels to the 800-unit virtual width: on a 1600-pixel screen it is 0.5, so a
     * touch at pixel 1000 maps to 500, which is past 400 and counts as forward.
     */
    private float touchScale;

    private float scale;
    private boolean showBadge;
    private boolean upgradeDialogActive;

    /**
     * While true, update skips all driving input and leaves both buttons as they were released.
     */
    private boolean inputLocked;

    /**
     * Copies of the track counters taken when events 4, 2 and 3 fire, so the 1500 ms alerts show
     * the value from the moment of the event.
     */
    public int airScore;
    public int frontFlips;
    public int backFlips;

    private boolean shotPending;
    private boolean active;
    private boolean finishing;
    private boolean gameOver;
    private boolean resumePending;
    private boolean rewardPending;
    private boolean resultButtonsLocked;
    private boolean shotTaken;
    private boolean shotSaved;
    private boolean modeUnlockPending;
    private boolean carUnlockPending;

    /**
     * Milliseconds to wait after finishTime before the result screen: 4500 for running out of
     * fuel, 2000 for a crash.
     */
    private int delay;
    private float progress;

    /**
     * Runs the unlock badge tweens and the result timeline. It is updated only in states 0 and 2,
     * so every tween freezes while paused.
     */
    private TweenManager effects;
    TweenCallback actionListener;

    private TouchTracker touchTracker;
    private ShareDialog shareMenu;
    private ResultDialog progressLostDialog;
    private AlertDialog upgradeDialog;

    /**
     * Indexed by modeIndex when a score is shared; the array holds 11 names.
     */
    private String[] levelNames;

    /**
     * Mode and car are fixed for the screen's life, copied from settings when it is built.
     */
    private int modeIndex;
    private int carIndex;

    private GameAssets assets;
    private GameSettings gameData;
    private TerrainLevel track;

    /**
     * Builds every widget once, then the TerrainLevel. The track must exist before setState(0),
     * which reads track.car, and before reachText, which reads the targets. Event 6 is raised last
     * so the reach banner shows for its first 5000 ms.
     */
    public GameScreen() {
        GameSettings.ensureInstance();
        gameData = GameSettings.instance;
        effects = new TweenManager();
        touchTracker = new TouchTracker();
        unlockBadges = new Sprite[2];

        eventTimes = new long[eventCount];
        scale = Gdx.graphics.getWidth() / 800;
        eventRaised = new boolean[eventCount];
        // Input stays locked until the car has started (first contact) and no run end is in progress.
        inputLocked = true;
        shotPending = true;

        shareMenu = new ShareDialog();
        levelNames = new String[]{"Forest", "Ruins", "Snow", "Night", "Volcano", "Beach", "Mountain", "Forest",
                "Roller Coaster", "Alien Planet", "Night"};

        // re-enables the result buttons once the result animation has finished
        actionListener = new TweenCallback() {
            @Override
            public final void onEvent(int type, BaseTween<?> source) {
                if (resultButtonsLocked) {
                    resultButtonsLocked = false;
                }
            }
        };

        touchScale = 800.0F / Gdx.graphics.getWidth();
        shotSaved = false;

        // A shown banner calls updateSocial(true), which hides the social button and message; a
        // closed banner restores them. onDispose detaches this listener.
        AdManager.getInstance().moreGamesAd.listener = new BannerListener() {
            @Override
            public final void onBannerShown(boolean shown) {
                GameScreen.this.updateSocial(shown);
            }

            @Override
            public final void onBannerClosed(boolean closed) {
                GameScreen.this.updateSocial(!closed);
            }
        };
        AdManager.getInstance().moreGamesAd.noAds = gameData.removeAds;

        modeUnlockPending = false;
        carUnlockPending = false;
        progressLostDialog = new ResultDialog();

        modeIndex = gameData.currentMode;
        carIndex = gameData.currentCar;

        gameData.fpsText.label.setPosition(400.0F, 450.0F);
        // Registers this screen as the settings listener, so settings callbacks such as onRefuel
        // reach this instance.
        gameData.listener = this;

        assets = GameAssets.instance;
        // touchDown and touchUp below update this tracker, which then calls back onPointerDown and
        // onPointerUp here.
        touchTracker.listener = this;

        coinIcon = new Sprite(assets.gameCoinIcon);

        // Alert sprites 5 and 6 become the two unlock badges: index 0 is shown for a mode unlock
        // (event 8) and index 1 for a car unlock (event 9).
        for (int i = 0; i < 2; i++) {
            unlockBadges[i] = assets.gameAlertSprites[i + 5];
        }

        // Each label carries an icon drawn at the given offset, negative x putting it to the left
        // of the text. The same labels are reused for the run totals in state 2.
        frontFlipText = new Label(assets.gameFont, "");
        frontFlipText.setIcon(assets.gameAlertSprites[2]);
        frontFlipText.setIconOffset(-60, 3.5f);

        backFlipText = new Label(assets.gameFont, "");
        backFlipText.setIcon(assets.gameAlertSprites[3]);
        backFlipText.setIconOffset(-50, 3.5f);

        airText = new Label(assets.gameFont, "");
        airText.setIcon(assets.gameAlertSprites[4]);
        airText.setIconOffset(-40, 3);

        bonusText = new Label(assets.gameFont, "");
        bonusText.setIcon(assets.gameBonusText);
        bonusText.setIconOffset(-40, 0);

        runDistanceText = new Label(assets.gameFont, "");
        runDistanceText.setIcon(assets.gameDistanceText);
        runDistanceText.setIconOffset(-45, 6);

        scoreText = new Label(assets.gameFont, "");
        scoreText.setIcon(assets.gameTotalCoinText);
        scoreText.setIconOffset(-55, 5.5f);

        statusText = new Label(assets.smallFont, "");

        notifyButton = new ImageButton(assets.notifyBDefault, "notification");
        notifyButton.setOffset(-40, -150);
        notifyButton.setPressedSprite(assets.notifyBPressed);
        notifyButton.setPulse(true, 1.1f);

        resultMgButton = new ImageButton(assets.settingButtons[3], "mg");
        resultMgButton.updateBounds();

        musicButton = new ImageButton(gameData.musicEnabled ? assets.settingButtons[5] : assets.volumeClose, "musicButton");
        musicButton.setOffset(-60, 0);
        musicButton.updateBounds();

        restartButton = new ImageButton(assets.settingRetry, "restart");
        restartButton.setOffset(110, 90);
        restartButton.updateBounds();

        resultRestartButton = new ImageButton(assets.settingRetry, "restart");
        resultRestartButton.updateBounds();

        menuButton = new ImageButton(assets.settingHome, "menu");
        menuButton.setOffset(-110, 90);
        menuButton.updateBounds();

        resultMenuButton = new ImageButton(assets.settingHome, "menu");
        resultMenuButton.updateBounds();

        mgButton = new ImageButton(assets.settingButtons[3], "mg");
        mgButton.setOffset(0, 90);
        mgButton.updateBounds();

        playButton = new ImageButton(assets.storePlay, "play");
        playButton.setOffset(0, 50);
        playButton.updateBounds();

        // The touch areas split the 800 × 480 virtual screen at x 400: the right half is forward
        // and the left half backward, the same split update uses on touchX.
        forwardButton = new ImageButton(assets.gameForwardDefault, "forward");
        forwardButton.setOffset(-150, 40);
        forwardButton.setPressedSprite(assets.gameForwardPressed);
        forwardButton.setTouchArea(400, 0, 400, 480);

        backwardButton = new ImageButton(assets.gameBackwardDefault, "backward");
        backwardButton.setOffset(150, 40);
        backwardButton.setPressedSprite(assets.gameBackwardPressed);
        backwardButton.setTouchArea(0, 0, 400, 480);

        pauseButton = new ImageButton(assets.gamePauseDefault, "pause");
        pauseButton.setOffset(-45, -45);
        pauseButton.setPressedSprite(assets.gamePausePressed);

        // The level raises its events through listener, so onGameEvent here sees flips, air time,
        // targets and unlocks.
        track = new TerrainLevel(batch, modeIndex, carIndex);
        track.listener = this;
        bestDistance = gameData.maxDistances[modeIndex];

        fuelBar = new SpriteSlide(assets.gameFuelBaseBar, assets.gameFuelFillBar);
        fuelBar.clipping = true;

        setState(0);

        if (assets.bgMusic.isPlaying()) {
            assets.bgMusic.stop();
        }

        // The index is clamped to the last target so the array is never overrun once every target
        // has been passed.
        reachText = new Label(assets.reachDistFont, "Reach: " + track.targets[Math.min(track.getNextTargetIndex(), track.targets.length - 1)]);

        onGameEvent(6);

        layout(virtualSize.position.x,
                virtualSize.position.y);
    }

    @Override
    public final void onResize(int width, int height) {
        // touchScale must follow the new pixel width or the 400-unit forward and backward split
        // would drift.
        touchScale = 800.0F / Gdx.graphics.getWidth();
        track.relayout();
        virtualSize.refresh();
        // The stage is re-laid out around the new center so all anchored widgets follow the
        // resize.
        layout(virtualSize.width / 2.0F,
                virtualSize.height / 2.0F);
    }

    /**
     * Anchors every HUD, panel and dialog widget against the center passed in and stores that
     * center. The share frame and screenshot are placed later, at run end, from the same centerX
     * and centerY.
     */
    private void layout(float halfWidth, float halfHeight) {
        this.centerX = halfWidth;
        this.centerY = halfHeight;

        StageView.align(pauseButton, StageView.Align.RIGHT, StageView.Align.TOP, halfWidth, halfHeight);
        StageView.align(forwardButton, StageView.Align.RIGHT, StageView.Align.BOTTOM, halfWidth, halfHeight);
        StageView.align(backwardButton, StageView.Align.LEFT, StageView.Align.BOTTOM, halfWidth, halfHeight);

        StageView.align(assets.gameFuelIcon, StageView.Align.LEFT, StageView.Align.TOP, halfWidth, halfHeight, 40, -40);

        // the fuel bar is centred on the fuel icon, shifted by (122, -2)
        SpriteSlide bar = this.fuelBar;
        Sprite fuelIcon = assets.gameFuelIcon;
        // Worked example: a bar 200 wide and 20 high gives offsetX 22 and offsetY -12, which
        // resolve applies around the icon's center.
        float offsetX = 122.0F - bar.getWidth() / 2.0F;
        float offsetY = -2.0F - bar.getHeight() / 2.0F;
        float iconCenterX = fuelIcon.getX() + fuelIcon.getWidth() / 2.0F;
        float iconCenterY = fuelIcon.getY() + fuelIcon.getHeight() / 2.0F;
        float iconHalfWidth = fuelIcon.getWidth() / 2.0F;
        float iconHalfHeight = fuelIcon.getHeight() / 2.0F;
        bar.setPosition(StageView.resolve(StageView.Align.CENTER, iconCenterX, iconHalfWidth, offsetX),
                StageView.resolve(StageView.Align.CENTER, iconCenterY, iconHalfHeight, offsetY));

        StageView.align(coinIcon, StageView.Align.CENTER, StageView.Align.CENTER, assets.gameFuelIcon, 60, -60);
        StageView.align(statusText, StageView.Align.CENTER, StageView.Align.TOP, halfWidth, halfHeight, 15, -35);

        // The pause panel is raised 50 units unless removeAds is set.
        StageView.align(assets.settingPopUp, StageView.Align.CENTER, StageView.Align.CENTER, halfWidth, halfHeight, 0, gameData.removeAds ? 0 : 50);
        StageView.align(assets.gamePauseText, StageView.Align.CENTER, StageView.Align.TOP, assets.settingPopUp, 0, -5);
        StageView.align(playButton, StageView.Align.CENTER, StageView.Align.CENTER, assets.settingPopUp);
        StageView.align(musicButton, StageView.Align.RIGHT, StageView.Align.CENTER, halfWidth, halfHeight);
        StageView.align(progressLostDialog.popup.content, StageView.Align.CENTER, StageView.Align.CENTER, halfWidth, halfHeight);

        StageView.align(airText, StageView.Align.CENTER, StageView.Align.BOTTOM, halfWidth, halfHeight, -50, 30);
        StageView.align(bonusText, StageView.Align.CENTER, StageView.Align.BOTTOM, halfWidth, halfHeight, -38, 210);

        // Both badges start at the same anchor, 100 below the bottom; showUnlockBadge moves them
        // into view.
        for (int i = 0; i < 2; i++) {
            StageView.align(unlockBadges[i], StageView.Align.CENTER, StageView.Align.BOTTOM, halfWidth, halfHeight, 0, -100);
        }
        StageView.align(reachText, StageView.Align.CENTER, StageView.Align.CENTER, halfWidth, halfHeight, 0, 0);

        StageView.align(assets.gameOverText, StageView.Align.CENTER, StageView.Align.TOP, halfWidth, halfHeight, 100, -25);
        StageView.align(restartButton, StageView.Align.CENTER, StageView.Align.BOTTOM, assets.settingPopUp);
        StageView.align(menuButton, StageView.Align.CENTER, StageView.Align.BOTTOM, assets.settingPopUp);
        StageView.align(mgButton, StageView.Align.CENTER, StageView.Align.BOTTOM, assets.settingPopUp);

        StageView.align(notifyButton, StageView.Align.RIGHT, StageView.Align.TOP, halfWidth, halfHeight);
        StageView.align(shareMenu.popup.content, StageView.Align.CENTER, StageView.Align.CENTER, halfWidth, halfHeight);

        assets.feedbackDialog.placePanel(halfWidth, halfHeight);
        StageView.align(assets.rateUsDialog.rateSprite, StageView.Align.CENTER, StageView.Align.CENTER, halfWidth, halfHeight, 0, 0);
        StageView.align(assets.rateUsDialog.closeButton, StageView.Align.LEFT, StageView.Align.TOP, halfWidth, halfHeight);
        assets.watchAdDialog.layout(halfWidth, halfHeight);
    }

    @Override
    public final void update(float delta) {
        // A long frame, such as the first one after a resume, advances tweens and coin animations
        // by at most 0.1 s.
        if (delta > 0.1f) {
            delta = 0.1f;
        }
        switch (state) {
            case 0:
                {
                    // Physics runs before the coin and world steps so the car state used below is
                    // from this frame.
                    effects.update(delta);
                    track.car.updatePhysics();

                    // advance the animated pickups
                    PickupManager pickups = track.pickupManager;
                    for (Pickup pickup : pickups.coins) {
                        pickup.animationState.update(delta);
                        pickup.animationState.apply(pickup.skeleton);
                    }
                    // The next coin batch spawns once the car is within 30 units of the last coin.
                    // With no coins, count is 0 and nothing spawns here.
                    pickups.count = pickups.coins.size();
                    if (pickups.count > 0 && pickups.coins.get(pickups.count - 1).getX() < pickups.terrainLevel.car.getX() + 30.0F) {
                        pickups.terrainLevel.spawner.spawnNext();
                    }
                    pickups.removeCollected();

                    // The step is a fixed 1/60 s per frame whatever delta is, so the simulation
                    // runs faster or slower with the frame rate.
                    track.world.step(0.016666668F, 4, 4);

                    // extend the terrain ahead of the car
                    if (!track.endReached && track.terrainX[0] < track.carX - track.halfViewX) {
                        // Only one terrain point is handled per frame. First the bodies in a box
                        // just behind the view are passed to destroyCallback, then one point is
                        // pushed ahead and the mesh rebuilt.
                        if (track.pointIndex != track.pointCount - 1) {
                            // The query box is 10 units wide, ends at carX - halfViewX, and spans
                            // halfViewX above and below the car.
                            track.queryX = track.carX - track.halfViewX - 10.0F;
                            track.queryY = track.car.getY() - track.halfViewX;
                            track.world.QueryAABB(track.destroyCallback, track.queryX, track.queryY,
                                    track.queryX + 10.0F, track.queryY + track.halfViewX * 2);
                        }
                        if (track.pointIndex < track.pointCount - 1) {
                            track.pointIndex++;
                            track.currentPoint = track.pathLoader.paths.get(track.pathIndex).points.get(track.pointIndex);
                            track.pushTerrainPoint(track.currentPoint.x, track.currentPoint.y);
                            track.rebuild();
                        } else if (track.pointIndex == track.pointCount - 1) {
                            if (track.pathIndex + 1 < track.pathCount) {
                                track.pathIndex++;
                                track.pointIndex = 0;
                                track.pointCount = track.pathLoader.paths.get(track.pathIndex).points.size();
                            } else if (track.loopIndex < track.loopCount - 1) {
                                track.loopIndex++;
                                track.rebuild();
                            } else {
                                track.endReached = true;
                            }
                        }
                    }

                    // The wall only ever moves forward, to carX - halfViewX and 10 below the car.
                    if (track.wall.getPosition().x < track.carX - track.halfViewX) {
                        track.wall.setTransform(track.carX - track.halfViewX, track.car.getY() - 10.0F, 0.0F);
                    }

                    // Air time pays 25 × the integer air score at each change: climbing 1, 2, 3
                    // adds 25 + 50 + 75 = 150. Touching down resets the copy to 0 so the next jump
                    // pays from the start.
                    if (track.car.hasStarted() && !track.challengeMode) {
                        if (track.car.isCountingAirTime()) {
                            if (track.car.getAirScore() != 0.0F && track.airScore != (int) track.car.getAirScore()) {
                                track.airScore = (int) track.car.getAirScore();
                                track.score += track.airScore * 25;
                                track.listener.onGameEvent(4);
                            }
                        } else {
                            track.airScore = 0;
                        }
                    }

                    // At most one target is paid per frame, since the check uses only the current
                    // targetIndex.
                    if (track.targetIndex < track.targets.length && track.car.getX() > track.targets[track.targetIndex]) {
                        // A reached target pays 5000·min(2^targetIndex, 8). Targets 0, 1 and 2
                        // give 5000, 10000 and 20000, and every later one gives 40000. Once the
                        // last one is passed, targetIndex stays past the end and no more is paid.
                        track.score = (long) (track.score + 5000.0 * Math.min(Math.pow(2.0, track.targetIndex), 8.0));
                        track.listener.onGameEvent(5);
                        track.targetIndex++;
                    }

                    // flip detection from the change of the car's angle in degrees
                    float angle = MathUtils.radiansToDegrees * track.car.getAngle();
                    // The delta is previous minus current, so it is positive when the angle falls.
                    // totalAngle is kept in 0 to 360: 350 plus 15 gives 365, and % 360 gives 5.
                    track.angleDelta = track.lastAngle - angle;
                    track.lastAngle = angle;
                    if (track.angleDelta != 0.0F) {
                        track.totalAngle += track.angleDelta;
                        if (track.totalAngle >= 360.0F) {
                            track.totalAngle %= 360.0F;
                        } else if (track.totalAngle < 0.0F) {
                            track.totalAngle += 360.0F;
                        }
                        // frontRotation gathers the turn one way and backRotation the other; a
                        // flip needs its counter past 359, about one full turn since its last
                        // reset.
                        track.frontRotation += track.angleDelta;
                        track.backRotation += -track.angleDelta;
                        // Flips are paid on landing at 500 each: two front flips and one back flip
                        // in one jump add 1500, then both counters reset for the next jump.
                        if (!track.car.isAirborne()) {
                            if (track.frontFlips != 0) {
                                track.score += track.frontFlips * 500;
                            }
                            if (track.backFlips != 0) {
                                track.score += track.backFlips * 500;
                            }
                            track.frontFlips = 0;
                            track.backFlips = 0;
                        }
                        // A front flip raises totalAngle, so it completes just after totalAngle
                        // wraps past 0 (below 60); a back flip completes just under 360 (above 300).
                        if (track.angleDelta > 0.0F) {
                            if (track.totalAngle < 60.0F && Math.abs(track.frontRotation) > 359.0F) {
                                track.frontFlips++;
                                // In challenge mode a front flip still counts toward the landing
                                // payout but adds nothing to the totals and raises no alert.
                                if (!track.challengeMode) {
                                    track.totalFrontFlips++;
                                    track.listener.onGameEvent(2);
                                }
                                track.frontRotation = 0.0F;
                                // After a front flip the back counter restarts at 300, so a back
                                // flip then needs only about 60 more degrees of reverse turn, plus
                                // totalAngle above 300. A back flip presets frontRotation to 240,
                                // so the next front flip needs about 120 more degrees.
                                track.backRotation = 300.0F;
                                track.onFlip();
                            }
                        } else if (track.totalAngle > 300.0F && Math.abs(track.backRotation) > 359.0F) {
                            // In challenge mode a back flip pays 1000 at once through event 10, on
                            // top of the 500 paid at landing.
                            track.backFlips++;
                            if (!track.challengeMode) {
                                track.totalBackFlips++;
                                track.listener.onGameEvent(3);
                            } else {
                                track.listener.onGameEvent(10);
                                track.score += 1000L;
                            }
                            track.frontRotation = 240.0F;
                            track.backRotation = 0.0F;
                            track.onFlip();
                        }
                    }

                    // Each unlock fires at most once, because its availability flag is cleared
                    // right after its event. The threshold counts score plus bonusScore.
                    if (!track.modeUnlockAvailable && !track.carUnlockAvailable) {
                        track.unlockNotified = false;
                    }
                    if (!track.unlockNotified) {
                        if (track.modeUnlockAvailable && track.score + track.bonusScore >= track.modeUnlockTarget) {
                            track.listener.onGameEvent(8);
                            track.modeUnlockAvailable = false;
                        }
                        if (track.carUnlockAvailable && track.score + track.bonusScore >= track.carUnlockTarget) {
                            track.listener.onGameEvent(9);
                            track.carUnlockAvailable = false;
                        }
                    }

                    // ground points below both wheels, used for the shadow
                    track.rearWheelPos = track.car.getRearWheel().getPosition();
                    track.frontWheelPos = track.car.getFrontWheel().getPosition();
                    // Each ray runs 10 units straight down from a wheel. The two callbacks leave
                    // their hit points in rearRayHit and frontRayHit, read just below.
                    track.rearRayEnd.set(track.rearWheelPos).sub(0.0F, 10.0F);
                    track.frontRayEnd.set(track.frontWheelPos).sub(0.0F, 10.0F);
                    track.world.rayCast(track.rearRayCallback, track.rearWheelPos, track.rearRayEnd);
                    track.world.rayCast(track.frontRayCallback, track.frontWheelPos, track.frontRayEnd);
                    float rearX = track.rearRayHit.x;
                    float rearY = track.rearRayHit.y;
                    float frontX = track.frontRayHit.x;
                    float frontY = track.frontRayHit.y;
                    track.shadowX = (frontX + rearX) / 2.0F;
                    track.shadowY = (frontY + rearY) / 2.0F;
                    // The shadow tilts with the ground slope between the two hits. Flat ground,
                    // with dx 2 and dy 0, gives atan2 90° and an angle of 0; a 45° rise, with dx 1
                    // and dy 1, gives 45.
                    track.shadowAngle = 90.0F - (float) Math.toDegrees(Math.atan2(frontX - rearX, frontY - rearY));

                    // Input unlocks only once the car has started, and stays locked while an
                    // ending is pending.
                    if (track.car.hasStarted() && !finishing) {
                        inputLocked = false;
                    }

                    // out of fuel
                    if (fuelBar.progress >= 1.0F && !finishing) {
                        finishing = true;
                        gameOver = true;
                        this.finishTime = System.currentTimeMillis();
                        inputLocked = true;
                        backwardButton.release();
                        forwardButton.release();
                        track.car.setMotorsEnabled(false);
                        delay = 4500;
                    }

                    // A crash shows alert 0 and gives the shorter 2000 ms wait. The !finishing
                    // guard keeps a crash during a fuel ending from restarting the timer.
                    if (track.car.isCrashed() && !finishing) {
                        gameOver = true;
                        finishing = true;
                        this.finishTime = System.currentTimeMillis();
                        inputLocked = true;
                        backwardButton.release();
                        forwardButton.release();
                        track.car.setMotorsEnabled(false);
                        onGameEvent(0);
                        assets.boneCrackSound.play();
                        delay = 2000;
                    }

                    if (finishing && System.currentTimeMillis() - this.finishTime > delay) {
                        // Coins are credited from track.score only, without bonusScore.
                        gameData.addCoins(track.score);

                        // bestDistance is max(stored best, this run's farthest x). The stored best
                        // is raised only when it is beaten, and it is persisted under the mode's
                        // key.
                        if (gameData.maxDistances[modeIndex] < bestDistance) {
                            gameData.maxDistances[modeIndex] = bestDistance;
                            Prefs.putLong("MAX_DISTANCE_COVERED_" + modeIndex, gameData.maxDistances[modeIndex]);
                        }
                        // With no unlock pending, a run over 200 may offer an upgrade. A pending
                        // mode unlock wins over a car unlock. Either unlock is saved to Prefs
                        // under a key ending in its index, and rewardPending shows the notify
                        // button on the result screen.
                        if (!carUnlockPending && !modeUnlockPending) {
                            if (runDistance > 200L) {
                                offerUpgrade();
                            }
                        } else if (modeUnlockPending) {
                            int mode = track.modeUnlockIndex;
                            gameData.modeUnlockNotify[mode] = true;
                            Prefs.putBoolean("MODE_UNLOCK_NOTIFY" + mode, gameData.modeUnlockNotify[mode]);

                            gameData.modeToNotify = track.modeUnlockIndex;
                            Prefs.putInt("MODE_TO_NOTIFY", gameData.modeToNotify);

                            rewardPending = true;
                        } else if (carUnlockPending) {
                            int car = track.carUnlockIndex;
                            gameData.carUnlockNotify[car] = true;
                            Prefs.putBoolean("CAR_UNLOCK_NOTIFY" + car, gameData.carUnlockNotify[car]);

                            gameData.carToNotify = track.carUnlockIndex;
                            Prefs.putInt("CAR_TO_NOTIFY", gameData.carToNotify);

                            rewardPending = true;
                        }

                        // Runs of 200 or less are not recorded.
                        if (runDistance > 200L) {
                            gameData.recordDistance(modeIndex, runDistance);
                        }

                        if (shotSprite == null) {
                            shareButton = new ImageButton(assets.gamePicFrame, "share");
                            shareButton.setOffset(-100, 500);

                            StageView.align(shareButton, StageView.Align.LEFT, StageView.Align.TOP, centerX, centerY);

                            // scale becomes pixels per virtual unit: with a virtual width of 800
                            // (centerX 400) on 1600 pixels it is 2. With centerY 240 the capture
                            // is 480 high and 548 wide (8:7, like the 256 × 224 sprite), starting
                            // at pixel (100, 200).
                            scale = Gdx.graphics.getWidth() / (centerX * 2.0F);
                            int shotHeight = (int) (centerY * scale);
                            int shotWidth = (int) (shotHeight * 1.1428572F);

                            Pixmap framePixmap = ScreenUtils.getFrameBufferPixmap((int) (50.0F * scale), (int) (100.0F * scale), shotWidth, shotHeight);
                            // The frame-buffer read uses the GL bottom-up row order, so flipPixmap
                            // turns it upright. The source is disposed either way, since only the
                            // flipped copy is kept.
                            shotPixmap = flipPixmap(framePixmap);
                            framePixmap.dispose();

                            TextureRegion region;
                            // A null from flipPixmap means the capture had more than 10 zero
                            // pixels, so the bundled shot.jpg is loaded for saving and the shared
                            // shotTexture is shown instead.
                            if (shotPixmap != null) {
                                region = new TextureRegion(new Texture(shotPixmap), 0, 0, shotWidth, shotHeight);
                            } else {
                                shotPixmap = new Pixmap(Gdx.files.internal("data/shot.jpg"));
                                region = new TextureRegion(assets.shotTexture);
                            }

                            shotSprite = new Sprite(region);
                            // The origin is set so later scaling or rotation pivots near the
                            // middle of the frame.
                            shotSprite.setSize(256, 224);
                            shotSprite.setOrigin(128, 82);

                            StageView.align(shotSprite, StageView.Align.CENTER, StageView.Align.CENTER,
                                    shareButton.getX(), shareButton.getY(),
                                    shareButton.getWidth() / 2.0F, shareButton.getHeight() / 2.0F, 0.0F - shotSprite.getWidth() / 2.0F, 0.0F - shotSprite.getHeight() / 2.0F);
                            shotTaken = true;

                            // The PNG is written at most once per screen and only when external
                            // storage is available. Any exception from the write is caught, so a
                            // failed save never stops the result screen.
                            if (!shotSaved) {
                                shotSaved = true;
                                if (shotPixmap != null) {
                                    try {
                                        if (Gdx.files.isExternalStorageAvailable()) {
                                            PixmapIO.writePNG(Gdx.files.external("bc/" + shotName + ".png"), shotPixmap);
                                        }
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                }
                            }
                        }

                        shotPending = false;
                        finishing = false;
                        // resultButtonsLocked stays true until the slide-in ends and actionListener clears
                        // it. Until then the result buttons are not hit-tested.
                        resultButtonsLocked = true;
                        setState(2);
                        // The rating prompt takes priority; the rewarded-video offer shows only
                        // when no rating is due and a video is ready.
                        if (gameData.shouldShowRating()) {
                            assets.rateUsDialog.setActive(true);
                        } else if (BugClimbGame.adBridge.isRewardedVideoAvailable()) {
                            assets.watchAdDialog.setActive(true);
                        }

                        // slide the result screen in
                        BaseTween<?> actions = Timeline.createSequence().beginParallel().push(Tween.set(shareButton, 1).target(170.0F, 2.0F * centerY + 300.0F))
                                .push(Tween.set(shotSprite, SpriteAccessor.POSITION).target(42.0F, 2.0F * centerY + 300.0F - 112.0F + 30.0F))
                                .push(Tween.set(backFlipText, 1).target(1200.0F, 360.0F)).push(Tween.set(frontFlipText, 1).target(1100.0F, 320.0F))
                                .push(Tween.set(runDistanceText, 1).target(1000.0F, 280.0F)).push(Tween.set(scoreText, 1).target(900.0F, 240.0F))
                                .push(Tween.set(resultRestartButton, 1).target(centerX * 2.0F + 100.0F, 180.0F))
                                .push(Tween.set(resultMgButton, 1).target(centerX * 2.0F + 200.0F, 180.0F))
                                .push(Tween.set(resultMenuButton, 1).target(centerX * 2.0F + 300.0F, 180.0F)).end().beginParallel()
                                .push(Tween.to(shareButton, 1, 1.0F).target(170.0F, 290.0F)).push(Tween.to(shotSprite, SpriteAccessor.POSITION, 1.0F).target(42.0F, 208.0F))
                                .end().push(Tween.to(backFlipText, 1, 0.75F).target(centerX * 2.0F - 240.0F, 360.0F))
                                .push(Tween.to(frontFlipText, 1, 0.75F).target(centerX * 2.0F - 240.0F, 320.0F))
                                .push(Tween.to(runDistanceText, 1, 0.75F).target(centerX * 2.0F - 240.0F, 280.0F))
                                .push(Tween.to(scoreText, 1, 0.75F).target(centerX * 2.0F - 240.0F, 240.0F)).beginParallel()
                                .push(Tween.to(resultRestartButton, 1, 1.0F).target(centerX * 2.0F - 80.0F, 180.0F).waypoint(centerX * 2.0F - 100.0F, 180.0F))
                                .push(Tween.to(resultMgButton, 1, 1.5F).target(centerX * 2.0F - 170.0F, 180.0F).waypoint(centerX * 2.0F - 190.0F, 180.0F))
                                .push(Tween.to(resultMenuButton, 1, 2.0F).target(centerX * 2.0F - 260.0F, 180.0F).waypoint(centerX * 2.0F - 280.0F, 180.0F)).end();
                        // The callback runs when the timeline completes and unlocks the result
                        // buttons.
                        actions.setCallback(actionListener);
                        actions.start(effects);

                        // Runs that end before x 150 are not reported to the ad controller.
                        if (track.car.getX() > 150.0F) {
                            gameData.adController.onRunComplete();
                        }
                    }

                    // Both buttons are released first each frame, so the pressed look below
                    // reflects only this frame's input.
                    if (!inputLocked) {
                        backwardButton.release();
                        forwardButton.release();
                    }

                    if (runDistance <= (long) track.car.getX()) {
                        runDistance = (long) track.car.getX();
                    }

                    // The "High Score" banner is raised at most once per run, because
                    // eventRaised[7] is never cleared, and only when the mode already had a stored
                    // best, so a first run in a mode shows none.
                    if ((long) track.car.getX() > bestDistance) {
                        bestDistance = (long) track.car.getX();
                        if (gameData.maxDistances[modeIndex] != 0L && !eventRaised[7]) {
                            onGameEvent(7);
                        }
                    }

                    if (!inputLocked) {
                        // the x of pointers 0 and 1, in 800-unit virtual width
                        touchX = Gdx.input.getX(0) * touchScale;
                        secondTouchX = Gdx.input.getX(1) * touchScale;

                        // Only pointers 0 and 1 are read. A touch exactly at x 400 counts as
                        // neither forward nor backward.
                        forward = (Gdx.input.isTouched(0) && touchX > 400) || (Gdx.input.isTouched(1) && secondTouchX > 400);

                        if (Gdx.input.isKeyPressed(Input.Keys.D) || Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                            forward = true;
                        }

                        // When forward and backward are both held, the car gets update(1) and then
                        // update(-1) in the same frame.
                        if (forward) {
                            track.car.update(1.0f);
                            forwardButton.press();
                        } else {
                            forwardButton.release();
                        }

                        backward = (Gdx.input.isTouched(0) && touchX < 400) || (Gdx.input.isTouched(1) && secondTouchX < 400);

                        if (Gdx.input.isKeyPressed(Input.Keys.A) || Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                            backward = true;
                        }

                        if (Gdx.input.isKeyPressed(Input.Keys.C)) {
                            track.camera.zoom += 0.5f;
                        }

                        if (backward) {
                            track.car.update(-1.0f);
                            backwardButton.press();
                        } else {
                            backwardButton.release();
                        }

                        // With no input the car gets update(0) every frame.
                        if (!forward && !backward) {
                            track.car.update(0);
                        }
                    }

                    // The mode badge is preferred over the car badge. showUnlockBadge clears
                    // showBadge, so the tween is started only once per event.
                    if (showBadge) {
                        if (eventRaised[8]) {
                            showUnlockBadge(0);
                        } else if (eventRaised[9]) {
                            showUnlockBadge(1);
                        }
                    }

                    progress = fuelBar.progress;
                    // Event 1 is raised again on every frame while the bar is at 0.7 or more, so
                    // its 1500 ms alert stays lit until onRefuel clears it.
                    if (progress >= 0.7F) {
                        onGameEvent(1);
                    }
                    break;
                }
            // While paused, only the progress-lost dialog animates; physics, tweens and streaming
            // all stand still.
            case 1:
                progressLostDialog.popup.update(delta);
                break;
            case 2:
                // The upgrade dialog exists only after offerUpgrade has built one, hence the null
                // check.
                if (upgradeDialogActive && upgradeDialog != null) {
                    upgradeDialog.popup.update(delta);
                }
                shareMenu.popup.update(delta);
                effects.update(delta);
                break;
            default:
                break;
        }
    }

    /**
     * Called at run end when no unlock is pending and the run went past 200. It builds the upgrade
     * dialog and sets rewardPending, so the notify button appears on the result screen.
     */
    private void offerUpgrade() {
        // A carUpgradeNotify flag set from the notify button is consumed here. That run offers
        // nothing, and the flag is cleared.
        if (!gameData.carUpgradeNotify) {
            for (int i = 0; i < 2; i++) {
                // Only i == 1 acts. The offer comes when runDistance did not exceed
                // lastDistances[modeIndex][1], the older of the mode's two stored runs.
                if (runDistance <= gameData.lastDistances[modeIndex][i] && i == 1) {
                    // nothing to offer when every part of the car is fully upgraded
                    for (int part = 0; part < 3
                            && gameData.getUpgradeLevel(carIndex, part) >= gameData.getUpgradeCost(carIndex, part); part++) {
                        if (part == 2) {
                            return;
                        }
                    }

                    // A new dialog is built for each offer and centred on the stored stage center.
                    // It is updated and drawn only in state 2.
                    upgradeDialog = new AlertDialog();
                    StageView.align(upgradeDialog.popup.content, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY);
                    rewardPending = true;
                    upgradeDialogActive = true;
                }
            }
        } else if (gameData.carUpgradeNotify) {
            gameData.setCarUpgradeNotify(false);
        }
    }

    // flips the frame buffer vertically; returns null when the capture has too many empty pixels
    private static Pixmap flipPixmap(Pixmap source) {
        Pixmap flippedPixmap;

        int width = source.getWidth();
        int height = source.getHeight();
        int colour;
        int emptyCount = 0;

        flippedPixmap = new Pixmap(width, height, source.getFormat());

        // Copies column by column, reading source row height - y - 1 into row y. A pixel whose
        // value is 0 counts as empty; the 11th one disposes the copy and gives up, and the caller
        // keeps ownership of the source.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                colour = source.getPixel(x, height - y - 1);
                flippedPixmap.drawPixel(x, y, colour);

                if (colour == 0) {
                    emptyCount++;
                    if (emptyCount > 10) {
                        flippedPixmap.dispose();
                        return null;
                    }
                }
            }
        }

        return flippedPixmap;
    }

    /**
     * Records event type and its time. Events raised in this file: 0 crash, 1 bar at 0.7, 2
     * front flip, 3 back flip, 4 air, 5 target, 6 reach banner, 7 new best, 8 mode unlock, 9 car
     * unlock, 10 challenge back flip.
     */
    @Override
    public final void onGameEvent(int type) {
        // The type indexes both arrays, so a value outside 0 to 10 throws. A repeated event just
        // restarts its display window.
        eventRaised[type] = true;
        eventTimes[type] = System.currentTimeMillis();

        switch (type) {
            case 2:
                // Count copies for the alert text are taken here, at the moment of the event.
                frontFlips = track.frontFlips;
                break;
            case 3:
                backFlips = track.backFlips;
                break;
            case 4:
                airScore = track.airScore;
                break;
            case 8:
                // A mode unlock clears a pending car unlock. Event 9 arriving later sets
                // carUnlockPending again, but the run end checks modeUnlockPending first.
                modeUnlockPending = true;
                if (carUnlockPending) {
                    carUnlockPending = false;
                }
                // showBadge makes the next update start the badge slide-in.
                showBadge = true;
                break;
            case 9:
                carUnlockPending = true;
                showBadge = true;
                break;
            case 10:
                // bonusText is shared with the target alert, so whichever event set it last
                // decides what both banners show.
                bonusText.setText("+ 1000");
                break;
            default:
                break;
        }
    }

    /**
     * Draws the alerts for events 0 to 5 during the 1500 ms after each one. Events 6 to 10 have
     * their own windows, handled in draw.
     */
    private void drawEventAlerts() {
        for (int i = 0; i < eventCount; i++) {
            if (eventRaised[i] && System.currentTimeMillis() - eventTimes[i] < 1500) {
                switch (i) {
                    case 0:
                        batch.draw(assets.gameAlertSprites[0], centerX - 56, 100);
                        break;
                    case 1:
                        batch.draw(assets.gameAlertSprites[1], centerX - 76, 60);
                        break;
                    case 2:
                        if (frontFlips > 0) {
                            frontFlipText.setText(frontFlips + " X 500 ");
                            frontFlipText.draw(batch);
                        }
                        break;
                    case 3:
                        if (backFlips > 0) {
                            backFlipText.setText(backFlips + " X 500 ");
                            backFlipText.draw(batch);
                        }
                        break;
                    case 4:
                        if (airScore > 0) {
                            airText.setText("+" + (airScore * 25));
                            airText.draw(batch);
                        }
                        break;
                    case 5:
                        // update has already advanced targetIndex, so the paid target is
                        // targetIndex - 1. After the first target, targetIndex is 1, and 2^0 gives
                        // "+ 5000".
                        bonusText.setText("+ " + (int) (5000.0 * Math.min(Math.pow(2.0, track.targetIndex - 1), 8.0)));
                        reachText.setText("Reach: " + track.targets[Math.min(track.targetIndex, track.targets.length - 1)]);
                        // Event 6 is raised again on every frame of this 1500 ms window, so the
                        // 5000 ms reach banner stays up until about 6.5 s after the target.
                        onGameEvent(6);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts the badge 64 below the bottom at x centerX - 170 and slides it up to y 10 over 2.5 s.
     * draw shows it for 5000 ms after its event.
     */
    private void showUnlockBadge(int index) {
        showBadge = false;
        Timeline.createSequence().push(Tween.set(unlockBadges[index], SpriteAccessor.POSITION).target(centerX - 170.0F, -64.0F))
                .push(Tween.to(unlockBadges[index], SpriteAccessor.POSITION, 2.5F).target(centerX - 170.0F, 10.0F)).start(effects);
    }

    @Override
    public final void draw(float delta) {
        // Resuming takes two frames: the first draw after a pause only sets active, and the second
        // runs onResume, clears both flags and hands input back to the game's multiplexer with the
        // back key caught.
        if (resumePending) {
            if (!active) {
                active = true;
            } else {
                onResume();
                resumePending = false;
                active = false;
                Gdx.input.setInputProcessor(game.inputMultiplexer);
                Gdx.input.setCatchBackKey(true);
            }
        }

        Gdx.gl.glClearColor(0.1f, 0.4f, 0.7f, 0.1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // camera follows the car but never scrolls back past the wall
        track.carX = track.car.getX();
        track.camera.position.y = track.car.getY() + 1.0F;
        track.wallX = track.wall.getPosition().x;
        // The camera x is the larger of carX + 6 and wallX + 10.675. The background below is drawn
        // 21.35 wide from camera x - 10.675, so in the second case its left edge sits exactly at
        // the wall.
        if (track.carX + 6.0F > track.wallX + 10.675F) {
            track.camera.position.x = track.carX + 6.0F;
            track.backgroundCamera.position.x = track.carX + 6.0F;
        } else {
            track.camera.position.x = track.wallX + 10.675F;
            track.backgroundCamera.position.x = track.wallX + 10.675F;
        }

        // zoom follows the speed magnitude
        int velocityMag = (int) Math.hypot(track.car.getVelocityX(), track.car.getVelocityY());
        if (velocityMag > 10 && track.zoom < 1.5) {
            track.zoom += 0.01f;
            track.camera.zoom = track.zoom;
        } else if (velocityMag < 10 && track.zoom > 1.2f) {
            track.zoom -= 0.01f;
            track.camera.zoom = track.zoom;
        }

        // After a crash the zoom keeps falling by 0.01 per frame until it drops below 0.9, which
        // brings the camera in on the wreck.
        if (track.car.isCrashed()) {
            if (track.zoom >= 0.9) {
                track.zoom -= 0.01f;
            }
            track.camera.zoom = track.zoom;
        }

        track.backgroundCamera.update();

        track.batch.setProjectionMatrix(track.backgroundCamera.combined);
        track.batch.begin();
        // The base background sprite always fills the view; the layer passes after it depend on
        // levelIndex. Levels 0 and 1 hold back the last layer, level 0 drawing it afterwards, and
        // levels above 3 draw no layers.
        track.batch.draw(track.backgroundSprites[0], track.backgroundCamera.position.x - 10.675f, track.backgroundCamera.position.y - 8.025f, 21.35f, 16.05f);
        // Normal alpha blending. GL_SRC_ALPHA/GL_ONE makes theme 0's last layer additive.
        track.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        switch (track.levelIndex) {
            case 0:
                track.drawLayers(track.scrollLayers.layers.size() - 1);
                track.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                track.scrollLayers.drawLayer(track.backgroundCamera, track.batch, track.scrollLayers.layers.size() - 1);
                break;
            case 1:
                track.drawLayers(track.scrollLayers.layers.size() - 1);
                break;
            case 2:
            case 3:
                track.drawLayers(track.scrollLayers.layers.size());
                break;
            default:
                break;
        }
        track.batch.end();

        track.camera.update();
        // The normal blend is restored so the additive mode from level 0 does not leak into the
        // terrain and sprite passes.
        track.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // terrain mesh
        track.terrainShader.projection.set(track.camera.combined);
        track.terrainShader.begin();
        TrailMesh terrain = track.trail;
        ProjectionShader shader = track.terrainShader;
        terrain.texture.bind();
        if (terrain.mesh != null) {
            // The shader's blend function is applied only when blendSrc is not -1. Each three
            // indices form one triangle.
            if (shader.blendingDisabled) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            } else {
                Gdx.gl.glEnable(GL20.GL_BLEND);
                if (shader.blendSrc != -1) {
                    Gdx.gl.glBlendFunc(shader.blendSrc, shader.blendDst);
                }
            }
            terrain.mesh.render(shader.customShader != null ? shader.customShader : shader.defaultShader, GL20.GL_TRIANGLES, 0, terrain.indices.length);
        }
        // The depth mask is set back to writable after the mesh pass.
        Gdx.gl.glDepthMask(true);
        if (!shader.blendingDisabled) {
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
        if (shader.customShader != null) {
            shader.customShader.end();
        } else {
            shader.defaultShader.end();
        }

        // sprite pickups
        track.batch.setProjectionMatrix(track.camera.combined);
        track.batch.begin();
        PickupManager pickups = track.pickupManager;
        SpriteBatch levelBatch = track.batch;
        pickups.carX = pickups.terrainLevel.car.getX();
        pickups.wallX = pickups.terrainLevel.wall.getPosition().x;
        for (Pickup pickup : pickups.fuels) {
            if (!pickup.removed) {
                if (!pickup.collected) {
                    pickup.assets.coinSprite.setPosition(pickup.body.getPosition().x - 2.0F, pickup.body.getPosition().y - 2.0F);
                    float rotation = pickup.rotation;
                    pickup.rotation = rotation + 1.0F;
                    pickup.assets.coinSprite.setRotation(rotation);
                    pickup.assets.coinSprite.draw(levelBatch);
                    pickup.sprite.draw(levelBatch, 1.0F);
                } else {
                    // collected pickups rise and fade out
                    pickup.opacity -= 0.01F;
                    pickup.body.setTransform(pickup.body.getPosition().sub(0.0F, -0.07F), 0.0F);
                    pickup.sprite.draw(levelBatch, pickup.opacity);
                }
                if (pickup.opacity <= 0.1) {
                    pickup.removed = true;
                }
            }
        }
        track.batch.end();

        // animated pickups
        track.assets.polygonBatch.setProjectionMatrix(track.camera.combined);
        track.assets.polygonBatch.begin();
        PickupManager animated = track.pickupManager;
        animated.carX = animated.terrainLevel.car.getX();
        animated.wallX = animated.terrainLevel.wall.getPosition().x;
        for (Pickup pickup : animated.coins) {
            if (!pickup.removed) {
                if (!pickup.collected) {
                    pickup.skeleton.setPosition(pickup.body.getPosition().x, pickup.body.getPosition().y - 1.0F);
                }
                pickup.skeleton.updateWorldTransform();
                pickup.skeletonRenderer.draw(track.assets.polygonBatch, pickup.skeleton);
            }
        }
        track.assets.polygonBatch.end();

        track.terrainShader.begin();

        track.batch.begin();

        track.shadowRotation = track.shadowAngle;
        track.heightAboveGround = track.car.getY() - track.shadowY; // relative y distance from car ground to ground

        // Worked example: 2 units above the ground gives scale 0.8, a shadow 0.8 × spriteWidth
        // wide and 1.6 × spriteHeight high, centred under shadowX.
        if (track.heightAboveGround <= 5) { // draw it only if distance is less than 5 metres
            track.shadowScale = 1 - (track.heightAboveGround / 10); // the farther from the ground, the smaller the shadow

            if (track.shadowScale > 0.2f) { // below 0.2 the shadow is not drawn
                track.shadowSprite.setRotation(track.shadowAngle);
                float shadowWidth = track.spriteWidth * track.shadowScale;
                float shadowHeight = track.spriteHeight * 2 * track.shadowScale;
                track.shadowSprite.setSize(shadowWidth, shadowHeight);
                track.shadowSprite.setOrigin(shadowWidth / 2, shadowHeight / 2);
                track.shadowSprite.setPosition(track.shadowX - (track.spriteWidth / 2) * track.shadowScale, track.shadowY - (track.spriteHeight * 2) * track.shadowScale + 0.3f);
                track.shadowSprite.draw(track.batch);
            }
        }

        // The car is drawn after the shadow in the same batch so it covers it.
        track.car.draw(track.batch);
        track.batch.end();

        // On levels 0 and 1, background layer 4 is drawn again over the car as a foreground.
        if (track.levelIndex == 0 || track.levelIndex == 1) {
            track.batch.setProjectionMatrix(track.backgroundCamera.combined);
            track.batch.begin();
            track.scrollLayers.drawLayer(track.backgroundCamera, track.batch, 4);
            track.batch.end();
        }

        // The HUD and panels use the virtual-stage projection, not the world camera.
        batch.setProjectionMatrix(virtualSize.combined);
        batch.begin();

        switch (state) {
            case 0:
                {
                    assets.gameFuelIcon.draw(batch);

                    // The fuel bar only advances once the car has started; update with 0 draws it
                    // without advancing.
                    if (track.car.hasStarted()) {
                        fuelBar.update(batch, delta);

                        // Worked example: a bar 200 wide at progress 0.5 puts the highlight at x
                        // 138.
                        if (fuelBar.progress <= 0.977F) {
                            // The glass highlight starts at x 238 and moves left by progress × bar
                            // width. It is hidden above 0.977.
                            assets.gameFuelGlassEffect.setPosition(238 - (fuelBar.progress * fuelBar.getWidth()), fuelBar.y - 5);
                            assets.gameFuelGlassEffect.draw(batch);
                        }
                    } else {
                        fuelBar.update(batch, 0);
                    }
                    coinIcon.draw(batch);

                    // The coin line shows score plus bonus, then " x " and the coin value.
                    assets.smallFont.draw(batch, track.score + track.bonusScore + " x " + track.coinValue, coinIcon.getX() + 80.5f, coinIcon.getY() + 32.5f);

                    // Shows this run's distance, the next target (clamped to the last one) and the
                    // best distance in brackets.
                    statusText.setText(runDistance + " / " + track.targets[Math.min(track.targetIndex, track.targets.length - 1)] + " ( " + bestDistance + " )");
                    statusText.draw(batch);

                    drawEventAlerts();

                    // The reach banner lasts 5000 ms after event 6. The bonus line joins it only
                    // once a target has been reached in this run.
                    if (eventRaised[6] && System.currentTimeMillis() - eventTimes[6] < 5000) {
                        if (eventRaised[5]) {
                            bonusText.draw(batch);
                        }
                        reachText.draw(batch);
                    }

                    if (eventRaised[7] && System.currentTimeMillis() - eventTimes[7] < 3000) {
                        assets.reachDistFont.draw(batch, "High Score", centerX - 55, 350);
                    }

                    if (eventRaised[10] && System.currentTimeMillis() - eventTimes[10] < 3000) {
                        batch.draw(assets.gameAlertSprites[7], centerX - 55, 225);
                        bonusText.draw(batch);
                    }

                    // Once event 8 has fired, the car badge is never drawn, even after the mode
                    // badge's 5000 ms are over.
                    if (eventRaised[8]) {
                        if (System.currentTimeMillis() - eventTimes[8] < 5000) {
                            unlockBadges[0].draw(batch);
                        }
                    } else if (eventRaised[9] && System.currentTimeMillis() - eventTimes[9] < 5000) {
                        unlockBadges[1].draw(batch);
                    }

                    forwardButton.draw(batch);
                    backwardButton.draw(batch);
                    pauseButton.draw(batch);
                    break;
                }
            case 1:
                {
                    // The dark overlay is 854 × 642 so it covers the whole virtual stage behind
                    // the pause panel.
                    batch.draw(assets.gameWorldShadow, 0, 0, 854, 642);
                    assets.gameFuelIcon.draw(batch);

                    // Passing 0 draws the fuel bar frozen at its value from the moment of the
                    // pause.
                    fuelBar.update(batch, 0);

                    if (fuelBar.progress <= 0.977F) {
                        assets.gameFuelGlassEffect.setPosition(238 - (fuelBar.progress * fuelBar.getWidth()), fuelBar.y - 5);
                        assets.gameFuelGlassEffect.draw(batch);
                    }
                    coinIcon.draw(batch);
                    assets.smallFont.draw(batch, track.score + track.bonusScore + " x " + track.coinValue, coinIcon.getX() + 80.5f, coinIcon.getY() + 32.5f);

                    statusText.setText(runDistance + " / " + track.targets[Math.min(track.targetIndex, track.targets.length - 1)] + " ( " + bestDistance + " )");
                    statusText.draw(batch);

                    // The progress-lost dialog replaces the pause panel while it is visible rather
                    // than drawing over it.
                    if (!progressLostDialog.popup.visible) {
                        assets.settingPopUp.draw(batch);
                        playButton.draw(batch);
                        mgButton.draw(batch);
                        restartButton.draw(batch);
                        menuButton.draw(batch);
                        musicButton.draw(batch);
                    } else {
                        ResultDialog menu = progressLostDialog;
                        if (menu.popup.visible) {
                            batch.draw(menu.resources.gameWorldShadow, 0, 0, 854, 642);
                        }
                        menu.popup.draw(batch);
                    }
                    break;
                }
            case 2:
                {
                    batch.draw(assets.gameWorldShadow, 0, 0, 854, 642);

                    // shareButton is created at run end together with shotSprite, so one null
                    // check covers both.
                    if (shareButton != null) {
                        shareButton.draw(batch);
                        shotSprite.draw(batch);
                    }

                    // The HUD labels are reused for the run totals.
                    frontFlipText.setText("" + track.totalFrontFlips);
                    frontFlipText.draw(batch);
                    backFlipText.setText("" + track.totalBackFlips);
                    backFlipText.draw(batch);
                    scoreText.setText("" + track.score);
                    scoreText.draw(batch);
                    runDistanceText.setText("" + runDistance);
                    runDistanceText.draw(batch);
                    assets.gameOverText.draw(batch);

                    resultRestartButton.draw(batch);
                    resultMgButton.draw(batch);
                    resultMenuButton.draw(batch);

                    // The notify button and the upgrade dialog appear only while a reward or offer
                    // is pending; the share dialog is drawn last, over everything.
                    if (rewardPending) {
                        notifyButton.draw(batch);
                        if (upgradeDialogActive && upgradeDialog != null) {
                            AlertDialog alert = upgradeDialog;
                            if (alert.popup.visible) {
                                batch.draw(alert.resources.gameWorldShadow, 0, 0, 854, 642);
                            }
                            alert.popup.draw(batch);
                        }
                    }

                    ShareDialog share = shareMenu;
                    if (share.popup.visible) {
                        batch.draw(share.resources.gameWorldShadow, 0, 0, 854, 642);
                    }
                    share.popup.draw(batch);
                    break;
                }
            default:
                break;
        }

        batch.end();
    }

    @Override
    public final void onPause() {
        // resumePending starts draw's two-frame resume. Only live play is switched to the pause
        // panel; a finished run or an open panel stays as it is.
        resumePending = true;
        shotPending = true;
        if (state == 0 && !gameOver) {
            setState(1);
        }
    }

    @Override
    public final void onResume() {
        // A resume with no pause before it runs onPause first, so live play still lands on the
        // pause panel. Clearing the flag right after means draw's two-frame step does not run for
        // this call.
        if (!resumePending) {
            onPause();
        }
        resumePending = false;
    }

    @Override
    public final void onDispose() {
        // Detaches the banner listener so the ad manager no longer calls into this screen.
        AdManager.getInstance().moreGamesAd.listener = null;
    }

    @Override
    public final boolean back() {
        // Back opens the pause panel during live play, otherwise closes an open share menu. It
        // always returns true, so the back key is consumed.
        if (state == 0 && !gameOver) {
            setState(1);
        } else if (shareMenu.popup.visible) {
            shareMenu.popup.toggle();
        }
        return true;
    }

    @Override
    public final boolean touchDown(int pointer) {
        boolean hit = false;
        TouchTracker tracker = this.touchTracker;
        // The count is clamped to 0..10. onPointerDown fires only for a pointer not already tracked.
        tracker.count++;
        tracker.count = MathUtils.clamp(tracker.count, 0, 10);
        if (tracker.pointers.add(pointer) && tracker.listener != null) {
            tracker.listener.onPointerDown();
        }

        // Driving is polled in update, so during play only the pause button is hit-tested here.
        // Each press below plays the click sound; the action itself waits for touchUp.
        switch (state) {
            case 0:
                if (!gameOver && pauseButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                break;
            case 1:
                // The progress-lost dialog is modal: it takes every touch while visible and
                // ignores presses while it animates.
                if (progressLostDialog.popup.visible) {
                    ResultDialog menu = progressLostDialog;
                    float x = touchPoint.x;
                    float y = touchPoint.y;
                    if (!menu.popup.animating) {
                        if (menu.okButton.touchDown(x, y, pointer)) {
                            menu.resources.clickSound.play();
                        } else if (menu.closeButton.touchDown(x, y, pointer)) {
                            menu.resources.clickSound.play();
                        }
                    }
                    return true;
                }
                // Buttons are tested in a fixed order, and the first hit stops the search.
                if (playButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                if (mgButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                if (restartButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                if (menuButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                if (musicButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                break;
            case 2:
                // The share menu is modal while visible and returns true whether or not a button
                // was hit.
                if (shareMenu.popup.visible) {
                    ShareDialog share = shareMenu;
                    float x = touchPoint.x;
                    float y = touchPoint.y;
                    if (!share.popup.animating) {
                        // topmost button under the pointer becomes the selection
                        WidgetGroup group = share.popup.content;
                        int index = group.size - 1;
                        while (true) {
                            if (index < 0) {
                                group.selectedIndex = -1;
                                break;
                            }
                            if (group.buttons.get(index).touchDown(x, y, pointer)) {
                                group.selectedIndex = index;
                                hit = true;
                                break;
                            }
                            index--;
                        }
                        if (hit) {
                            share.resources.clickSound.play();
                        }
                        return true;
                    }
                    return true;
                }
                if (rewardPending) {
                    // A press on the visible upgrade dialog is handled but reported as not
                    // consumed.
                    if (upgradeDialogActive && upgradeDialog != null && upgradeDialog.popup.visible) {
                        AlertDialog alert = upgradeDialog;
                        float x = touchPoint.x;
                        float y = touchPoint.y;
                        if (!alert.popup.animating && alert.okButton.touchDown(x, y, pointer)) {
                            alert.resources.clickSound.play();
                        }
                        return false;
                    }
                    if (notifyButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                        assets.clickSound.play();
                        return true;
                    }
                }
                // Result buttons ignore presses until the slide-in timeline has completed.
                if (!resultButtonsLocked) {
                    if (resultRestartButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                        assets.clickSound.play();
                        return true;
                    }
                    if (resultMgButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                        assets.clickSound.play();
                        return true;
                    }
                    if (resultMenuButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                        assets.clickSound.play();
                        return true;
                    }
                }
                if (shareButton != null && shareButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                    assets.clickSound.play();
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public final boolean touchUp(int pointer) {
        boolean shared = false;
        TouchTracker tracker = this.touchTracker;
        // The count goes down only for a pointer that was tracked, and onPointerUp then stops the
        // engine once it reaches 0.
        if (tracker.pointers.remove(pointer)) {
            tracker.count--;
            if (tracker.listener != null) {
                tracker.listener.onPointerUp();
            }
        }

        switch (state) {
            case 0:
                // The pause panel opens on release, not on press, so dragging off the button
                // cancels it.
                if (!gameOver && pauseButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    setState(1);
                    return true;
                }
                break;
            case 1:
                if (progressLostDialog.popup.visible) {
                    ResultDialog menu = progressLostDialog;
                    float x = touchPoint.x;
                    float y = touchPoint.y;
                    if (!menu.popup.animating) {
                        // OK hands navigation to the dialog. Close hides the dialog and also hides
                        // the social banner.
                        if (menu.okButton.touchUp(x, y, pointer)) {
                            menu.navigate();
                            return true;
                        }
                        if (menu.closeButton.touchUp(x, y, pointer)) {
                            if (!menu.popup.animating) {
                                menu.popup.toggle();
                            }
                            GameSettings.ensureInstance();
                            GameSettings.instance.adController.showBanner(false, "");
                            return true;
                        }
                    }
                    return true;
                }
                if (playButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    setState(0);
                    return true;
                }
                if (mgButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    AdController.setMoreGamesVisible(true);
                    return true;
                }
                if (restartButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    // nextScreen is set to 1 for restart and 2 for menu. With a score above 0 the
                    // dialog asks first; with nothing earned, navigate runs at once.
                    progressLostDialog.nextScreen = 1;
                    if (track.score > 0L) {
                        progressLostDialog.toggle();
                        return true;
                    }
                    progressLostDialog.navigate();
                    return true;
                }
                if (menuButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    progressLostDialog.nextScreen = 2;
                    if (track.score > 0L) {
                        progressLostDialog.toggle();
                        return true;
                    }
                    progressLostDialog.navigate();
                    return true;
                }
                if (musicButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    // The music setting is flipped and the button's sprite and bounds swapped to
                    // match.
                    gameData.setMusicEnabled(!gameData.musicEnabled);
                    musicButton.setSprite(gameData.musicEnabled ? assets.settingButtons[5] : assets.volumeClose);
                    musicButton.updateBounds();
                    return true;
                }
                break;
            case 2:
                if (shareMenu.popup.visible) {
                    ShareDialog share = shareMenu;
                    float x = touchPoint.x;
                    float y = touchPoint.y;
                    if (!share.popup.animating) {
                        if (share.closeButton.touchUp(x, y, pointer) && !share.popup.animating) {
                            share.popup.toggle();
                        }
                        // Only a selection above 0 shares. The menu closes first, then the score
                        // is sent below.
                        if (share.popup.content.touchUp(x, y, pointer) && share.getSelectedIndex() > 0) {
                            if (!share.popup.animating) {
                                share.popup.toggle();
                            }
                            shared = true;
                        }
                    }
                    if (shared) {
                        SocialShare.SharePlatform platform = SocialShare.SharePlatform.FACEBOOK;
                        // Indices 1 to 5 pick the five listed SharePlatform values in order; any
                        // other index keeps the first one as the default.
                        switch (shareMenu.getSelectedIndex()) {
                            case 1:
                                platform = SocialShare.SharePlatform.FACEBOOK;
                                break;
                            case 2:
                                platform = SocialShare.SharePlatform.GMAIL;
                                break;
                            case 3:
                                platform = SocialShare.SharePlatform.GOOGLE_PLUS;
                                break;
                            case 4:
                                platform = SocialShare.SharePlatform.TWITTER;
                                break;
                            case 5:
                                platform = SocialShare.SharePlatform.WHATS_APP;
                                break;
                            default:
                                break;
                        }
                        PlatformHandler bridge = BugClimbGame.adBridge;
                        // The shared text uses the car's x truncated to an int, the level name for
                        // the mode and the stored best, which the run end has already updated.
                        String distance = "" + (int) track.car.getX();
                        String levelName = levelNames[modeIndex];
                        bridge.shareScore(platform, "bc", shotName, distance, levelName, "" + gameData.maxDistances[modeIndex]);
                    }
                    return true;
                }
                if (rewardPending) {
                    if (upgradeDialogActive && upgradeDialog != null && upgradeDialog.popup.visible) {
                        // OK on the upgrade offer clears every offer flag, including
                        // carUpgradeNotify, and opens the upgrade screen. The touch is still
                        // reported as not consumed.
                        if (upgradeDialog.okButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                            upgradeDialog.toggle();
                            rewardPending = false;
                            upgradeDialogActive = false;
                            gameData.setCarUpgradeNotify(false);
                            game.setScreen(new UpgradeScreen());
                        }
                        return false;
                    }
                    if (notifyButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                        // A mode unlock is handled first, then a car unlock. Otherwise the dialog
                        // is toggled and carUpgradeNotify is set, which makes the next offerUpgrade
                        // skip its offer.
                        if (modeUnlockPending) {
                            game.setScreen(new GarageScreen(true));
                            gameData.adController.showBanner(false, "");
                            return true;
                        }
                        if (carUnlockPending) {
                            game.setScreen(new CarSelectScreen(true));
                            gameData.adController.showBanner(false, "");
                            return true;
                        }
                        if (upgradeDialogActive && upgradeDialog != null) {
                            upgradeDialog.toggle();
                            gameData.setCarUpgradeNotify(true);
                        }
                        return true;
                    }
                }

                if (!resultButtonsLocked) {
                    // Restart from the result screen opens the upgrade screen; menu opens the
                    // garage with false.
                    if (resultRestartButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                        game.setScreen(new UpgradeScreen());
                        return true;
                    }
                    if (resultMgButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                        AdController.setMoreGamesVisible(true);
                        return true;
                    }
                    if (resultMenuButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                        game.setScreen(new GarageScreen(false));
                        return true;
                    }
                }

                if (shareButton != null && shareButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    // On iOS the share button shares at once with the default platform instead of
                    // opening the share menu.
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        PlatformHandler bridge = BugClimbGame.adBridge;
                        SocialShare.SharePlatform platform = SocialShare.SharePlatform.FACEBOOK;
                        String distance = "" + (int) track.car.getX();
                        String levelName = levelNames[modeIndex];
                        bridge.shareScore(platform, "bc", shotName, distance, levelName, "" + gameData.maxDistances[modeIndex]);
                        return true;
                    }
                    shareMenu.popup.toggle();
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public final boolean touchDragged(int pointer) {
        // Drags are passed to the same widgets as presses so each one can follow a pointer that
        // leaves it; the first widget that reports a hit ends the chain.
        switch (state) {
            case 0:
                if (!gameOver) {
                    pauseButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
                    return true;
                }
                break;
            case 1:
                if (progressLostDialog.popup.visible) {
                    ResultDialog menu = progressLostDialog;
                    float x = touchPoint.x;
                    float y = touchPoint.y;
                    if (!menu.popup.animating && !menu.okButton.touchDragged(x, y, pointer)) {
                        menu.closeButton.touchDragged(x, y, pointer);
                    }
                    return true;
                }
                if (!playButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
                        && !mgButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
                        && !restartButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
                        && !menuButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
                        && !musicButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
                    break;
                }
                return true;
            case 2:
                if (shareMenu.popup.visible) {
                    float x = touchPoint.x;
                    float y = touchPoint.y;
                    if (!shareMenu.popup.animating) {
                        shareMenu.popup.content.touchDragged(x, y, pointer);
                    }
                    return true;
                }
                if (rewardPending) {
                    if (upgradeDialogActive && upgradeDialog != null && upgradeDialog.popup.visible) {
                        float x = touchPoint.x;
                        float y = touchPoint.y;
                        if (!upgradeDialog.popup.animating) {
                            upgradeDialog.okButton.touchDragged(x, y, pointer);
                        }
                        return true;
                    }
                    if (notifyButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
                        return true;
                    }
                }
                // && binds tighter than ||, so the share button is still checked while the result
                // buttons are locked.
                if (!resultButtonsLocked && (resultRestartButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
                        || resultMgButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
                        || resultMenuButton.touchDragged(touchPoint.x, touchPoint.y, pointer))
                        || shareButton != null && shareButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Keeps the engine, music and banner in step with the state. The engine stops outside play; on
     * entering play it restarts only if a pointer is already down, otherwise onPointerDown starts
     * it later.
     */
    private void setState(int state) {
        this.state = state;
        if (this.state != 0) {
            track.car.setEngineRunning(false);
        } else if (touchTracker.count > 0) {
            track.car.setEngineRunning(true);
        }
        // The pause panel pauses the world music; play lets the music object decide; the result
        // state leaves the music as it is.
        if (this.state == 1) {
            if (assets.gameWorldMusic.music.isPlaying()) {
                assets.gameWorldMusic.music.pause();
            }
        } else if (this.state == 0) {
            assets.gameWorldMusic.updatePlayback();
        }
        // Unless removeAds is set, the banner is shown in states 1 and 2 and hidden in state 0.
        if (!gameData.removeAds) {
            AdController.setMoreGamesVisible(this.state == 1 || this.state == 2);
            updateSocial(AdManager.getInstance().moreGamesAd.isBannerVisible());
        }
    }

    /**
     * hidden true hides the social button and message. Otherwise they show only while not
     * playing.
     */
    private void updateSocial(boolean hidden) {
        // The message is shown with the "fb" tag only when input is enabled, which is true outside
        // play.
        if (hidden) {
            gameData.adController.setPlusOneVisible(false);
            gameData.adController.showBanner(false, "");
        } else {
            gameData.adController.setPlusOneVisible(isInputEnabled());
            gameData.adController.showBanner(isInputEnabled(), "fb");
        }
    }

    @Override
    public final boolean isInputEnabled() {
        // Input counts as enabled, and the screen as visible, in every state except live play.
        return state != 0;
    }

    @Override
    public final boolean isVisible() {
        return state != 0;
    }

    @Override
    public final void onRefuel() {
        // A pickup empties the bar's elapsed time and progress, so the fuel ending test in update
        // fails again.
        fuelBar.elapsed = 0.0F;
        fuelBar.progress = 0.0F;

        // Clearing event 1 removes the low-fuel alert at once instead of waiting out its 1500 ms.
        if (eventRaised[1]) {
            eventRaised[1] = false;
        }

        // Any ending still waiting for its delay is cancelled: input and motors come back and the
        // run goes on.
        if (finishing) {
            finishing = false;
            inputLocked = false;
            track.car.setMotorsEnabled(true);
        }
    }

    @Override
    public final void onPointerDown() {
        if (state == 0) {
            // A new pointer starts the engine only during play.
            track.car.setEngineRunning(true);
        }
    }

    @Override
    public final void onPointerUp() {
        // The engine stops only when the last tracked pointer is lifted.
        if (state == 0 && touchTracker.count == 0) {
            track.car.setEngineRunning(false);
        }
    }
}
