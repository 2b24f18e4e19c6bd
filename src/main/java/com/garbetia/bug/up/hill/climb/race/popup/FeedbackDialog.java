package com.garbetia.bug.up.hill.climb.race.popup;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.albedor.layout.StageView;
import com.albedor.core.Widget;
import com.albedor.ui.Popup;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.RatePopup;

/**
 * Wraps a RatePopup, and its active state follows the popup's tween.
 */
public final class FeedbackDialog extends Widget
{
	public RatePopup panel;
	  
	public FeedbackDialog(final RatePopup paramRatePopup)
	{
		super();
		this.panel = paramRatePopup;
		
		// follow the popup's open/close animation
		this.panel.popupTween.listener = new Popup.Listener()
		{
			@Override
			public final void onComplete()
			{
				// Runs when an animation ends. The dialog therefore stays active through the
				// closing animation and deactivates only once the panel is hidden.
				FeedbackDialog.this.setActive(paramRatePopup.popupTween.visible);
			}
		};
	}
	
	public final void placePanel(float paramFloat1, float paramFloat2)
	{
		RatePopup localObject = this.panel;
		StageView.align(localObject.popupTween.content, StageView.Align.CENTER, StageView.Align.CENTER, paramFloat1, paramFloat2);
		// The scale is reset to 0.9 on every placement.
		localObject.popupTween.setScale(0.9F);
	}

	@Override
	public final void update(float paramFloat)
	{
		if (this.active) {
			this.panel.popupTween.update(paramFloat);
		}
	}

	@Override
	public final void draw(float paramFloat)
	{
		if (this.active) {
			RatePopup localRatePopup = this.panel;
			SpriteBatch batch = this.batch;
			localRatePopup.game.rateMask.draw(batch);
			localRatePopup.popupTween.draw(batch);
		}
	}

	@Override
	public final void onPause() {}

	@Override
	public final void onResume() {}

	@Override
	public final void onDispose() {}

	/**
	 * Consumes the back key while active without closing.
	 */
	@Override
	public final boolean back()
	{
		return this.active;
	}

	@Override
	public final boolean touchDown(int pointer)
	{
		boolean bool = true;
		// Gated on the tween's visibility rather than on active. Touches are consumed even while
		// animating, but the buttons react only once it stops.
		if (this.panel.popupTween.visible) {
			RatePopup localRatePopup = this.panel;
			float f1 = this.touchPoint.x;
			float f2 = this.touchPoint.y;
			if (!localRatePopup.popupTween.animating)
			{
				if (localRatePopup.laterButton.touchDown(f1, f2, pointer))
				{
					localRatePopup.game.clickSound.play();
				}
				else if (localRatePopup.neverButton.touchDown(f1, f2, pointer))
				{
					localRatePopup.game.clickSound.play();
				}
				else if (localRatePopup.rateButton.touchDown(f1, f2, pointer))
				{
					localRatePopup.game.clickSound.play();
				}
			}
		} else {
			bool = false;
		}
		return bool;
	}
	
	@Override
	public final boolean touchDragged(int pointer)
	{
		boolean bool = true;
		if (this.panel.popupTween.visible) {
			RatePopup localRatePopup = this.panel;
			float f1 = this.touchPoint.x;
			float f2 = this.touchPoint.y;
			if (!localRatePopup.popupTween.animating
					&& !localRatePopup.laterButton.touchDragged(f1, f2, pointer)
					&& !localRatePopup.neverButton.touchDragged(f1, f2, pointer))
			{
				localRatePopup.rateButton.touchDragged(f1, f2, pointer);
			}
		} else {
			bool = false;
		}
		return bool;
	}
	
	@Override
	public final boolean touchUp(int pointer)
	{
		boolean bool = true;
		if (this.panel.popupTween.visible)
		{
			RatePopup localRatePopup = this.panel;
			float f1 = this.touchPoint.x;
			float f2 = this.touchPoint.y;
			if (!localRatePopup.popupTween.animating)
			{
				// "Later" only calls onRate; nothing is recorded.
				if (localRatePopup.laterButton.touchUp(f1, f2, pointer)) {
					localRatePopup.onRate();
				} else if (localRatePopup.neverButton.touchUp(f1, f2, pointer)) {
					// "Never" records the same rated flag as a successful rating, shows a toast,
					// then calls onRate like "later".
					GameSettings.ensureInstance();
					GameSettings.instance.markRated();
					BugClimbGame.adBridge.openUrl("Thanks for your feedback");
					localRatePopup.onRate();
				} else if (localRatePopup.rateButton.touchUp(f1, f2, pointer)) {
					// Marked rated only when rateApp reports success; the panel closes either way
					// unless it is already animating.
					if (BugClimbGame.adBridge.isLoggedIn())
					{
						GameSettings.ensureInstance();
						GameSettings.instance.markRated();
					}
					if (!localRatePopup.popupTween.animating) {
						localRatePopup.popupTween.toggle();
					}
				}
			}
		} else {
			bool = false;
		}
		return bool;
	}
}
