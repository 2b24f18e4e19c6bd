/*
 * Modal prompt offering a rewarded video ad for free coins, drawn over the shared mask with an ok
 * and a close button. Confirming asks GameSettings.adController to show the rewarded video and
 * closes the prompt. Closing just deactivates it. Elements get their screen positions only from
 * layout, which takes the centre point.
 */
package com.garbetia.bug.up.hill.climb.race.popup;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.albedor.layout.StageView;
import com.albedor.core.Widget;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

public final class WatchAdDialog extends Widget
{
	private ImageButton closeButton;
	private ImageButton okButton;
	private Sprite panelSprite;
	private Sprite bannerSprite;
	private Label messageLabel;

	public WatchAdDialog()
	{
		super();
		this.okButton = new ImageButton(GameAssets.instance.gameOkIcon, "ok");
		this.okButton.updateBounds();
		this.okButton.setOffset(0.0F, -60.0F);
		this.closeButton = new ImageButton(GameAssets.instance.settingClose, "close");
		this.closeButton.setOffset(170.0F, 110.0F);
		this.closeButton.updateBounds();
		
		this.panelSprite = new Sprite(GameAssets.instance.settingPopUp);
		this.bannerSprite = new Sprite(GameAssets.instance.gameAlertText);
		this.messageLabel = new Label(GameAssets.instance.garageFont, "      Would you like to watch a\nsponsered ad and get free coins ?");
	}

	/**
	 * Positions every element around the given centre: the panel at the centre, the banner 80
	 * above, and the message 5 right and 20 up.
	 */
	public final void layout(float centerX, float centerY)
	{
		// Buttons are aligned without the extra offset arguments used for the sprites and label.
		// Their placement relative to the centre comes from the setOffset values in the
		// constructor: ok at (0, -60) and close at (170, 110).
		StageView.align(this.okButton, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY);
		StageView.align(this.closeButton, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY);
		StageView.align(this.panelSprite, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0.0F, 0.0F);
		StageView.align(this.bannerSprite, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0.0F, 80.0F);
		StageView.align(this.messageLabel, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 5.0F, 20.0F);
	}

	@Override
	public final void update(float delta) {}

	@Override
	public final void draw(float delta)
	{
		if (this.active)
		{
			GameAssets.instance.rateMask.draw(this.batch);
			this.panelSprite.draw(this.batch);
			this.bannerSprite.draw(this.batch);
			this.okButton.draw(this.batch);
			this.closeButton.draw(this.batch);
			this.messageLabel.draw(this.batch);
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
		// Consumes the back key while shown, without closing the dialog.
		return this.active;
	}

	@Override
	public final boolean touchDown(int pointer)
	{
		// Returns true for any touch while active, so touches never fall through to whatever is
		// drawn below.
		boolean handled = true;
		if (this.active)
		{
			// Both buttons are hit-tested against the touch point; close only if ok missed.
			if (this.okButton.touchDown(this.touchPoint.x, this.touchPoint.y, pointer)) {
				GameAssets.instance.clickSound.play();
			} else if (this.closeButton.touchDown(this.touchPoint.x, this.touchPoint.y, pointer)) {
				GameAssets.instance.clickSound.play();
			}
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
		if (this.active)
		{
			// The close button is only tested when ok did not take the drag. The result is not
			// used, and the method still reports handled.
			if (this.okButton.touchDragged(this.touchPoint.x, this.touchPoint.y, pointer) || !this.closeButton.touchDragged(this.touchPoint.x, this.touchPoint.y, pointer)) {}
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public final boolean touchUp(int pointer)
	{
		boolean handled = true;
		if (this.active)
		{
			// Nothing in this dialog credits coins. It only requests the video and then closes.
			if (this.okButton.touchUp(this.touchPoint.x, this.touchPoint.y, pointer))
			{
				GameSettings.ensureInstance();
				GameSettings.instance.adController.showRewardedVideo();
				setActive(false);
			}
			else if (this.closeButton.touchUp(this.touchPoint.x, this.touchPoint.y, pointer))
			{
				setActive(false);
			}
		}
		else
		{
			handled = false;
		}
		return handled;
	}
}
