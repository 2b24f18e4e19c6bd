/*
 * Full-screen coin shop that offers coin packs, free coins for watching an ad, ad removal and a
 * restore button, and turns button releases into store actions. Touches go to one WidgetGroup of
 * shop buttons and to a separate exit button. On release, the group's selectedIndex picks the
 * action. Purchases go through PurchaseManager with callbacks that either credit coins via
 * addCoins or disable ads in GameSettings. setActive(true) refreshes the coin total and store
 * prices, and onResize places every element around the centre of GameScene.virtualSize.
 */
package com.garbetia.bug.up.hill.climb.race.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.utils.Timer;
import com.albedor.layout.StageView;
import com.albedor.core.GameScene;
import com.albedor.core.Widget;
import com.albedor.ui.ImageButton;
import com.albedor.ui.WidgetGroup;
import com.albedor.ui.Label;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.PurchaseManager;
import com.garbetia.bug.up.hill.climb.race.services.RestoreTask;

public final class CoinShopScreen extends Widget
{
	/**
	 * Lets the owner react after coins are credited here, for example to refresh another coin
	 * display.
	 */
	public interface CoinsAddedListener
	{
		public abstract void onCoinsAdded();
	}
	/**
	 * May stay null, because addCoins checks it before calling.
	 */
	public CoinsAddedListener listener;
	private GameSettings gameScreen;
	private float centerX;
	private float centerY;
	private GameAssets resources;
	private WidgetGroup buttonGroup;
	private ImageButton exitButton;
	private Label coinLabel;
	/**
	 * Local copy of the coin total shown in coinLabel. setActive reloads it from
	 * GameSettings.totalCoins and addCoins increases it.
	 */
	private long coins;
	private Sprite coinIcon;
	private ImageButton tempButton;
	/**
	 * Coin amounts per offer. Entries 0 to 2 are the paid packs bought through productIds 0 to 2,
	 * and entry 3 is the 500 coins granted by grantFreeCoins. The same values are printed in
	 * amountLabels.
	 */
	private int[] coinPrices = { 2500, 7000, 30000, 500};
	/**
	 * Five price slots: 0 and 1 show the prices of packs 0 and 1, 2 is the fixed free label, 3 is
	 * the ad removal price and 4 is the price of pack 2, as filled in setActive.
	 */
	private Label[] priceLabels = new Label[5];
	private Label[] amountLabels = new Label[4];
	
	public CoinShopScreen()
	{
		super();
		this.resources = GameAssets.instance;
		this.buttonGroup = new WidgetGroup();
		
		GameSettings.ensureInstance();
		this.gameScreen = GameSettings.instance;
		this.centerX = GameScene.virtualSize.width / 2.0F;
		this.centerY = GameScene.virtualSize.height / 2.0F;
		
		this.coinIcon = new Sprite(this.resources.storeTotalCoin); 

		// Each amount label prints the matching coinPrices entry, so 2500, 7000, 30000 and 500.
		for (int i = 0; i < this.amountLabels.length; i++)
			this.amountLabels[i] = new Label(this.resources.purchaseFont, "" + this.coinPrices[i]);
		for (int i = 0; i < this.priceLabels.length; i++)
		{
			// slot 2 is the free offer paid for by watching an ad
			if (i == 2)
				this.priceLabels[i] = new Label(this.resources.purchaseFont, "   FREE");
			else
				this.priceLabels[i] = new Label(this.resources.purchaseFont, "$...");
		}
		this.coinLabel = new Label(this.resources.garageFont, "");
		
		// Buttons are added to the group in this order: top row first, then the bottom row, then
		// the restore button. touchUp dispatches on the group's selectedIndex.
		for (int i = 0; i < this.resources.purchaseUpgradeNormal.length; i++)
		{
			this.tempButton = new ImageButton(this.resources.purchaseUpgradeNormal[i], "");
			// The x offset i * 203 - 203 gives -203, 0 and 203 for i = 0, 1 and 2, at y 80 above
			// centre.
			this.tempButton.setOffset(i * 203 - 203, 80.0F);
			this.tempButton.setPressedSprite(this.resources.purchaseUpgradePressed[i]);
			this.buttonGroup.add(this.tempButton);
		}
		for (int i = 0; i < this.resources.purchaseBuyNormal.length; i++)
		{
			this.tempButton = new ImageButton(this.resources.purchaseBuyNormal[i], "");
			// Uses the same column spacing as the top row, 100 below centre.
			this.tempButton.setOffset(i * 203 - 203, -100.0F);
			this.tempButton.setPressedSprite(this.resources.purchaseBuyPressed[i]);
			this.buttonGroup.add(this.tempButton);
		}
		
		this.tempButton = new ImageButton(this.resources.purchaseRts, "");
		this.tempButton.setOffset(-60.0F, -180.0F);
		this.tempButton.setPressedSprite(this.resources.purchaseRst);
		this.buttonGroup.add(this.tempButton);
		
		// The exit button is kept outside buttonGroup, so its taps are tested separately and never
		// reach the selectedIndex switch.
		this.exitButton = new ImageButton(this.resources.storeBack, "hmExit");
		this.exitButton.setOffset(60.0F, 60.0F);
		this.exitButton.updateBounds();
		
		// Runs the layout once at construction. Positions come from GameScene.virtualSize, and the
		// size arguments are only passed on to super.onResize.
		onResize(0, 0);
	}

