/*
 * Shows one of four mode slots at a time and lets the player step between them, unlock a locked
 * slot with coins, or start an unlocked one. The constructor reads the shared GameAssets and
 * GameSettings singletons, builds buttons and labels, positions everything through onResize and
 * starts the bug rotation tweens on the shared tweenManager. The fields selectedMode, locked,
 * bestDistance, canNext and canPrev hold the screen state. nextMode and prevMode recompute them,
 * and draw reads them to pick what to show. Touch and key handlers check the coin shop popup
 * first, then the unlock dialog, then the buttons.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import aurelienribon.tweenengine.Tween;
import com.engine.ads.AdManager;
import com.engine.ads.units.FullscreenAd;
import com.albedor.layout.StageView;
import com.albedor.core.GameScene;
import com.albedor.ui.Label;
import com.albedor.ui.ImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.AdController;
import com.garbetia.bug.up.hill.climb.race.accessors.SpriteAccessor;
import com.garbetia.bug.up.hill.climb.race.dialog.UnlockDialog;
import com.garbetia.bug.up.hill.climb.race.popup.CoinShopScreen;

/**
 * Mode select screen for picking one of slotCount slots. A locked slot shows the lock, its price and
 * the unlock button; an unlocked slot shows the trophy value and the play button.
 */
public final class GarageScreen extends GameScene {
	/**
	 * Bounds selectedMode: nextMode and prevMode wrap modulo this value, and updateArrows treats
	 * slotCount - 1 as the last slot. modePrices, maxDistances and modeLevelSprites are indexed by
	 * selectedMode, so each needs at least this many entries.
	 */
	private final int slotCount = 4;

	/**
	 * Holds the last isModeUnlocked result written by isLocked, or by touchUp after the dialog
	 * closes. draw shows the lock, price and unlock button when it is true, and the trophy and
	 * play button otherwise.
	 */
	private boolean locked;

	private GameAssets assets;
	private GameSettings gameData;

	// Screen data
	private int selectedMode;
	/**
	 * Written only by updateArrows; they decide whether each arrow is drawn, whether it reacts to
	 * touch, and whether LEFT or RIGHT does anything.
	 */
	private boolean canNext, canPrev;
	private boolean offerUnlock;

    private TextureAtlas.AtlasSprite[] carSprites;
	private ImageButton unlockButton;
	private ImageButton playButton;
	private ImageButton exitButton;
	private ImageButton nextModeButton;
	private ImageButton prevModeButton;
	/**
	 * Cached copy of gameData.totalCoins shown in coinLabel; it is refreshed by the coin shop
	 * listener set in the constructor.
	 */
	private long coins;

	Label coinLabel;
	Label priceLabel;
	private long bestDistance;
	/**
	 * Half the virtual width and height, recomputed on every onResize and used as the anchor for
	 * all alignments.
	 */
	float centerX;
	float centerY;
	/**
	 * Where draw prints bestDistance. onResize derives these from the trophy sprite's aligned
	 * position.
	 */
	private float textX;
	private float textY;
	private UnlockDialog unlockDialog;

