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
import com.garbetia.bug.up.hill.climb.race.dialog.UnlockDialog;
import com.garbetia.bug.up.hill.climb.race.popup.CoinShopScreen;

/**
 * Garage screen for picking one of slotCount slots. A locked slot shows the lock, its price and
 * the unlock button; an unlocked slot shows the trophy value and the play button.
 */
public final class GarageScreen extends GameScene {
	private final int slotCount = 4;

	private boolean carLocked;

	private GameAssets game5;
	private GameSettings gameData;

	// Screen data
	private int selectedCar;
	private boolean canNext, canPrev;
	private boolean freshStart;

    private TextureAtlas.AtlasSprite[] carSprites;
	private ImageButton unlockButton;
	private ImageButton playButton;
	private ImageButton exitButton;
	private ImageButton nextCarButton;
	private ImageButton prevCarButton;
	private long coins;

	Label coinLabel;
	Label priceLabel;
	private long carPrice;
	float centerX;
	float centerY;
	private float textX;
	private float textY;
	private UnlockDialog carPreview;

	// Constructor
	public GarageScreen(boolean freshStart) {
		game5 = GameAssets.instance;
		GameSettings.ensureInstance();
		gameData = GameSettings.instance;

		// While a fullscreen ad is up the banner is hidden, and it comes back when the ad closes.
		// The popup is hidden in both cases.
		AdManager.getInstance().fullscreenAd.listener = new FullscreenAd.Listener() {
			@Override
			public final void onAdStateChanged(boolean full) {
				if(full) {
					GarageScreen.this.gameData.carStats.shareMessage(false, "");
                    GarageScreen.this.gameData.carStats.showButton(false);
				} else {
					GarageScreen.this.gameData.carStats.shareMessage(false, "");
                    GarageScreen.this.gameData.carStats.showButton(true);
			      }
		     }
      	};
		AdManager.getInstance().moreGamesAd.enabled = true;
		AdController.setBannerVisible(false);

		carPreview = new UnlockDialog();
		this.freshStart = freshStart;
		// On a fresh start the screen opens on modeToNotify; otherwise it opens on the saved load
		// mode.
		if (freshStart)
			selectedCar = gameData.modeToNotify;
		else
			selectedCar = gameData.getLoadMode();

		// Keeps the coin label in step when coins are bought from the shop popup.
		game5.popupView.listener = new CoinShopScreen.CoinsAddedListener() {
            @Override
			public final void onCoinsAdded() {
				coins = gameData.totalCoins;
				coinLabel.setText(coins + "");
			}
		};

		if (game5.gameWorldMusic.isPlaying())
			game5.gameWorldMusic.stop();

		// The number of car sprites follows currentCar's sprite set, not selectedCar. Each sprite
		// is a copy, so the 0.8 scale leaves the atlas sprites unchanged.
		carSprites = new TextureAtlas.AtlasSprite[game5.carAtlasSprites[gameData.currentCar].length];

		unlockButton = new ImageButton(game5.modeBuy, "");
		unlockButton.setOffset(0.0f, -75f);
		// The unlock button pulses only on a fresh start.
		animateUnlock(freshStart);
		unlockButton.updateBounds();

		for(int i = 0;i < carSprites.length;i++) {
			carSprites[i] = new TextureAtlas.AtlasSprite(game5.carAtlasSprites[gameData.currentCar][i]);
			carSprites[i].setScale(0.8f);
		}

		playButton = new ImageButton(game5.storePlay, "playButton");
		playButton.setOffset(-70, 55);
		playButton.updateBounds();
		exitButton = new ImageButton(game5.storeBack, "hmExit");
		exitButton.setOffset(70, 55);
		exitButton.updateBounds();
		nextCarButton = new ImageButton(game5.storeForward, "nCarButton");
		nextCarButton.setOffset(-50, 0);
		nextCarButton.updateBounds();
		prevCarButton = new ImageButton(game5.storeBackward, "pCarButton");
		prevCarButton.setOffset(50, 0);
		prevCarButton.updateBounds();

		coins = gameData.totalCoins;
		coinLabel = new Label(game5.garageUpgradeAmountFont, coins+"");

		priceLabel = new Label(game5.garageFont, "");

		// isLocked also stores carLocked, which draw reads to pick the layout. The price label is
		// filled here only for this case and stays empty otherwise until the slot changes.
		if(isLocked(selectedCar))
			updatePriceLabel(selectedCar);

		// carPrice holds the slot's maxDistances entry, not a price; draw prints it beside the
		// trophy when the slot is unlocked.
		carPrice = gameData.maxDistances[selectedCar];
		updateArrows();

		game5.bgMusic.updatePlayback();

		gameData.carStats.showButton(true);
		gameData.carStats.shareMessage(false, "");

		// The two bugs get origins at opposite bottom corners so their mirrored tweens, -7 and 7,
		// act from the outer edges.
		game5.modeBugs[0].setOrigin(game5.modeBugs[0].getWidth(), 0.0f);
		game5.modeBugs[1].setOrigin(0.0f, 0.0f);
		// Lays out every sprite before the first frame; the size arguments are not read by
		// onResize.
		onResize(0, 0);

		// The bug tweens start only once: the flag is cleared below, so later garage visits do not
		// start them again.
		if (game5.modeScreenReady) {
			Tween.to(game5.modeBugs[0], 4, 0.6f).target(-7.0f).repeatYoyo(Tween.INFINITY, 0f).start(game5.eventBus);
			Tween.to(game5.modeBugs[1], 4, 0.6f).target(7.0f).repeatYoyo(Tween.INFINITY, 0f).start(game5.eventBus);
		}
		if (game5.modeScreenReady) game5.modeScreenReady = false;	
		gameData.carStats.showButton(true);
        gameData.carStats.shareMessage(false, "");
		
	}

