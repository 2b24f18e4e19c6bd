/*
 * Loads the current car's upgrade levels, caps and prices from GameSettings, lays out the garage
 * around a centre point, and draws each slot as either buyable or fully upgraded. Press, drag and
 * release are offered in a fixed order: play, purchase, exit, then every slot that is not maxed.
 * The first button that takes the event wins. Releasing on a slot spends coins and saves the new
 * level when the player can afford it; otherwise it opens the coin shop popup. After a purchase,
 * coins, levels and displayCosts are refreshed together so that the drawing and the next
 * affordability check agree.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.engine.ads.AdManager;
import com.albedor.layout.StageView;
import com.albedor.layout.StageView.Align;
import com.albedor.core.GameScene;
import com.albedor.core.Prefs;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.AdController;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.popup.CoinShopScreen.CoinsAddedListener;

/**
 * Garage screen for the current car: three upgrade slots, each bought with coins and persisted
 * through Prefs. Press, drag and release arrive through touchDown, touchDragged and touchUp.
 */
public final class UpgradeScreen extends GameScene {
	private ImageButton upgradeButtons[] = new ImageButton[3];
	private int selectedCar, levels[] = new int[3], maxLevels[] = new int[3];
	/**
	 * updateTimes indexes upgradeCosts by car number, not by slot, so selectedCar must be 0–9.
	 * costStep is added once per level already bought.
	 */
	private long upgradeCosts[] = {250, 500, 750, 1000, 1250, 1500, 1750, 2000, 2250, 2500}, costStep = 1500, coins,
			displayCosts[] = new long[3];
	private Label coinLabel;
	private Sprite coinIcons[] = new Sprite[3];
	private GameAssets assets;
	private GameSettings progress;
	private TextureAtlas.AtlasSprite[] carSprites;
	float layoutX, layoutY;
	private ImageButton playButton, exitButton;
	private ImageButton purchaseButton;

	@Override
	public void update(float dt) {
	}

	public UpgradeScreen() {
		assets = GameAssets.instance;
		GameSettings.ensureInstance();
		progress = GameSettings.instance;
		// Only the icon ad is switched on here; the more-games button is hidden on the next line.
		AdManager.getInstance().iconAd.enabled = true;
		AdController.setMoreGamesVisible(false);
		if (assets.gameWorldMusic.isPlaying()) {
			assets.gameWorldMusic.stop();
		}

		// Coins bought in the shop popup land in progress.totalCoins. This listener copies them
		// into the local count and the label, so the affordability test in touchUp sees the new
		// total.
		assets.popupView.listener = new CoinsAddedListener() {

			@Override
			public void onCoinsAdded() {
				coins = progress.totalCoins;
				coinLabel.setText(""+coins);
			}
		};
		// selectedCar stays fixed for this screen; the levels, prices and sprites set up below all
		// belong to this car.
		selectedCar = progress.currentCar;

		for (int slot = 0; slot < coinIcons.length; slot++) {
			coinIcons[slot] = new Sprite(assets.storeBuyCoin);
		}
		
		
		playButton = new ImageButton(assets.storePlay, "playButton");
		playButton.setOffset(-70, 55);
		playButton.updateBounds(); 
		
		purchaseButton = new ImageButton(assets.purchaseSprite, "purchaseBtn");
		purchaseButton.setOffset(70, 30);
		purchaseButton.updateBounds();
		
		exitButton = new ImageButton(assets.storeBack, "hmExit");
		exitButton.setOffset(70, 55);
		exitButton.updateBounds();

		// Each part sprite is copied, so layout() can move the copies without moving the shared
		// sprites in GameAssets.
		carSprites = new TextureAtlas.AtlasSprite[assets.carAtlasSprites[selectedCar].length];
		for (int i = 0; i < carSprites.length; i++) {
			carSprites[i] = new TextureAtlas.AtlasSprite(assets.carAtlasSprites[selectedCar][i]);
		}

		for (int slot = 0; slot < upgradeButtons.length; slot++) {
			upgradeButtons[slot] = new ImageButton(assets.garageUpgrade, ("upgradeB" + slot));
			upgradeButtons[slot].setOffset(-65, 0);
			upgradeButtons[slot].updateBounds();
		}
		// Levels, caps and prices have to be filled in before the first draw or touch, because
		// both read these arrays.
		updateLevels(selectedCar);
		updateTimes(selectedCar);
		coins = progress.totalCoins;
		coinLabel = new Label(assets.garageUpgradeAmountFont, ""+coins);
		assets.bgMusic.updatePlayback();
		progress.adController.setPlusOneVisible(true);
		progress.adController.showBanner(isInputEnabled(), "");

		// The first layout uses virtualSize.position as the centre. onResize uses half the virtual
		// size instead.
		layout(virtualSize.position.x, virtualSize.position.y);
	}

