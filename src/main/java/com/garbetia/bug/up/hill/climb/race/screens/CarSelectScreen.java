/*
 * Shows a carousel of cars indexed 0 to 6, one centred at a time; the player slides between
 * neighbours, buys a car whose data.carLocked entry is true, or picks an available one and goes on
 * to the upgrade screen. Touch and key handlers call moveToNextCar or moveToPrevCar, which record
 * previousCar, start tweens that slide the outgoing and incoming sprite groups, and set busy.
 * update ticks the tween manager and spins parts of both moving cars, and the shared tweenListener
 * clears busy and lockAnimating when the tagged timelines report back. draw layers the two moving
 * groups between side overlays and hides buttons while busy. onResize computes the slot positions
 * every tween targets, so it must run before any slide.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;
import com.engine.ads.AdManager;
import com.engine.ads.units.FullscreenAd;
import com.albedor.layout.StageView;
import com.albedor.core.GameScene;
import com.albedor.ui.Label;
import com.albedor.ui.ImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.AdController;
import com.garbetia.bug.up.hill.climb.race.accessors.SpriteAccessor;
import com.garbetia.bug.up.hill.climb.race.dialog.UnlockDialog;
import com.garbetia.bug.up.hill.climb.race.popup.CoinShopScreen.CoinsAddedListener;

public final class CarSelectScreen extends GameScene {

	private ImageButton buyButton;
	private GameAssets assets;
	private ImageButton exitButton;
	/**
	 * movingLeft is true after a previous-car move and false after a next-car move; it picks the
	 * overlay order in draw and the spin direction in rotateSprites.
	 */
	private boolean movingLeft, hasPrevCar, hasNextCar;
	private int currentCar;
	private TextureAtlas.AtlasSprite[][] carSprites;
	/**
	 * busy is set when a slide starts and cleared by tweenListener; while true, input and back are
	 * refused and play or buy is hidden. unlocked holds data.carLocked for the centred car: when
	 * true the lock, price and buy button are drawn instead of play.
	 */
	private boolean busy, unlocked;

	private UnlockDialog unlockDialog;
	private ImageButton playButton;
	private Sprite lockSprite;
	private boolean offerUnlock;
	private ImageButton prevCarButton, nextCarButton;
	private Label coinLabel, priceLabel;
	private Sprite coinIcon;
	private long coins;
	/**
	 * carCount is the modulus for wrapping the index; updateNavButtons treats 6 as the last car,
	 * so the two must agree.
	 */
	private final int carCount = 7;
	float centerX, centerY;
	/**
	 * Running angles shared by every spinning sprite; they are never reset, so each rotateSprites
	 * call continues from where the last one stopped.
	 */
	float leftRotation = -4.0f, rightRotation = 4.0f;
	private final float slideDuration = 0.7f;

	TweenCallback tweenListener;
	{
		// clears the animation flags when a lock or car tween reports back
		tweenListener = new TweenCallback() {
			@Override
			public final void onEvent(int type, BaseTween<?> tween) {
				// Timelines are tagged through setUserData. The first car timeline to report
				// clears busy; all car slides share slideDuration, so they end together.
				if (tween.getUserData().equals("stLock")) {
					if (lockAnimating) {
						lockAnimating = false;
					}
				} else if (tween.getUserData().equals("car")) {
					if (busy) {
						busy = false;
					}
				}
			}

		};
	}
	private boolean lockAnimating;
	private int previousCar = 0;
	/**
	 * Slot positions filled in onResize: for cars index 0 is the left slot, 1 the centre and 2 the
	 * right; for the lock 0 is its resting centre and 1 its start above the screen.
	 */
	private float[] centerPos = new float[2];
	private float[] carX = new float[3];
	private float[] lockX = new float[2];
	private float[] carY = new float[3];
	private float[] lockY = new float[2];
	private GameSettings data;

	public CarSelectScreen(boolean offerUnlock) {
		// ensureInstance has to run before GameSettings.instance is read.
		GameSettings.ensureInstance();
		this.data = GameSettings.instance;
		assets = GameAssets.instance;

		AdManager.getInstance().fullscreenAd.listener = new FullscreenAd.Listener() {

			@Override
			public final void onAdStateChanged(boolean show) {
				// The social button and the banner are hidden while an interstitial is showing and
				// shown again when it closes.
				data.adController.setPlusOneVisible(!show);
				data.adController.showBanner(!show, "");
			}
		};

		if (assets.gameWorldMusic.isPlaying()) {
			assets.gameWorldMusic.stop();
		}
		unlockDialog = new UnlockDialog();
		this.offerUnlock = offerUnlock;
		// With offerUnlock the screen opens on the car named by carToNotify instead of the selected
		// car.
		if (offerUnlock) {
			currentCar = data.carToNotify;
		} else {
			currentCar = data.currentCar;
		}
		assets.popupView.listener = new CoinsAddedListener() {

			@Override
			public final void onCoinsAdded() {
				// Rereads the coin total and label after the coin popup adds coins.
				coins = data.totalCoins;
				coinLabel.setText(coins + "");
			}
		};

		movingLeft = true;
		lockSprite = new Sprite(assets.storeLock);
		playButton = new ImageButton(assets.storePlay, "playButton");
		playButton.setOffset(-70, 55);
		playButton.updateBounds();
		this.exitButton = new ImageButton(assets.storeBack, "hmExit");
		this.exitButton.setOffset(70, 55);
		this.exitButton.updateBounds();
		nextCarButton = new ImageButton(assets.storeForward, "nCarButton");
		nextCarButton.setOffset(-50, 0);
		nextCarButton.updateBounds();
		prevCarButton = new ImageButton(assets.storeBackward, "pCarButton");
		prevCarButton.setOffset(50, 0);
		prevCarButton.updateBounds();

		coins = data.totalCoins;
		coinLabel = new Label(assets.garageUpgradeAmountFont, coins + "");
		priceLabel = new Label(assets.garageFont, "");

		coinIcon = new Sprite(assets.storeBuyCoin);

		// Runs before any slide, so the arrows match the opening car: at 0 only next is shown, at
		// 6 only previous.
		updateNavButtons();
		// Each car gets its own sprite copies of its atlas regions so rotation and position can
		// change per car.
		carSprites = new TextureAtlas.AtlasSprite[assets.carAtlasSprites.length][];

		for (int i = 0; i < assets.carAtlasSprites.length; i++) {
			carSprites[i] = new TextureAtlas.AtlasSprite[assets.carAtlasSprites[i].length];
			createCarSprites(i);
		}

		// Sets unlocked for the opening car and fills the price label when its carLocked entry is
		// true.
		if (loadUnlockState(currentCar)) {
			showPrice(currentCar);
		}

		assets.bgMusic.updatePlayback();

		// buy button
		buyButton = new ImageButton(assets.modeBuy, "");

		// Same offset and alignment as playButton, so the two share one spot and only one of them
		// is drawn or hit-tested at a time.
		buyButton.setOffset(-70, 55);
		buyButton.updateBounds();
		// Pulses the buy button only when the screen opens with offerUnlock.
		setBuyButtonPulse(offerUnlock);

		GameSettings.ensureInstance();
		GameSettings.instance.adController.setPlusOneVisible(true);
		GameSettings.ensureInstance();
		// Banner visibility follows isInputEnabled at this point.
		GameSettings.instance.adController.showBanner(isInputEnabled(), "");

		AdManager.getInstance().bannerAd.enabled = true;
		AdController.setMoreGamesVisible(false);
		// Must come after buyButton is created, because onResize aligns it. It also places
		// every car sprite in its slot.
		onResize(0, 0);
	}

	/**
	 * Copies car i's atlas regions into sprites, then sets the rotation origin for the part
	 * indices that rotateGroup later spins; the ranges here must match rotateGroup, and each car's
	 * array must reach its last index (car 6 needs at least 17 sprites) or an
	 * ArrayIndexOutOfBoundsException follows.
	 */
	private void createCarSprites(int i) {

		for (int j = 0; j < carSprites[i].length; j++) {
			carSprites[i][j] = new TextureAtlas.AtlasSprite(
					assets.carAtlasSprites[i][j]);
		}
		switch (i) {
		case 0:
		case 1:
		case 2:
			setOriginRange(i, 1, 2);// Car0 + Car1 + Car2
			break;
		case 3:
			setOriginRange(i, 7, 3);// Car3
			break;
		case 4:
			setOriginRange(i, 5, 2);// Car4
			break;
		case 5:
			setOriginRange(i, 10, 3);// Car5
			break;
		case 6:
			setOriginRange(i, 13, 4);// Car6
			break;
		}

	}

	private void setBuyButtonPulse(boolean pulse) {
		buyButton.setPulse(pulse, 1.2f);
	}

	/**
	 * Puts the origin of count sprites from start onward at the middle of their atlas region: the
	 * packed offset plus half the region size, halved as an int. Example: offsetX 10 and
	 * regionWidth 41 give originX 10 + 20 = 30.
	 */
	private void setOriginRange(int car, int start, int count) {
		while (count > 0) {
			carSprites[car][start].setOrigin(carSprites[car][start].getAtlasRegion().offsetX
					+ carSprites[car][start].getRegionWidth() / 2,
					carSprites[car][start].getAtlasRegion().offsetY
							+ carSprites[car][start].getRegionHeight() / 2);
			count--;
			start++;
		}
	}

	/**
	 * Only the ends limit navigation: car 0 hides previous and car 6 hides next, so the modulo
	 * wraps in the move methods are not reached through the buttons or keys.
	 */
	private void updateNavButtons() {

		// update navigation buttons
		if ((currentCar) == 0) {
			hasNextCar = true;
			hasPrevCar = false;

		} else if (currentCar == 6) {
			hasNextCar = false;
			hasPrevCar = true;
		} else {
			hasNextCar = true;
			hasPrevCar = true;
		}
	}

	@Override
	public final void update(float delta) {
		if (busy) {
			rotateGroup(currentCar);
			rotateGroup(previousCar);
		}
		unlockDialog.update(delta);
		assets.tweenManager.update(delta);
	}
	private void rotateGroup(int car) {
		switch (car) {
		case 0:
		case 1:
		case 2:
			rotateSprites(car, 1, 2);// Car0 + Car1 + Car2
			break;
		case 3:
			rotateSprites(car, 7, 3);// Car3
			break;
		case 4:
			rotateSprites(car, 5, 2);// Car4
			break;
		case 5:
			rotateSprites(car, 10, 3);// Car5
			break;
		case 6:
			rotateSprites(car, 13, 4);// Car6
			break;
		}
	}

	/**
	 * Each sprite moves the shared angle 3 degrees before it is set, so parts of one car differ by
	 * 3 degrees and the angle grows every frame regardless of delta. Example: moving right from 4,
	 * a car with three parts gets 7, 10 and 13.
	 */
	private void rotateSprites(int car, int start, int count) {
		while (count > 0) {
			if (movingLeft) {
				leftRotation -= 3;
				carSprites[car][start].setRotation(leftRotation);
			} else {
				rightRotation += 3;
				carSprites[car][start].setRotation(rightRotation);
			}
			count--;
			start++;
		}
	}

	@Override
	public final void draw(float delta) {
		// Sprites drawn later cover earlier ones, so the order below sets the layering.
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		virtualSize.update();
		batch.setProjectionMatrix(virtualSize.combined);
		batch.begin();
		{
			// background

			assets.storeBg.draw(batch);
			// Only the current and previous groups are drawn. With movingLeft the right overlay
			// goes over the current car and the left overlay over everything; otherwise the two
			// overlays swap places.
			if (movingLeft) {
				drawCarGroup(currentCar);
				assets.storeRightBg.draw(batch);
				drawCarGroup(previousCar);
				assets.storeLeftBg.draw(batch);
			} else {
				drawCarGroup(currentCar);
				assets.storeLeftBg.draw(batch);
				drawCarGroup(previousCar);
				assets.storeRightBg.draw(batch);
			}

			if (unlocked) {

				lockSprite.draw(batch);
				assets.storeTopBg.draw(batch);
				// Price and buy button wait until both the lock drop and the slide have finished.
				if (!lockAnimating && !busy) {
					coinIcon.draw(batch);
					priceLabel.draw(batch);

					buyButton.draw(batch);
				}
			} else {
				if (!busy) {
					playButton.draw(batch);
				}
			}

			exitButton.draw(batch);
				if (hasNextCar) {
					nextCarButton.draw(batch);

				}
				if (hasPrevCar) {
					prevCarButton.draw(batch);
				}
				assets.storeText.draw(batch);
				assets.storeTotalCoin.draw(batch);
				coinLabel.draw(batch);

			// Drawn last so the dialog sits above everything.
			if (unlockDialog.popup.visible) {

				unlockDialog.draw(batch);
			}
			batch.end();
		}

	}


	private void drawCarGroup(int car) {
		for (int i = 0; i < carSprites[car].length; i++) {

			carSprites[car][i].draw(batch);
		}
	}

	@Override
	public final boolean back() {
		// Refused during a slide or while the unlock dialog is open; the caller then gets false.
		if (busy || unlockDialog.popup.visible) {
			return false;
		}
		game.transitionTo(new GarageScreen(false));
		return true;
	}

	@Override
	public final boolean touchDown(int pointer) {
		if (busy || assets.popupView.isVisible()) {
			return false;
		}
		if (unlockDialog.popup.visible) {
			unlockDialog.touchDown(touchPoint.x, touchPoint.y,
					pointer);
			return true;
		}
		if (exitButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
		// Tests buy when the centred car's carLocked entry is true and play otherwise; the call
		// also refreshes unlocked.
		if (loadUnlockState(currentCar) || busy) {
			if (buyButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		} else {
			if (playButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		}
		if (hasNextCar) {
			if (nextCarButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		}
		if (hasPrevCar) {
			if (prevCarButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		if (busy || assets.popupView.isVisible()) {
			return false;
		}

		// Unlike touchDown and touchUp, exit is tested before the dialog here.
		if (exitButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
			return true;
		}

		if (unlockDialog.popup.visible) {
			unlockDialog.touchDragged(touchPoint.x, touchPoint.y,
					pointer);
			return true;
		}
		if (loadUnlockState(currentCar) || busy) {
			if (buyButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				return true;
			}
		} else {
			if (playButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				return true;
			}
		}

		if (hasNextCar) {
			if (nextCarButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				return true;
			}
		}
		if (hasPrevCar) {
			if (prevCarButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean touchUp(int pointer) {
		if (busy || assets.popupView.isVisible()) {
			return false;
		}

		// While the dialog is open it gets every release; on true the lock state and coin label
		// are reread from data.
		if (unlockDialog.popup.visible) {
			if (unlockDialog.touchUp(touchPoint.x, touchPoint.y,
					pointer)) {
				// update local total
				unlocked = data.carLocked[currentCar];
				coinLabel.setText("" + data.totalCoins);

				return true;
			}
			return false;
		}
		if (exitButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			back();
			return true;
		}

		if (loadUnlockState(currentCar) || busy) {
			if (buyButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {

				// When canAfford accepts the car's price, the dialog opens in mode 1 for this car;
				// otherwise the coin popup opens, whose CoinsAddedListener refreshes the coin
				// count.
				if (data.canAfford(data.carPrices[currentCar])) {
					unlockDialog.mode = 1;
					unlockDialog.toggle();
					unlockDialog.carIndex = currentCar;
				} else {
					assets.popupView.setActive(true);
				}

				return true;
			}
		} else {

			if (playButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				selectCar();
				return true;
			}
		}

		if (hasNextCar) {
			if (nextCarButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				// movingLeft is set before the move so draw and rotateSprites use the new
				// direction from the first frame.
				movingLeft = false;
				moveToNextCar();
				return true;
			}
		}
		if (hasPrevCar) {
			if (prevCarButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				movingLeft = true;
				moveToPrevCar();
				return true;
			}
		}

		return false;
	}

	/**
	 * Stores the centred car as current in GameSettings, then leaves for UpgradeScreen.
	 */
	private void selectCar() {

		data.setCurrentCar(currentCar);

		// switch screens
		game.transitionTo(new UpgradeScreen());

	}

	private void updateBuyButtonPulse() {
		// Only called when offerUnlock is set. Then this reduces to currentCar == carToNotify, so the
		// buy button pulses only on the notified car.
		setBuyButtonPulse(data.carToNotify == currentCar ? offerUnlock
				: !offerUnlock);
	}

	/**
	 * The outgoing tween must start before currentCar changes, because animateCarSwitch animates
	 * carSprites[currentCar] and uses position only for its loop count.
	 */
	private void moveToNextCar() {
		if (busy)
			return;
		busy = true;
		previousCar = currentCar;
		animateCarSwitch(-1, currentCar);

		currentCar++;
		// Wraps 6 to 0, though the next button is hidden at car 6.
		currentCar %= carCount;

		if (offerUnlock) {
			updateBuyButtonPulse();
		}
		// For a car whose carLocked entry is true, the price is shown and the lock drops in;
		// lockAnimating keeps price and buy hidden until the lock tween reports back.
		if (loadUnlockState(currentCar)) {
			showPrice(currentCar);
			animateUnlockLock();
			lockAnimating = true;
		}

		// show
		animateCarSwitch(0, currentCar);

	}

	private void moveToPrevCar() {
		if (busy)
			return;
		busy = true;

		previousCar = currentCar;

		animateCarSwitch(1, currentCar);

		currentCar--;
		// Adding carCount before the modulo keeps the index non-negative: 0 becomes -1 + 7 = 6,
		// then 6 % 7 = 6.
		currentCar += carCount;
		currentCar %= carCount;

		if (offerUnlock) {
			updateBuyButtonPulse();
		}
		if (loadUnlockState(currentCar)) {
			showPrice(currentCar);
			animateUnlockLock();
			lockAnimating = true;
		}

		// show
		animateCarSwitch(0, currentCar);

	}

	private void showPrice(int position) {
		// set price
		priceLabel.setText("" + data.carPrices[position]);
	}

	private boolean loadUnlockState(int position) {
		unlocked = data.carLocked[position];
		return unlocked;
	}

	/**
	 * Puts the lock at its start point above the screen, then moves it to the centre over 0.9
	 * seconds; the stLock tag lets tweenListener clear lockAnimating.
	 */
	private void animateUnlockLock() {
		BaseTween<?> animation = Timeline.createSequence().beginParallel()
				.push(Tween.set(lockSprite, SpriteAccessor.CENTER).target(lockX[1], lockY[1]))
				.push(Tween.to(lockSprite, SpriteAccessor.CENTER, 0.9f).target(lockX[0], lockY[0])).end();
		animation.setUserData("stLock");
		animation.setCallback(tweenListener);
		animation.start(assets.tweenManager);
	}

	// -1 and 1 move the car out to the left or right slot, any other direction
	// moves it into the centre slot
	private void animateCarSwitch(int direction, int position) {

		Timeline sequence;
		Tween slideTween;
		BaseTween<?> timeline;
		updateNavButtons();

		switch (direction) {
		case -1:

			for (int i = 0; i < assets.carAtlasSprites[position].length; i++) {
				sequence = Timeline.createSequence().beginParallel();
				sequence = sequence.push(Tween.set(carSprites[currentCar][i], SpriteAccessor.CENTER).target(
						carX[1], carY[1]));
				slideTween = Tween.to(carSprites[currentCar][i], SpriteAccessor.CENTER,
						slideDuration).target(carX[0], carY[0]);
				slideTween.ease(Quad.INOUT);
				sequence = sequence.push(slideTween);

				timeline = sequence.end();
				timeline.setUserData("car");

				timeline.setCallback(tweenListener);

				timeline.start(assets.tweenManager);

			}

			break;
		case 1:

			for (int i = 0; i < assets.carAtlasSprites[position].length; i++) {
				sequence = Timeline.createSequence().beginParallel();
				sequence = sequence.push(Tween.set(carSprites[currentCar][i], SpriteAccessor.CENTER).target(
						carX[1], carY[1]));
				slideTween = Tween.to(carSprites[currentCar][i], SpriteAccessor.CENTER,
						slideDuration).target(carX[2], carY[2]);
				slideTween.ease(Quad.INOUT);
				sequence = sequence.push(slideTween);

				timeline = sequence.end();
				timeline.setUserData("car");
				timeline.setCallback(tweenListener);
				timeline.start(assets.tweenManager);

			}

			break;
		default:

			for (int i = 0; i < assets.carAtlasSprites[position].length; i++) {

				sequence = Timeline.createSequence().beginParallel();
				slideTween = Tween.set(carSprites[currentCar][i], SpriteAccessor.CENTER);
				slideTween.targetRelative(0.0f, 0.0f);
				sequence = sequence.push(slideTween);
				slideTween = Tween.to(carSprites[currentCar][i], SpriteAccessor.CENTER,
						slideDuration).target(carX[1], carY[1]);
				slideTween.ease(Quad.INOUT);
				sequence = sequence.push(slideTween);

				timeline = sequence.end();
				timeline.setUserData("car");
				timeline.setCallback(tweenListener);
				timeline.start(assets.tweenManager);
			}

			break;
		}

	}

	@Override
	public final void onResize(int width, int height) {

		// Sizes come from virtualSize, not from width and height.
		virtualSize.refresh();

		centerX = virtualSize.width / 2f;
		centerY = virtualSize.height / 2f;
		centerPos[0] = centerX;
		// The centred car sits 80 units below the screen centre, matching the -80 offset used
		// below for the current car.
		centerPos[1] = centerY - 80f;
		lockX[0] = centerX;
		lockX[1] = centerX;
		lockY[0] = centerY;
		// The lock starts 500 units above the top edge.
		lockY[1] = 2f * centerY + 500f;
		carX[0] = 110f;
		carX[1] = 758f;
		carX[2] = 1395f;
		carY[0] = 80f;
		carY[1] = 80f;
		carY[2] = 80f;
		// Shifts the design slots so the centre slot lands on centerPos. Example: for a 1280x720
		// virtual size centerPos is (640, 280), deltaX = 758 - 640 = 118 and deltaY = 80 - 280 =
		// -200, giving carX of -8, 640 and 1277 with every carY at 280.
		float deltaX = carX[1] - centerPos[0], deltaY = carY[1] - centerPos[1];
		for (int i = 0; i < carX.length; i++) {
			carX[i] = carX[i] - deltaX;
			carY[i] = carY[i] - deltaY;
		}

		unlockDialog.layout(centerX, centerY);
		StageView.align(assets.storeBg,
				StageView.Align.CENTER, StageView.Align.CENTER, centerX,
				centerY, 0, 0);
		StageView.align(assets.storeText,
				StageView.Align.CENTER, StageView.Align.CENTER, centerX,
				centerY, 0, 180f);
		StageView.align(playButton,
				StageView.Align.RIGHT, StageView.Align.BOTTOM, centerX, centerY);
		StageView.align(buyButton,
				StageView.Align.RIGHT, StageView.Align.BOTTOM, centerX, centerY);
		StageView.align(exitButton,
				StageView.Align.LEFT, StageView.Align.BOTTOM, centerX, centerY);
		StageView.align(nextCarButton,
				StageView.Align.RIGHT, StageView.Align.CENTER, centerX, centerY);
		StageView.align(prevCarButton,
				StageView.Align.LEFT, StageView.Align.CENTER, centerX, centerY);
		StageView.align(assets.storeTotalCoin,
				StageView.Align.LEFT, StageView.Align.TOP, centerX, centerY, 130, -40f);
		StageView.align(coinLabel,
				StageView.Align.CENTER, StageView.Align.CENTER, assets.storeTotalCoin, 20, -2f);
		StageView.align(assets.storeRightBg,
				StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, -335, -58f);
		StageView.align(assets.storeLeftBg,
				StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 333, -58f);
		StageView.align(assets.storeTopBg,
				StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 4,
				230f);
		StageView.align(lockSprite,
				StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0,
				0);
		// Anchors are aligned before what depends on them: coinLabel after storeTotalCoin,
		// coinIcon after lockSprite, priceLabel after coinIcon.
		StageView.align(coinIcon,
				StageView.Align.CENTER, StageView.Align.CENTER, lockSprite, 0, 20f);
		StageView.align(priceLabel,
				StageView.Align.CENTER, StageView.Align.CENTER, coinIcon, 10, -5f);

		// Places every car by index: the current one in the centre slot, lower indices in the left
		// slot and higher ones in the right slot, where the slides expect to find them.
		for (int i = 0; i < assets.carAtlasSprites.length; i++) {
			if (i == currentCar) {
				for (int j = 0; j < assets.carAtlasSprites[i].length; j++) {

					StageView.align(carSprites[i][j],
							StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0,
							-80f);
				}
			} else if (i < currentCar) {
				for (int j = 0; j < assets.carAtlasSprites[i].length; j++) {

					StageView.align(carSprites[i][j],
							StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY,
							carX[0] - centerX, carY[0] - centerY);

				}
			} else {
				for (int j = 0; j < assets.carAtlasSprites[i].length; j++) {

					StageView.align(carSprites[i][j],
							StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY,
							carX[2] - centerX, carY[2] - centerY);

				}
			}

		}

	}

	@Override
	public final boolean keyDown(int keycode) {
		if (!assets.popupView.isVisible() && !busy) {

			switch (keycode) {

			// LEFT moves to the next car like the next button, RIGHT to the previous car like the
			// previous button.
			case Keys.LEFT:
				if (hasNextCar && !busy) {
					movingLeft = false;
					moveToNextCar();
				}
				break;
			case Keys.RIGHT:

				if (hasPrevCar && !busy) {

					movingLeft = true;
					moveToPrevCar();
				}

				break;
			case Keys.ENTER:

				// While the dialog is open ENTER is consumed without reaching super.keyDown.
				if (unlockDialog.popup.visible) {

					return true;

				}
				// Same buy-or-play choice as touchUp makes for the buttons.
				if (loadUnlockState(currentCar)) {

					if (data.canAfford(data.carPrices[currentCar])) {
						unlockDialog.mode = 1;
						unlockDialog.toggle();
						unlockDialog.carIndex = currentCar;
					} else {
						assets.popupView.setActive(true);
					}

				} else {

					selectCar();

				}
				break;

			default:

				break;
			}
		}

		// Every other key, and ENTER outside the dialog, also goes to the superclass.
		return super.keyDown(keycode);
	}
}
