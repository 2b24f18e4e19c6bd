/*
 * Modal wrapper that draws a RatePopup over a mask and feeds it touches. The widget's active state
 * follows the popup's open and close tween: when an animation completes, active is set from
 * popupTween.visible. Input is gated on popupTween.visible rather than active, and is ignored
 * while the tween is animating, so buttons cannot fire mid-transition. The later, never and rate
 * buttons are tried in that order in every touch phase.
 */
package com.garbetia.bug.up.hill.climb.race.popup;

import com.albedor.layout.StageView;
import com.albedor.core.Widget;
import com.albedor.ui.Popup;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.RatePopup;

public final class FeedbackDialog extends Widget
{
	public RatePopup panel;
	  
	public FeedbackDialog(final RatePopup ratePopup)
	{
		super();
		this.panel = ratePopup;
		
		// follow the popup's open/close animation
		this.panel.popupTween.listener = new Popup.Listener()
		{
			@Override
			public final void onComplete()
			{
				// After a close animation visible is false, so the dialog deactivates and stops
				// updating and drawing. After an open animation it stays active.
				FeedbackDialog.this.setActive(ratePopup.popupTween.visible);
			}
		};
	}
	
	/**
	 * Centres the popup content on the given point and sets the tween scale to 0.9.
	 */
	public final void placePanel(float centerX, float centerY)
	{
		StageView.align(this.panel.popupTween.content, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY);
		this.panel.popupTween.setScale(0.9F);
	}

	@Override
	public final void update(float delta)
	{
		if (this.active) {
			// The tween is only advanced while this dialog is active.
			this.panel.popupTween.update(delta);
		}
	}

	@Override
	public final void draw(float delta)
	{
		if (this.active) {
			this.panel.assets.rateMask.draw(this.batch);
			this.panel.popupTween.draw(this.batch);
		}
	}

	@Override
	public final void onPause() {}

	@Override
	public final void onResume() {}

	@Override
	public final void onDispose() {}

	@Override
	public final boolean back()
	{
		// Consumes the back key while shown, without closing the popup.
		return this.active;
	}

	@Override
	public final boolean touchDown(int pointer)
	{
		boolean handled = true;
		if (this.panel.popupTween.visible) {
			RatePopup ratePopup = this.panel;
			float touchX = this.touchPoint.x;
			float touchY = this.touchPoint.y;
			// While the tween is animating, a touch is still reported as handled but reaches no
			// button.
			if (!ratePopup.popupTween.animating)
			{
				if (ratePopup.laterButton.touchDown(touchX, touchY, pointer))
				{
					ratePopup.assets.clickSound.play();
				}
				else if (ratePopup.neverButton.touchDown(touchX, touchY, pointer))
				{
					ratePopup.assets.clickSound.play();
				}
				else if (ratePopup.rateButton.touchDown(touchX, touchY, pointer))
				{
					ratePopup.assets.clickSound.play();
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public final boolean touchDragged(int pointer)
	{
		boolean handled = true;
		if (this.panel.popupTween.visible) {
			RatePopup ratePopup = this.panel;
			float touchX = this.touchPoint.x;
			float touchY = this.touchPoint.y;
			// Passes the drag to later, then never, then rate, stopping at the first button that
			// takes it.
			if (!ratePopup.popupTween.animating
					&& !ratePopup.laterButton.touchDragged(touchX, touchY, pointer)
					&& !ratePopup.neverButton.touchDragged(touchX, touchY, pointer))
			{
				ratePopup.rateButton.touchDragged(touchX, touchY, pointer);
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public final boolean touchUp(int pointer)
	{
		// Returns true whenever the popup is visible, even if no button was hit.
		boolean handled = true;
		if (this.panel.popupTween.visible)
		{
			RatePopup ratePopup = this.panel;
			float touchX = this.touchPoint.x;
			float touchY = this.touchPoint.y;
			if (!ratePopup.popupTween.animating)
			{
				// "Later" only calls close; nothing is recorded.
				if (ratePopup.laterButton.touchUp(touchX, touchY, pointer)) {
					ratePopup.close();
				} else if (ratePopup.neverButton.touchUp(touchX, touchY, pointer)) {
					// "Never" records the same rated flag as a successful rating, shows a toast,
					// then calls close like "later".
					GameSettings.ensureInstance();
					GameSettings.instance.markRated();
					BugClimbGame.adBridge.showMessage("Thanks for your feedback");
					ratePopup.close();
				} else if (ratePopup.rateButton.touchUp(touchX, touchY, pointer)) {
					// Marked rated only if opening the store page succeeds; the panel closes either way
					// unless it is already animating.
					if (BugClimbGame.adBridge.rateApp())
					{
						GameSettings.ensureInstance();
						GameSettings.instance.markRated();
					}
					if (!ratePopup.popupTween.animating) {
						ratePopup.popupTween.toggle();
					}
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