	/**
	 * Exit path: switches to the car store and shows an interstitial unless ads were removed. Always
	 * returns false.
	 */
	@Override
	public boolean back() {
		// The screen change is requested before the interstitial is shown. The method still
		// returns false whether or not an ad is shown.
		game.transitionTo(new CarSelectScreen(false));
		AdController ads = progress.adController;
		if(!ads.settings.removeAds) {
			BugClimbGame.adBridge.showFullScreenAd(0);
		}
		return false;
	}

	@Override
	public void draw(final float delta) {
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		virtualSize.update();
		batch.setProjectionMatrix(virtualSize.combined);
		batch.begin();

		assets.garageBg.draw(batch);

        for (int i = 0; i < carSprites.length; i++) {
			carSprites[i].draw(batch);
		}
		assets.garageText.draw(batch);
		assets.storeTotalCoin.draw(batch);
		coinLabel.draw(batch);
		assets.garagePopUp.draw(batch);

		// A maxed slot shows only "Fully Upgraded", with no button or price. The touch handlers
		// also skip it through isMaxed, so it cannot be bought again.
		for (int slot = 0; slot < upgradeButtons.length; slot++) {
			assets.garageUpgradeShadows[slot].draw(batch);
			if (!isMaxed(slot)) {
				coinIcons[slot].draw(batch);
				// The label shows the current level over the cap, for example "2/5".
				assets.garageUpgradeFont.draw(batch, levels[slot] + "/" + maxLevels[slot], upgradeButtons[slot].getX() - 100,
						upgradeButtons[slot].getY() + 8.5f);
				assets.garageUpgradeAmountFont.draw(batch, displayCosts[slot] + "", upgradeButtons[slot].getX() - 70,
						upgradeButtons[slot].getY() - 35);
				upgradeButtons[slot].draw(batch);
			} else {
				assets.garageUpgradeFont.draw(batch, "Fully Upgraded", upgradeButtons[slot].getX() - 112, upgradeButtons[slot].getY() + 10);
			}
		}

		assets.garageTurbo.draw(batch);
		assets.garageSuspension.draw(batch);
		assets.garageTyre.draw(batch);

		assets.garageTurboText.draw(batch);
		assets.garageFlexibilityText.draw(batch);
		assets.garageTyreText.draw(batch);
		
		playButton.draw(batch);
		purchaseButton.draw(batch);
		exitButton.draw(batch);
		
		batch.end();
	}

	private void updateTimes(int c) {
		for (int a = 0; a < displayCosts.length; a++) {
			// For example, car 1 with two levels bought in a slot gives 500 + 2 × 1500 = 3500. All
			// three slots of one car share the same base price.
			displayCosts[a] = upgradeCosts[c] + (progress.getUpgradeLevel(c, a) * costStep);
		}
	}

	private void updateLevels(int c) {
		for (int a = 0; a < levels.length; a++) {
			levels[a] = progress.getUpgradeLevel(c, a);
			// The value from getUpgradeCost is used as the slot's level cap, the same value
			// isMaxed compares against.
			maxLevels[a] = progress.getUpgradeCost(c, a);
		}
	}

