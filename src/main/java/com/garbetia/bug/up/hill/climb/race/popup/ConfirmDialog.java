/*
 * Rate-us prompt drawn as a mask, a rate image and a close button. Tapping close just closes it.
 * Tapping the rate image asks the ad bridge to open the rating page and also closes it. Every
 * deactivation sets GameSettings.ratingSkipped.
 */
package com.garbetia.bug.up.hill.climb.race.popup;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.albedor.core.Widget;
import com.albedor.ui.ImageButton;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

public final class ConfirmDialog extends Widget
{
	public Sprite rateSprite;
	public Sprite backgroundSprite;
	public ImageButton closeButton;
	
	public ConfirmDialog()
	{
		super();
		this.rateSprite = GameAssets.instance.rateUsRate;
		this.backgroundSprite = GameAssets.instance.rateMask;
		this.closeButton = new ImageButton(GameAssets.instance.rateUsClose, "");
		
		this.closeButton.setOffset(50.0F, -50.0F);
		this.closeButton.flip();
		this.closeButton.updateBounds();
	}

	@Override
	public final void update(float delta) {}
	
	@Override
	public final void draw(float delta)
	{
		if (this.active) {
			this.backgroundSprite.draw(this.batch);
			this.backgroundSprite.draw(this.batch);
			this.rateSprite.draw(this.batch);
			this.closeButton.draw(this.batch);
			this.batch.flush();
		}
	}

	@Override
	public final boolean back()
	{
		// Consumes the back key while shown, without closing the dialog.
		return this.active;
	}

	@Override
	public final boolean touchDown(int pointer)
	{
		boolean handled = true;
		if (this.active)
		{
			// The click sound plays for any touch while active, not only on the close button. The
			// hit test result is not used here.
			GameAssets.instance.clickSound.play();
			if (this.closeButton.touchDown(this.touchPoint.x, this.touchPoint.y, pointer)) {}
		}
		else
		{
			handled = false;
		}
		return handled;
	}
	
	@Override
	public final boolean touchDragged(int pointer)
	{
		boolean handled = true;
		if (this.active) {
			if (this.closeButton.touchDragged(this.touchPoint.x, this.touchPoint.y, pointer)) {}
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public final boolean touchUp(int pointer)
	{
		// Returns false only when inactive, so an open dialog swallows every release, including
		// ones that miss both targets.
		boolean handled = true;
		if (this.active) {
			// Close is tested first. The rate image is hit-tested through its sprite bounding
			// rectangle, which needs no matching touchDown.
			if (this.closeButton.touchUp(this.touchPoint.x, this.touchPoint.y, pointer)) {
				setActive(false);
			} else if (this.rateSprite.getBoundingRectangle().contains(this.touchPoint.x, this.touchPoint.y)) {
				// only remember the rating once the store page could be opened
				if (BugClimbGame.adBridge.rateApp())
				{
					GameSettings.ensureInstance();
					GameSettings.instance.markRated();
				}
				setActive(false);
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public final void setActive(boolean active)
	{
		super.setActive(active);
		// Runs on every close, including after a successful rating, so ratingSkipped ends up true
		// however the dialog was dismissed.
		if (!this.active)
		{
			GameSettings.ensureInstance();
			GameSettings.instance.ratingSkipped = true;
		}
	}
}