	// Constructor
	public GarageScreen(boolean offerUnlock) {
		// GameAssets.instance must already exist here; LoadingScreen2 creates it before any
		// transition. GameSettings.ensureInstance runs before instance is read so that gameData is
		// not left null.
		assets = GameAssets.instance;
		GameSettings.ensureInstance();
		gameData = GameSettings.instance;

		// While a fullscreen ad is up the social button is hidden, and it comes back when the ad
		// closes. The banners are hidden in both cases.
		AdManager.getInstance().fullscreenAd.listener = new FullscreenAd.Listener() {
			@Override
			public final void onAdStateChanged(boolean full) {
				if(full) {
					GarageScreen.this.gameData.adController.showBanner(false, "");
                    GarageScreen.this.gameData.adController.setPlusOneVisible(false);
				} else {
					GarageScreen.this.gameData.adController.showBanner(false, "");
                    GarageScreen.this.gameData.adController.setPlusOneVisible(true);
			      }
		     }
      	};
		// The more-games ad unit is enabled while its button is hidden through AdController.
		AdManager.getInstance().moreGamesAd.enabled = true;
		AdController.setMoreGamesVisible(false);

		unlockDialog = new UnlockDialog();
		this.offerUnlock = offerUnlock;
		// With offerUnlock the screen opens on modeToNotify; otherwise it opens on the saved load
		// mode.
		if (offerUnlock)
			selectedMode = gameData.modeToNotify;
		else
			selectedMode = gameData.getLoadMode();

		// This assignment replaces whatever listener the shared popupView held. While this screen
		// is current, a coin purchase updates coins and coinLabel.
		assets.popupView.listener = new CoinShopScreen.CoinsAddedListener() {
            @Override
			public final void onCoinsAdded() {
				coins = gameData.totalCoins;
				coinLabel.setText(coins + "");
			}
		};

		// Stops the in-race music on entry; background music is handled later by
		// bgMusic.updatePlayback.
		if (assets.gameWorldMusic.isPlaying())
			assets.gameWorldMusic.stop();

		// The number of car sprites follows currentCar's sprite set, not selectedMode. Each sprite
		// is a copy, so the 0.8 scale leaves the atlas sprites unchanged.
		carSprites = new TextureAtlas.AtlasSprite[assets.carAtlasSprites[gameData.currentCar].length];

		// The unlock button must exist before animateUnlock runs, because that call sets the pulse
		// on it.
		unlockButton = new ImageButton(assets.modeBuy, "");
		unlockButton.setOffset(0.0f, -75f);
		// The unlock button pulses only when offerUnlock is set.
		animateUnlock(offerUnlock);
		unlockButton.updateBounds();

		for(int i = 0;i < carSprites.length;i++) {
			carSprites[i] = new TextureAtlas.AtlasSprite(assets.carAtlasSprites[gameData.currentCar][i]);
			carSprites[i].setScale(0.8f);
		}

		// Each button gets a fixed offset and its bounds are updated right away; onResize later
		// places it with StageView.align.
		playButton = new ImageButton(assets.storePlay, "playButton");
		playButton.setOffset(-70, 55);
		playButton.updateBounds();
		exitButton = new ImageButton(assets.storeBack, "hmExit");
		exitButton.setOffset(70, 55);
		exitButton.updateBounds();
		nextModeButton = new ImageButton(assets.storeForward, "nCarButton");
		nextModeButton.setOffset(-50, 0);
		nextModeButton.updateBounds();
		prevModeButton = new ImageButton(assets.storeBackward, "pCarButton");
		prevModeButton.setOffset(50, 0);
		prevModeButton.updateBounds();

		// coinLabel is created here, before onResize, which aligns it against storeTotalCoin.
		coins = gameData.totalCoins;
		coinLabel = new Label(assets.garageUpgradeAmountFont, coins+"");

		priceLabel = new Label(assets.garageFont, "");

		// isLocked also stores locked, which draw reads to pick the layout. The price label is
		// filled here only for this case and stays empty otherwise until the slot changes.
		if(isLocked(selectedMode))
			updatePriceLabel(selectedMode);

		// bestDistance holds the slot's maxDistances entry; draw prints it beside the trophy when
		// the slot is unlocked.
		bestDistance = gameData.maxDistances[selectedMode];
		// For example, starting on slot 0 shows only the next arrow, and starting on slot 3 shows
		// only the previous arrow.
		updateArrows();

		assets.bgMusic.updatePlayback();

		gameData.adController.setPlusOneVisible(true);
		gameData.adController.showBanner(false, "");

		// The two bugs get origins at opposite bottom corners so their mirrored tweens, -7 and 7,
		// act from the inner edges.
		assets.modeBugs[0].setOrigin(assets.modeBugs[0].getWidth(), 0.0f);
		assets.modeBugs[1].setOrigin(0.0f, 0.0f);
		// This onResize ignores its width and height arguments and reads virtualSize, so passing
		// zeros is enough. It has to run after every button, label and sprite above exists,
		// because it aligns all of them.
		onResize(0, 0);

		// The bug tweens start only once: modeScreenReady is cleared below, so later visits to this
		// screen do not start them again.
		if (assets.modeScreenReady) {
			// Each bug rotates to its target over 0.6 seconds and then yoyos back forever, with no
			// delay between repeats.
			Tween.to(assets.modeBugs[0], SpriteAccessor.ROTATION, 0.6f).target(-7.0f).repeatYoyo(Tween.INFINITY, 0f).start(assets.tweenManager);
			Tween.to(assets.modeBugs[1], SpriteAccessor.ROTATION, 0.6f).target(7.0f).repeatYoyo(Tween.INFINITY, 0f).start(assets.tweenManager);
		}
		if (assets.modeScreenReady) assets.modeScreenReady = false;	
		gameData.adController.setPlusOneVisible(true);
        gameData.adController.showBanner(false, "");
		
	}