	private boolean isMaxed(int a) {
		// The check reads GameSettings directly rather than the cached levels, so a purchase takes
		// effect at once.
		if ((progress.getUpgradeLevel(selectedCar, a)) >= (progress.getUpgradeCost(selectedCar, a))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean touchDown(int pointer) {
		// While the coin shop popup is open, every touch is left unhandled and none reach the
		// buttons.
		if (assets.popupView.isVisible()) return false;
		if (playButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
		
		if (purchaseButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
		
		if (exitButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
			return true;
		}
		
		for (int slot = 0; slot < upgradeButtons.length; slot++) {
			// Maxed slots are skipped, so their hidden buttons never react to a touch.
			if (!isMaxed(slot) && upgradeButtons[slot].touchDown(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int pointer) {
		if (assets.popupView.isVisible()) return false;
		if (playButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
			return true;
		}
		if (purchaseButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
			return true;
		}
		if (exitButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
			return true;
		}
		for (int slot = 0; slot < upgradeButtons.length; slot++) {
			if (!isMaxed(slot) && upgradeButtons[slot].touchDragged(touchPoint.x, touchPoint.y, pointer)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int pointer) {
		if (assets.popupView.isVisible()) return false;
		// Each action fires only when the button's touchUp returns true, so the press-then-release
		// sequence has to come through the same handler chain.
		if (playButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			startRace();
			return true;
		}
		if (purchaseButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			assets.popupView.setActive(true);
			return true;
		}
		if(exitButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			back();
			return true;
		}
		for (int t = 0; t < upgradeButtons.length; t++) {
			if (!isMaxed(t) && upgradeButtons[t].touchUp(touchPoint.x, touchPoint.y, pointer)) {
				long newCoins = -1;
				boolean isPossible = false;
				// For example, 3000 coins against a 3500 price leaves −500, so nothing is spent
				// and the popup opens instead.
				newCoins = coins - displayCosts[t];
				if (newCoins >= 0) {
					progress.spendCoins(displayCosts[t]);
					coins = progress.totalCoins;
					coinLabel.setText(coins + "");
					isPossible = true;
				}
				if (isPossible) {
					// The level is raised in memory and saved under "NO_OF_UPGRADES_" followed by
					// the car and the slot, for example "NO_OF_UPGRADES_12" for car 1, slot 2.
					progress.upgradeLevels[selectedCar][t]++;
					Prefs.putInt(("NO_OF_UPGRADES_" + selectedCar + t), progress.upgradeLevels[selectedCar][t]);
					levels[t] = progress.getUpgradeLevel(selectedCar, t);
					progress.setCurrentCar(selectedCar);
					// All three prices are recalculated from the saved levels, so the slot just
					// bought shows its next price.
					updateTimes(selectedCar);
				} else {
					// Not enough coins: offer the coin shop
					assets.popupView.setActive(true);
					return true;
				}

				return true;
			}
		}
		return false;
	}

	@Override
	public void onResize(final int width, final int height) {
		virtualSize.refresh();
		// After a resize, everything is centred again on half the refreshed virtual size.
		layout(virtualSize.width / 2, virtualSize.height / 2);
	}

	private void startRace() {
		// A LoadingScreen is used when the stored load mode differs from the current mode;
		// otherwise the race starts directly.
		game.transitionTo(progress.getLoadMode() != progress.currentMode ? new LoadingScreen() : new GameScreen());
	}

	private void layout(final float x, final float y) {
		this.layoutX = x;
		this.layoutY = y;

		StageView.align(assets.garageBg, Align.CENTER, Align.CENTER, x, y, 0, 0);
		StageView.align(assets.garagePopUp, Align.CENTER, Align.CENTER, x, y, 155, 37.5f);

		StageView.align(assets.storeTotalCoin, Align.LEFT, Align.TOP, x, y, 130, -40);
		StageView.align(assets.garageText, Align.RIGHT, Align.BOTTOM, assets.storeTotalCoin, 0, -40);
		StageView.align(coinLabel, Align.CENTER, Align.CENTER, assets.storeTotalCoin, 20, -2);

		StageView.align(playButton, Align.RIGHT, Align.BOTTOM, x, y);
		StageView.align(purchaseButton, Align.LEFT, Align.CENTER, x, y);
		StageView.align(exitButton, Align.LEFT, Align.BOTTOM, x, y);
		
		int offsetY = 0;
		// Each slot sits 110 units above the previous one relative to the panel: slot 0 at −100,
		// slot 1 at 10 and slot 2 at 120.
		for (int slot = 0; slot < upgradeButtons.length; slot++) {
			StageView.align(assets.garageUpgradeShadows[slot], Align.CENTER, Align.CENTER, assets.garagePopUp, 0, offsetY - 100);
			offsetY += 110;
			StageView.align(coinIcons[slot], Align.CENTER, Align.BOTTOM, assets.garageUpgradeShadows[slot], 80, -10);
			StageView.align(upgradeButtons[slot], Align.RIGHT, Align.CENTER, assets.garageUpgradeShadows[slot]);
		}
		
		// The icons are tied to slots by index: slot 2 is turbo, slot 1 is suspension and slot 0
		// is tyre.
		StageView.align(assets.garageTurbo, Align.LEFT, Align.CENTER, assets.garageUpgradeShadows[2], 30, 0);
		StageView.align(assets.garageSuspension, Align.LEFT, Align.CENTER, assets.garageUpgradeShadows[1], 30, 0);
		StageView.align(assets.garageTyre, Align.LEFT, Align.CENTER, assets.garageUpgradeShadows[0], 30, 0);
		StageView.align(assets.garageTurboText, Align.RIGHT, Align.CENTER, assets.garageTurbo, 40, 0);
		StageView.align(assets.garageFlexibilityText, Align.RIGHT, Align.CENTER, assets.garageSuspension, 60, 0);
		StageView.align(assets.garageTyreText, Align.RIGHT, Align.CENTER, assets.garageTyre, 30, 0);
		assets.feedbackDialog.placePanel(x, y);
		
		for (int i = 0; i < carSprites.length; i++) {
			// Every car part uses the same anchor, −200, −40 from the layout centre, so the parts
			// stack into one car.
			StageView.align(carSprites[i], Align.CENTER,Align.CENTER, layoutX, layoutY, -200, -40);
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Enter starts the race, and the key is still passed on to the superclass afterwards.
		switch (keyCode) {
			case Keys.ENTER:
				startRace();
				break;
		}
		return super.keyDown(keyCode);
	}

}