	@Override
	public final boolean back() {
		// While the unlock dialog is open the screen stays; otherwise it moves to MenuScreen.
		if (carPreview.popup.visible) {
			return false;
		}
		game.transitionTo(new MenuScreen());
		return true;
	}
	
	@Override
	public final void update(float delta) {
		carPreview.update(delta);
        // Advances the eventBus that the bug tweens were attached to.
        game5.eventBus.update(delta);
	}
	
	@Override
	public final void draw(float delta) {
        Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(virtualSize.combined);
		batch.begin();

		// Draw order matters: each later sprite covers the earlier ones.
		game5.modeLevelSprites[selectedCar].draw(batch);
		for(int i = 0;i < carSprites.length;i++)
			carSprites[i].draw(batch);

		game5.modeBg.draw(batch);
		game5.modeStage.draw(batch);

		if (carLocked) {
			game5.modeLock.draw(batch);
			game5.storeBuyCoin.draw(batch);
			priceLabel.draw(batch);
			unlockButton.draw(batch);
		} else {
			game5.modeTrophyScore.draw(batch);
			game5.garageFont.draw(batch, "" + carPrice, textX, textY);
			playButton.draw(batch);
		}
		game5.storeTotalCoin.draw(batch);
		coinLabel.draw(batch);
		exitButton.draw(batch);
		if (canNext) nextCarButton.draw(batch);
		if (canPrev) prevCarButton.draw(batch);

		for (int i = 0; i < game5.modeBugs.length; i++) {
			game5.modeBugs[i].draw(batch);
		}
		game5.modeHead.draw(batch);
		// The dialog is drawn last so it sits above the whole screen.
		if (carPreview.popup.visible) {
			carPreview.draw(batch);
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

	private boolean isLocked(int id) {
		carLocked = gameData.isModeUnlocked(id);
		return gameData.isModeUnlocked(id);
	}

	private void updatePriceLabel(int id) {
		priceLabel.setText(gameData.modePrices[id] + "");
	}

	/**
	 * Hides prev on slot 0 and next on the last slot. With slotCount 4, slot 3 shows only prev.
	 */
	private void updateArrows() {
		if (selectedCar == 0) {
			canNext = true;
			canPrev = false;
		} else if (selectedCar == slotCount - 1) {
			canNext = false;
			canPrev = true;
		} else {
			canNext = true;
			canPrev = true;
		}
	}

	private void animateUnlock(boolean flag) {
		unlockButton.setPulse(flag, 1.2f);
	}

	/**
	 * Only called when freshStart is true, so the button pulses on the modeToNotify slot and stops
	 * on every other slot.
	 */
	private void refreshUnlockAnim() {
		if(gameData.modeToNotify == selectedCar)
			animateUnlock(freshStart);
		else
			animateUnlock(!freshStart);
	}

	private void nextCar() {
		selectedCar++;
		// Wraps 3 to 0, although the arrows and the RIGHT key are gated by canNext.
		selectedCar %= slotCount;
		updatePriceLabel(selectedCar);
		isLocked(selectedCar);
		if (freshStart) refreshUnlockAnim();
		updateArrows();
		carPrice = gameData.maxDistances[selectedCar];
	}

	private void prevCar() {
		selectedCar--;
		// Adding slotCount first keeps the result non-negative, since Java's % keeps the sign: 0 -
		// 1 = -1, + 4 = 3, % 4 = 3.
		selectedCar += slotCount;
		selectedCar %= slotCount;
		isLocked(selectedCar);
		updatePriceLabel(selectedCar);
		if(freshStart) refreshUnlockAnim();
		updateArrows();
		carPrice = gameData.maxDistances[selectedCar];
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
		virtualSize.refresh();
		centerX = virtualSize.width / 2.0f;
		centerY = virtualSize.height / 2.0f;
		
		carPreview.layout(centerX, centerY);
		
		StageView.align(game5.modeBg, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 0);	
		StageView.align(game5.modeStage, StageView.Align.CENTER, StageView.Align.TOP, centerX, centerY, 0, -40);	
		StageView.align(game5.modeTrophyScore, StageView.Align.CENTER, StageView.Align.TOP, game5.modeStage, 0, -70);		
		 
		textX = StageView.resolve(StageView.Align.LEFT, game5.modeTrophyScore.getX() + game5.modeTrophyScore.getWidth() / 2f, game5.modeTrophyScore.getWidth() / 2f, 85);
		// The value text sits 7.5 units above the trophy's vertical centre.
		textY = game5.modeTrophyScore.getY() + game5.modeTrophyScore.getHeight() / 2f + 7.5f;
		
		StageView.align(game5.storeTotalCoin, StageView.Align.LEFT, StageView.Align.TOP, centerX, centerY, 130 , -40);
		StageView.align(coinLabel, StageView.Align.CENTER, StageView.Align.CENTER, game5.storeTotalCoin, 20f, -2f);
		
		StageView.align(playButton, StageView.Align.RIGHT, StageView.Align.BOTTOM, centerX, centerY);		
		StageView.align(exitButton, StageView.Align.LEFT, StageView.Align.BOTTOM, centerX, centerY);
		StageView.align(nextCarButton, StageView.Align.RIGHT, StageView.Align.CENTER, centerX, centerY);
		StageView.align(prevCarButton, StageView.Align.LEFT, StageView.Align.CENTER, centerX, centerY);
		
		StageView.align(game5.modeLock, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, -18);
        StageView.align(game5.storeBuyCoin, StageView.Align.CENTER, StageView.Align.CENTER, game5.modeLock, 0, 50);
        StageView.align(priceLabel, StageView.Align.CENTER, StageView.Align.CENTER, game5.storeBuyCoin, 10.0f, -5.0f);
        StageView.align(unlockButton, StageView.Align.CENTER, StageView.Align.CENTER, game5.modeLock);
        
        for(int i = 0;i < game5.modeBugs.length;i++) {
        	// Offsets are i * 240 - 120: bug 0 at -120, bug 1 at +120.
        	StageView.align(game5.modeBugs[i], StageView.Align.CENTER, StageView.Align.BOTTOM, centerX, centerY, i * 240 - 120, 100);
        }
        
        StageView.align(game5.modeHead, StageView.Align.CENTER, StageView.Align.BOTTOM, centerX, centerY, 0, 5);
        
        for(int i = 0;i < carSprites.length;i++) {
        	StageView.align(carSprites[i], StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 20);
        }
        
        for(int i = 0;i < game5.modeLevelSprites.length;i++) {
        	StageView.align(game5.modeLevelSprites[i], StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 0);
        }
        
        game5.hudView.placePanel(centerX, centerY);
	}

	@Override
	public final boolean touchDown(int pointer) {
		// Press phase: buttons play the click sound, and the action waits for touchUp. The shop
		// popup blocks input, and the dialog takes the event first.
		if (game5.popupView.isVisible()) return false;
		
		if (carPreview.popup.visible) {
			carPreview.touchDown(touchPoint.x, touchPoint.y, pointer);
			return false;
		}
		
		// Only the button matching the drawn layout, play or unlock, reacts.
		if (!isLocked(selectedCar)) {
			if(playButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				game5.clickSound.play();
				return true;
			}
		} else {
			if (unlockButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
				game5.clickSound.play();
				return true;
			}
		}
		
		if (exitButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			game5.clickSound.play();
			return true;
		}
			
		if(canNext && nextCarButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			game5.clickSound.play();
			return true;
		}
		if(canPrev && prevCarButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			game5.clickSound.play();
			return true;
		}
		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		// Swallows the event while the shop popup is visible.
		if (game5.popupView.isVisible()) return true;
		if (carPreview.popup.visible) {
			carPreview.touchDragged(touchPoint.x, touchPoint.y, pointer);
			return false;
		}

		if (!isLocked(selectedCar)) {
			if(playButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				game5.clickSound.play();
				return true;
			}
		} else {
			if (unlockButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				game5.clickSound.play();
				return true;
			}
		}
		
		// the remaining buttons are only checked until one of them takes the event
		if (!exitButton.touchDragged(touchPoint.x, touchPoint.y, pointer)
				&& (!canNext || !nextCarButton.touchDragged(touchPoint.x, touchPoint.y, pointer))
				&& canPrev) {
			prevCarButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		}
		return true;
	}

	@Override
	public final boolean touchUp(int pointer) {
		if (game5.popupView.isVisible()) return false;

		if (carPreview.popup.visible) {
			// After the dialog handles a release, the lock state and coins are re-read because a
			// purchase may have changed them.
			if (carPreview.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				carLocked = gameData.isModeUnlocked(selectedCar);
				coinLabel.setText(gameData.totalCoins + "");
			}
			return false;
		}

		if (!isLocked(selectedCar)) {
			if(playButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				startGame();
				return true;
			}
		} else {
			if(unlockButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				// If the price is affordable, carPreview is set to mode 2 for this slot; otherwise
				// the coin shop opens.
				if (gameData.canAfford(gameData.modePrices[selectedCar])) {
					carPreview.mode = 2;
					carPreview.toggle();
					carPreview.modeIndex = selectedCar;
				} else {
					game5.popupView.setActive(true);
				}
				return true;
			}
		}
		
		if (exitButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			back();
			return true;
		}
			
		if(canNext && nextCarButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			nextCar();
			return true;
		}
		if(canPrev && prevCarButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			prevCar();
			return true;
		}
		return false;
	}

	@Override
	public final boolean keyDown(int keycode) {
		if (!game5.popupView.isVisible()) {
			switch (keycode) {
			case Keys.LEFT:
				if(canPrev)
					prevCar();
				break;
			case Keys.RIGHT:
				if(canNext)
					nextCar();
				break;
			case Keys.ENTER:
				// ENTER does nothing while the unlock dialog is open.
				if (carPreview.popup.visible) return false;
				if(!isLocked(selectedCar)) {
					startGame();
					return true;
				}
				if (gameData.canAfford(gameData.modePrices[selectedCar])) {
					carPreview.mode = 2;
					carPreview.toggle();
					carPreview.modeIndex = selectedCar;
					break;
				} else {
					game5.popupView.setActive(true);
					break;
				}
			default:
				break;
			}
		}
		
		return super.keyDown(keycode);
	}
	
	/**
	 * Stores the slot as the current mode before leaving for CarSelectScreen.
	 */
	private void startGame() {
		gameData.setCurrentMode(selectedCar);
		game.transitionTo(new CarSelectScreen(false));
	}
}