	@Override
	public final void update(float delta) {}

	@Override
	public final void draw(float delta)
	{
		if (this.active)
		{
			// Clears to grey and draws the shadow over an 854 by 642 area before the shop
			// background.
			Gdx.gl.glClearColor(0.5F, 0.5F, 0.5F, 1.0F);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			this.batch.draw(this.resources.gameWorldShadow, 0.0F, 0.0F, 854.0F, 642.0F);
			
			this.resources.purchaseBg.draw(this.batch);
			this.coinIcon.draw(this.batch);
			this.coinLabel.draw(this.batch);
			
			for (int i = 0; i < this.amountLabels.length; i++)
				this.amountLabels[i].draw(this.batch);
			this.buttonGroup.draw(this.batch);
			this.exitButton.draw(this.batch);
			
			// Price labels are drawn after the buttons so they appear on top of the button images.
			for (int i = 0; i < this.priceLabels.length; i++)
				this.priceLabels[i].draw(this.batch);
		}
	}
	
	@Override
	public final boolean back()
	{
		// Only an active shop consumes the back key, and doing so closes it through
		// setActive(false).
		boolean handled = false;
		if (this.active)
		{
			setActive(false);
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final boolean touchDown(int pointer)
	{
		// Returns true only when the group or the exit button takes the touch. Any other touch,
		// even on an active shop, returns false.
		boolean handled = true;
		if (this.active)
		{
			if (this.buttonGroup.touchDown(this.touchPoint.x, this.touchPoint.y, pointer))
			{
				this.resources.clickSound.play();
				return handled;
			}
			if (this.exitButton.touchDown(this.touchPoint.x, this.touchPoint.y, pointer))
			{
				this.resources.clickSound.play();
				return handled;
			}
		}
		return false;
	}
	
	@Override
	public final boolean touchDragged(int pointer)
	{
		boolean handled = false;
		if ((this.active) && ((this.buttonGroup.touchDragged(this.touchPoint.x, this.touchPoint.y, pointer)) || (this.exitButton.touchDragged(this.touchPoint.x, this.touchPoint.y, pointer))))
			handled = true;
		return handled;
	}
	
	@Override
	public final boolean touchUp(int pointer)
	{
		boolean handled = true;
		if (this.active)
		{
			if (this.buttonGroup.touchUp(this.touchPoint.x, this.touchPoint.y, pointer))
			{
				// The group's selectedIndex picks the action: 0, 1 and 4 buy packs 0, 1 and 2, 2
				// starts the rewarded video, 3 buys ad removal and 5 restores purchases. Any other
				// index does nothing but is still reported as handled.
				int i = this.buttonGroup.selectedIndex;
				switch (i)
				{
				default:
					break;
				case 0: 
					buyCoinPack(0);
					break;
				case 1: 
					buyCoinPack(1);
					break;
				case 4: 
					buyCoinPack(2);
					break;
				case 2: 
					this.gameScreen.adController.showRewardedVideo();
					break;
				case 3: 
					// Without a purchase manager the ad removal tap is ignored. On success the
					// callback turns ads off in GameSettings.
					if (PurchaseSystem.hasManager())
					{
						final PurchaseManager currentManager = PurchaseManager.instance;
						currentManager.purchase(new PurchaseManager.PurchaseCallback()
						{
							@Override
							public final void onPurchased()
							{
								CoinShopScreen.this.gameScreen.disableAds();
							}
						}, currentManager.adRemoveId);
					}
					break;
				case 5: 
					if (PurchaseSystem.hasManager())
					{
						// A restored purchase reports through the same callback as ad removal, so
						// a successful restore also disables ads.
						restorePurchase(new PurchaseManager.PurchaseCallback()
						{
							@Override
							public final void onPurchased()
							{
								CoinShopScreen.this.gameScreen.disableAds();
							}
						});
					}
					break;
				}
				// Returns after any release accepted by the group, before the exit button is
				// tested.
				return handled;
			}
			else if (this.exitButton.touchUp(this.touchPoint.x, this.touchPoint.y, pointer))
			{
				back();
				return handled;
			}
		}
		return false;
	}
	
	/**
	 * Starts a store purchase of productIds[index] and, once onPurchased fires, credits
	 * coinPrices[index]; for index 2 that is 30000 coins. When no purchase manager is installed,
	 * nothing is started.
	 */
	private void buyCoinPack(final int index)
	{
		if (PurchaseSystem.hasManager())
		{
			final PurchaseManager localPurchaseManager = PurchaseManager.instance;
			localPurchaseManager.purchase(new PurchaseManager.PurchaseCallback()
			{
				@Override
				public final void onPurchased()
				{
					switch (index)
					{
					default: 
						break;
					case 0: 
						CoinShopScreen.this.addCoins(CoinShopScreen.this.coinPrices[0]);
						break;
					case 1: 
						CoinShopScreen.this.addCoins(CoinShopScreen.this.coinPrices[1]);
						break;
					case 2: 
						CoinShopScreen.this.addCoins(CoinShopScreen.this.coinPrices[2]);
					}
				}
			}, localPurchaseManager.productIds[index]);
		}
	}
	
	/**
	 * Adds the amount to both the local total and the saved total in GameSettings, updates the
	 * label, then notifies listener if one is set. For example, adding 2500 to 1000 shows 3000.
	 */
	private void addCoins(int paramInt)
	{
		this.coins += paramInt;
		this.gameScreen.addCoins(paramInt);
		this.coinLabel.setText("" + this.coins);
		if (this.listener != null)
			this.listener.onCoinsAdded();
	}
	
	/**
	 * Shows the busy overlay, installs callback as the manager's listener and schedules a
	 * RestoreTask through the libGDX Timer. If scheduling throws, the overlay is cleared and an
	 * error message is shown. With no purchase manager, only the overlay is cleared.
	 */
	private void restorePurchase(final PurchaseManager.PurchaseCallback callback)
	{
		PurchaseManager manager = PurchaseManager.instance;
		if (PurchaseSystem.hasManager())
		{
			GameAssets.instance.busyOverlay.setBusy(true);
			try
			{
				manager.listener = callback;
				// the restore request starts after a one second delay
				Timer.schedule(new RestoreTask(manager), 1.0F);
			}
			catch (Exception e)
			{
				GameAssets.instance.busyOverlay.setBusy(false);
				manager.showMessage("Error restoring");
			}
		}
		else
			GameAssets.instance.busyOverlay.setBusy(false);
	}
	
	@Override
	public final void setActive(boolean active)
	{
		this.active = active;
		// Coins are reloaded on every activation change, so the label matches GameSettings even
		// after coins were earned elsewhere.
		this.coins = this.gameScreen.totalCoins;
		this.coinLabel.setText("" + this.coins);
		// More-games and banner ads are hidden while the shop is active and shown again when it
		// closes.
		this.gameScreen.adController.setMoreGamesVisible(!active);
		this.gameScreen.adController.showBanner(!active, "");
		// Store prices are only looked up when opening with a purchase manager present. If any
		// lookup throws, the stack trace is printed and labels not yet set keep their previous
		// text, at first "$...".
		if ((this.active) && (PurchaseSystem.hasManager()))
		{
			try
			{
				this.priceLabels[0].setText(PurchaseManager.instance.getProductPrice(0));
				this.priceLabels[1].setText(PurchaseManager.instance.getProductPrice(1));
				this.priceLabels[3].setText(PurchaseManager.getPrice(PurchaseManager.getInformation(PurchaseManager.instance.adRemoveId)));
				this.priceLabels[4].setText(PurchaseManager.instance.getProductPrice(2));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onResize(int width, int height)
	{
		// Refreshes the virtual size and projection first, so the centre used below matches the
		// current screen.
		GameScene.virtualSize.refresh();
		this.centerX = (GameScene.virtualSize.width / 2.0F);
		this.centerY = (GameScene.virtualSize.height / 2.0F);
		this.batch.setProjectionMatrix(GameScene.virtualSize.combined);
		float cx = this.centerX;
		float cy = this.centerY;
		// Price labels 0 and 1 sit in the top row at x -215 and -5, y 84. Slots 2 to 4 use (i - 2)
		// * 210 - 215, giving -215, -5 and 205 at y -96.
		for (int i = 0; i < this.priceLabels.length; i++) {
			if (i < 2) {
				StageView.align(this.priceLabels[i], StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, i * 210 - 215, 84.0F);
			} else {
				StageView.align(this.priceLabels[i], StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, (i - 2) * 210.0F - 215.0F, -96.0F);
			}
		}
		// Amount labels 0 to 2 form a row at y 202, at x -195, 5 and 2 * 220 - 225 = 215. Label 3,
		// the free amount, sits alone at (-201, 24).
		for (int i = 0; i < this.amountLabels.length; i++) {
			if (i < 2) {
				StageView.align(this.amountLabels[i], StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, i * 200 - 195, 202.0F);
			} else if (i == 2) {
				StageView.align(this.amountLabels[i], StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, i * 220 - 225, 202.0F);
			} else {
				StageView.align(this.amountLabels[i], StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, -201.0F, 24.0F);
			}
		}
		StageView.align(this.exitButton, StageView.Align.LEFT, StageView.Align.BOTTOM, cx, cy);
		StageView.align(this.coinIcon, StageView.Align.RIGHT, StageView.Align.BOTTOM, cx, cy, -90.0F, 60.0F);
		// The coin total is aligned relative to the coin icon, placed on the line above, so it
		// follows the icon rather than the screen centre.
		StageView.align(this.coinLabel, StageView.Align.CENTER, StageView.Align.CENTER, this.coinIcon, 20.0F, -2.0F);
		StageView.align(this.resources.purchaseBg, StageView.Align.CENTER, StageView.Align.CENTER, cx, cy, 0.0F, 0.0F);
		// The group is centred as a whole, and each button keeps the offset given in the
		// constructor.
		StageView.align(this.buttonGroup, StageView.Align.CENTER, StageView.Align.CENTER, cx, cy);
		super.onResize(width, height);
	}

	/**
	 * Credits coinPrices[3], 500 coins, through addCoins. It then lays out the overlay panel at
	 * the screen centre and shows it with that amount and the text Free Coins.
	 */
	public final void grantFreeCoins()
	{
		int amount = this.coinPrices[3];
		addCoins(amount);
		GameSettings.ensureInstance();
		int i = this.coinPrices[3];
		GameAssets.instance.getOverlayPanel().layout(GameScene.virtualSize.width / 2.0F, GameScene.virtualSize.height / 2.0F);
		GameAssets.instance.getOverlayPanel().showWithCoins(true, i);
		GameAssets.instance.getOverlayPanel().freeCoinsLabel.setText("Free Coins");
	}
}