	@Override
	public final boolean back() {
		// While the unlock dialog is open, back does nothing and returns false. Otherwise it goes
		// to MenuScreen; the exit button also comes here.
		if (unlockDialog.popup.visible) {
			return false;
		}
		game.transitionTo(new MenuScreen());
		return true;
	}
	
	@Override
	public final void update(float delta) {
		// Advances the dialog's own animations before the shared tween manager.
		unlockDialog.update(delta);
        // Advances the tweenManager that the bug tweens were attached to.
        assets.tweenManager.update(delta);
	}
	
	@Override
	public final void draw(float delta) {
        // Sprites are drawn back to front. The level image and cars come first, then the
        // background and stage frames, the slot-specific layer, the shared HUD, the bugs and head,
        // and the open dialog on top.
        Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(virtualSize.combined);
		batch.begin();

		assets.modeLevelSprites[selectedMode].draw(batch);
		for(int i = 0;i < carSprites.length;i++)
			carSprites[i].draw(batch);

		assets.modeBg.draw(batch);
		assets.modeStage.draw(batch);

		if (locked) {
			assets.modeLock.draw(batch);
			assets.storeBuyCoin.draw(batch);
			priceLabel.draw(batch);
			unlockButton.draw(batch);
		} else {
			assets.modeTrophyScore.draw(batch);
			// bestDistance is turned into text each frame and drawn at the point onResize computed
			// from the trophy sprite.
			assets.garageFont.draw(batch, "" + bestDistance, textX, textY);
			playButton.draw(batch);
		}
		assets.storeTotalCoin.draw(batch);
		coinLabel.draw(batch);
		exitButton.draw(batch);
		if (canNext) nextModeButton.draw(batch);
		if (canPrev) prevModeButton.draw(batch);

		for (int i = 0; i < assets.modeBugs.length; i++) {
			assets.modeBugs[i].draw(batch);
		}
		assets.modeHead.draw(batch);
		if (unlockDialog.popup.visible) {
			unlockDialog.draw(batch);
		}	
		batch.end();
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onDispose() {
	}

	/**
	 * Writes the isModeUnlocked result into locked as a side effect. Because the touch and key
	 * handlers call this, each of their checks also refreshes what draw shows.
	 */
	private boolean isLocked(int id) {
		locked = gameData.isModeUnlocked(id);
		return gameData.isModeUnlocked(id);
	}

	private void updatePriceLabel(int id) {
		// Prices come straight from modePrices and are shown as plain digits.
		priceLabel.setText(gameData.modePrices[id] + "");
	}

	/**
	 * Input is gated by these flags, so the modulo wrap in nextMode and prevMode is never reached
	 * from a button or key. At slot 3, canNext is false, so 3 never wraps to 0.
	 */
	private void updateArrows() {
		if (selectedMode == 0) {
			canNext = true;
			canPrev = false;
		} else if (selectedMode == slotCount - 1) {
			canNext = false;
			canPrev = true;
		} else {
			canNext = true;
			canPrev = true;
		}
	}

	private void animateUnlock(boolean pulse) {
		// Passes 1.2f as setPulse's second argument whenever the pulse is switched on or off.
		unlockButton.setPulse(pulse, 1.2f);
	}

	/**
	 * Only called when offerUnlock is true, so the button pulses on the modeToNotify slot and stops
	 * on every other slot.
	 */
	private void refreshUnlockAnim() {
		// Example: with modeToNotify 2, reaching slot 2 calls animateUnlock(true), and any other
		// slot calls animateUnlock(false).
		if(gameData.modeToNotify == selectedMode)
			animateUnlock(offerUnlock);
		else
			animateUnlock(!offerUnlock);
	}

	/**
	 * Wraps forward: from slot 3, 4 % 4 gives 0. After moving, the price label, the locked flag,
	 * the pulse, the arrows and the best distance are all refreshed for the new slot.
	 */
	private void nextMode() {
		selectedMode++;
		selectedMode %= slotCount;
		updatePriceLabel(selectedMode);
		isLocked(selectedMode);
		if (offerUnlock) refreshUnlockAnim();
		updateArrows();
		bestDistance = gameData.maxDistances[selectedMode];
	}

	private void prevMode() {
		selectedMode--;
		// Adding slotCount before the modulo keeps the index non-negative, because Java's % keeps
		// the sign of the dividend. From slot 0, -1 + 4 = 3, and 3 % 4 = 3.
		selectedMode += slotCount;
		selectedMode %= slotCount;
		isLocked(selectedMode);
		updatePriceLabel(selectedMode);
		if(offerUnlock) refreshUnlockAnim();
		updateArrows();
		bestDistance = gameData.maxDistances[selectedMode];
	}

	@Override
	public final boolean isInputEnabled() {
		return false;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final void onResize(int width, int height) {
		// centerX and centerY are recomputed from the refreshed virtualSize before any alignment
		// uses them.
		virtualSize.refresh();
		centerX = virtualSize.width / 2.0f;
		centerY = virtualSize.height / 2.0f;
		
		unlockDialog.layout(centerX, centerY);
		
		StageView.align(assets.modeBg, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 0);	
		StageView.align(assets.modeStage, StageView.Align.CENTER, StageView.Align.TOP, centerX, centerY, 0, -40);	
		StageView.align(assets.modeTrophyScore, StageView.Align.CENTER, StageView.Align.TOP, assets.modeStage, 0, -70);		
		 
		// textX and textY depend on the trophy sprite's position, so they must follow the align
		// call above. textY is the trophy's vertical middle raised by 7.5.
		textX = StageView.resolve(StageView.Align.LEFT, assets.modeTrophyScore.getX() + assets.modeTrophyScore.getWidth() / 2f, assets.modeTrophyScore.getWidth() / 2f, 85);
		textY = assets.modeTrophyScore.getY() + assets.modeTrophyScore.getHeight() / 2f + 7.5f;
		
		StageView.align(assets.storeTotalCoin, StageView.Align.LEFT, StageView.Align.TOP, centerX, centerY, 130 , -40);
		// coinLabel is placed relative to storeTotalCoin, so it has to follow that sprite's
		// alignment.
		StageView.align(coinLabel, StageView.Align.CENTER, StageView.Align.CENTER, assets.storeTotalCoin, 20f, -2f);
		
		StageView.align(playButton, StageView.Align.RIGHT, StageView.Align.BOTTOM, centerX, centerY);		
		StageView.align(exitButton, StageView.Align.LEFT, StageView.Align.BOTTOM, centerX, centerY);
		StageView.align(nextModeButton, StageView.Align.RIGHT, StageView.Align.CENTER, centerX, centerY);
		StageView.align(prevModeButton, StageView.Align.LEFT, StageView.Align.CENTER, centerX, centerY);
		
		StageView.align(assets.modeLock, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, -18);
        // storeBuyCoin is positioned from modeLock, priceLabel from storeBuyCoin, and unlockButton
        // from modeLock, so this chain must keep its order.
        StageView.align(assets.storeBuyCoin, StageView.Align.CENTER, StageView.Align.CENTER, assets.modeLock, 0, 50);
        StageView.align(priceLabel, StageView.Align.CENTER, StageView.Align.CENTER, assets.storeBuyCoin, 10.0f, -5.0f);
        StageView.align(unlockButton, StageView.Align.CENTER, StageView.Align.CENTER, assets.modeLock);
        
        for(int i = 0;i < assets.modeBugs.length;i++) {
        	// The horizontal offset i * 240 - 120 puts bug 0 at -120 and bug 1 at +120 from the
        	// center, both 100 units up from the bottom alignment.
        	StageView.align(assets.modeBugs[i], StageView.Align.CENTER, StageView.Align.BOTTOM, centerX, centerY, i * 240 - 120, 100);
        }
        
        StageView.align(assets.modeHead, StageView.Align.CENTER, StageView.Align.BOTTOM, centerX, centerY, 0, 5);
        
        for(int i = 0;i < carSprites.length;i++) {
        	StageView.align(carSprites[i], StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 20);
        }
        
        // All level sprites are aligned, not only the selected one, so switching slots needs no
        // re-layout.
        for(int i = 0;i < assets.modeLevelSprites.length;i++) {
        	StageView.align(assets.modeLevelSprites[i], StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 0);
        }
        
        // The shared feedback dialog panel is re-centered on this screen's layout as well.
        assets.feedbackDialog.placePanel(centerX, centerY);
	}

	@Override
	public final boolean touchDown(int pointer) {
		// Press phase: buttons play the click sound, and the action waits for touchUp. The shop
		// popup blocks input, and the dialog takes the event first.
		if (assets.popupView.isVisible()) return false;
		
		if (unlockDialog.popup.visible) {
			unlockDialog.touchDown(touchPoint.x, touchPoint.y, pointer);
			return false;
		}
		
		// Only the button matching the current layout is tested, the same one draw shows. The
		// isLocked call also refreshes locked.
		if (!isLocked(selectedMode)) {
			if(playButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		} else {
			if (unlockButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		}
		
		if (exitButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
			
		if(canNext && nextModeButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
		if(canPrev && prevModeButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		// Unlike touchDown and touchUp, this returns true while the coin shop popup is visible.
		if (assets.popupView.isVisible()) return true;
		if (unlockDialog.popup.visible) {
			unlockDialog.touchDragged(touchPoint.x, touchPoint.y, pointer);
			return false;
		}

		if (!isLocked(selectedMode)) {
			if(playButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		} else {
			if (unlockButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		}
		
		// the remaining buttons are only checked until one of them takes the event
		if (!exitButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
				&& (!canNext || !nextModeButton.touchDragged(touchPoint.x, touchPoint.y, pointer))
				&& canPrev) {
			prevModeButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		}
		return true;
	}

	@Override
	public final boolean touchUp(int pointer) {
		if (assets.popupView.isVisible()) return false;

		// A true result from the dialog's touchUp causes the lock state and the coin label to be
		// re-read from gameData, so the layout follows any change the dialog made. The coins field
		// itself is not updated here.
		if (unlockDialog.popup.visible) {
			if (unlockDialog.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				locked = gameData.isModeUnlocked(selectedMode);
				coinLabel.setText(gameData.totalCoins + "");
			}
			return false;
		}

		if (!isLocked(selectedMode)) {
			if(playButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				selectMode();
				return true;
			}
		} else {
			if(unlockButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				// If the price is affordable, unlockDialog is set to mode 2 for this slot; otherwise
				// the coin shop opens.
				if (gameData.canAfford(gameData.modePrices[selectedMode])) {
					unlockDialog.mode = 2;
					unlockDialog.toggle();
					unlockDialog.modeIndex = selectedMode;
				} else {
					assets.popupView.setActive(true);
				}
				return true;
			}
		}
		
		// The dialog cannot be open at this point, because the branch above returns, so back
		// always transitions to MenuScreen from here.
		if (exitButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			back();
			return true;
		}
			
		if(canNext && nextModeButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			nextMode();
			return true;
		}
		if(canPrev && prevModeButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			prevMode();
			return true;
		}
		return false;
	}

	@Override
	public final boolean keyDown(int keycode) {
		// While the coin shop popup is visible, arrow and ENTER keys are ignored, but
		// super.keyDown still receives the key.
		if (!assets.popupView.isVisible()) {
			switch (keycode) {
			case Keys.LEFT:
				if(canPrev)
					prevMode();
				break;
			case Keys.RIGHT:
				if(canNext)
					nextMode();
				break;
			case Keys.ENTER:
				// An open unlock dialog makes ENTER return false without reaching super.keyDown.
				// Otherwise ENTER does what the play or unlock button would do for the current
				// slot, and each of those branches breaks through to super.keyDown.
				if (unlockDialog.popup.visible) return false;
				if(!isLocked(selectedMode)) {
					selectMode();
					return true;
				}
				if (gameData.canAfford(gameData.modePrices[selectedMode])) {
					unlockDialog.mode = 2;
					unlockDialog.toggle();
					unlockDialog.modeIndex = selectedMode;
					break;
				} else {
					assets.popupView.setActive(true);
					break;
				}
			default:
				break;
			}
		}
		
		return super.keyDown(keycode);
	}
	
	private void selectMode() {
		// The chosen slot is stored in the settings before leaving for CarSelectScreen.
		gameData.setCurrentMode(selectedMode);
		game.transitionTo(new CarSelectScreen(false));
	}
}
