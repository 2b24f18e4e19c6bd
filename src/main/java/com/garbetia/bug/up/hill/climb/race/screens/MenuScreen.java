/*
 * Builds the home screen from shared GameAssets sprites, lays them out in onResize around the
 * virtual half-size, and keeps one state field that draw, back and every touch handler switch on.
 * update runs a blink timer and advances the shared tween manager that swings the antennas.
 * Outside the buttons, touchDragged makes the eyes follow and squash toward the touch. The
 * constructor calls onResize once, so the eye origins that touchDragged reads exist before the
 * first touch.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.albedor.layout.StageView;
import com.albedor.core.AudioSettings;
import com.albedor.core.GameScene;
import com.albedor.ui.ImageButton;
import com.albedor.ui.WidgetGroup;
import com.albedor.ui.Label;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.AdController;
import com.garbetia.bug.up.hill.climb.race.accessors.SpriteAccessor;
import com.garbetia.bug.up.hill.climb.race.popup.FeedbackDialog;
import aurelienribon.tweenengine.Tween;

/**
 * Home screen with a second overlay state for the option grid and credits. Input comes in three
 * phases: touchDown presses a button, touchDragged drags it or steers the eyes, and touchUp releases it
 * and runs its action.
 */
public final class MenuScreen extends GameScene {

	/**
	 * Holds mainState or settingsState. The credits view is not a third state but creditsVisible
	 * set while in settingsState.
	 */
	private int state;
	private final int mainState = 0;
	private final int settingsState= 1;
	private float screenHalfHeight;
	private float screenHalfWidth;
	private boolean flashing;
	private float elapsedTime;
	private float flashThreshold = 2f;
	private Vector2 rightEyeOrigin;
	private Vector2 leftEyeOrigin;
	/**
	 * Each unit an eye moves from its rest point shrinks it by 1% of the texture on that axis, so
	 * 10 units of horizontal travel gives 90% width.
	 */
	private float scaleFactorX = 0.01f;
	private float scaleFactorY = 0.01f;
	private float leftEyeStartX;
	private float leftEyeStartY;
	private float rightEyeStartX;
	private float rightEyeStartY;
	private float leftEyeOffsetX;
	private float leftEyeOffsetY;
	private float rightEyeOffsetX;
	private float rightEyeOffsetY;
	GameAssets assets = GameAssets.instance;
	private Sprite leftEye;
	private Sprite rightEye;
	/**
	 * layoutSprites places the eyes at the negated anchor from the centre, so the left eye sits 43
	 * left and 27.5 below the centre and the right eye 28 right and 27.5 below.
	 */
	private Vector2 leftEyeAnchor;
	private Vector2 rightEyeAnchor;
	private ImageButton powerOffButton;
	private ImageButton playButton;
	private ImageButton settingsButton;
	private ImageButton settingsCloseButton;
	private ImageButton creditCloseButton;
	private GameSettings settings ;
	private boolean creditsVisible;
	private ImageButton optionButton;
	private WidgetGroup menuGroup;
	private Label creditsLabel;
	private Label soundtrackLabel;
	public MenuScreen(){
		GameSettings.ensureInstance();
		settings = GameSettings.instance;
		game.running = true;
		AdController.setMoreGamesVisible(false);
		leftEyeAnchor = new Vector2(43, 27.5f);
		rightEyeAnchor = new Vector2(-28, 27.5f);
		leftEye = new Sprite(assets.eyeBall);
		rightEye = new Sprite(assets.eyeBall);
		leftEye.setOrigin(leftEye.getWidth()/2, leftEye.getHeight()/2);
		rightEye.setOrigin(rightEye.getWidth()/2, rightEye.getHeight()/2);

		playButton = new ImageButton(assets.homePlay, "");
		playButton.setOffset(0,80);
		playButton.updateBounds();
		
		powerOffButton = new ImageButton(assets.powerOffIcon, "hmExit");
		powerOffButton.setOffset(180, 65);
		powerOffButton.updateBounds();
		
		settingsButton = new ImageButton(assets.homeSetting, "settingsButton");
		settingsButton.setOffset(-180, 65);
		settingsButton.updateBounds();
		
		// Each antenna pivots on the edge facing the other one: sprite 0 on its right edge, sprite
		// 1 on its left. The tilts of -45 and 45 are the start points that the tweens swing from.
		assets.antennaSprites[0].setOrigin(assets.antennaSprites[0].getWidth(),assets.antennaSprites[0].getHeight()/2);
		assets.antennaSprites[1].setOrigin(0,assets.antennaSprites[0].getHeight()/2);
		assets.antennaSprites[0].setRotation(-45);
		assets.antennaSprites[1].setRotation(45);
		menuGroup = new WidgetGroup();
		int k=0;
		// Grid slots: indices 0 to 2 sit at y = -50 and later indices at y = 50. k restarts the
		// column count, so x runs -110, 10, 130 in each row. touchUp maps selectedIndex back to
		// these slots in the same order.
		for(int i=0;i<assets.settingButtons.length;i++){
			// The sixth button is the music toggle and shows its current state
			optionButton = new ImageButton(i==5 ? settings.musicEnabled ? assets.settingButtons[i] : assets.volumeClose
										 : assets.settingButtons[i], "");
			if(i<3)optionButton.setOffset(i*120 - 110, -50);
			else optionButton.setOffset((k++)*120 - 110, 50);
			// Both the sound flag and the music flag follow musicEnabled, and bgMusic is told to
			// apply them.
			AudioSettings.musicOn =settings.musicEnabled;
			AudioSettings.soundOn =settings.musicEnabled;
			assets.bgMusic.updatePlayback();
			optionButton.updateBounds();
			menuGroup.add(optionButton);
		}
		// This close button joins menuGroup after the option buttons. touchUp treats group index 6
		// as the return to mainState. The credit close button below uses the same offset but stays
		// outside the group and is drawn only while the credits are visible.
		settingsCloseButton = new ImageButton(assets.settingClose, "");
		settingsCloseButton.setOffset(210, 130);
		settingsCloseButton.updateBounds();
		menuGroup.add(settingsCloseButton);
		
		creditCloseButton = new ImageButton(assets.settingClose, "creditCloseButton");
		creditCloseButton.setOffset(210, 130);
		creditCloseButton.updateBounds();
		
		creditsLabel = new Label(assets.garageFont, "Funkorama and StyleFunk \n      By Kevin MacLeod \n      (incompetech.com)");
		soundtrackLabel = new Label(assets.garageFont, "SoundTrack");

		// Sizes are ignored, since onResize reads virtualSize alone. This first layout gives the
		// eyes the positions read just below.
		onResize(0, 0);
		// The antenna tweens run forever, yoyoing 0.6 s each way between ±45 and ±38.
		// openModeSelect clears homeScreenReady, so a later MenuScreen does not add another pair
		// to the same shared sprites.
		if(assets.homeScreenReady){
		Tween.to(assets.antennaSprites[0], SpriteAccessor.ROTATION, 0.6f).target(-38).repeatYoyo(Tween.INFINITY, 0f).start(assets.tweenManager);
		Tween.to(assets.antennaSprites[1], SpriteAccessor.ROTATION, 0.6f).target(38).repeatYoyo(Tween.INFINITY, 0f).start(assets.tweenManager);
		}
		// Rest positions from the layout. touchDragged measures how far the eyes have moved from
		// these points to shrink them.
		leftEyeStartX = leftEye.getX();
		leftEyeStartY = leftEye.getY();
		rightEyeStartX = rightEye.getX();
		rightEyeStartY = rightEye.getY();
		state = mainState;
		settings.adController.showBanner(false, "");
		settings.adController.setPlusOneVisible(true);
		BugClimbGame.adBridge.setPlusOneVisible(true);
	}

	@Override
	public void update(float delta) {
		// Blink timer: past 2 s the closed eye shows, and past 2.3 s the eyes reopen and the timer
		// resets. At 2.1 s flashing is true; at 2.31 s it goes false and elapsedTime is 0.
		elapsedTime += delta;
	    if(elapsedTime > flashThreshold) {
	        flashing = true;
	        if(elapsedTime > (flashThreshold + .3f)) {
	        	flashing = false;
	        	elapsedTime = 0;
	        }
	    }
		// Antenna motion advances only here, so it halts whenever update stops being called.
		assets.tweenManager.update(delta);
	}
	@Override
	public void draw(final float delta) {

		// Later draws land on top: background, buttons, eyes or closed eye, antennas, then the
		// settings overlay with its full-screen shadow.
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		assets.homeBg.draw(batch);
		playButton.draw(batch);
		powerOffButton.draw(batch);
		settingsButton.draw(batch);
		if(!flashing){
			leftEye.draw(batch);
			rightEye.draw(batch);
		}else{
			assets.closeEye.draw(batch);
		}
		for(int i=0;i<assets.antennaSprites.length;i++){
			assets.antennaSprites[i].draw(batch);
		}
		// settingsState dims the home screen and shows the popup. creditsVisible picks between the
		// credit text and the option grid.
		switch (state) {
		case settingsState:
			batch.draw(assets.gameWorldShadow, 0, 0, 854, 642);
			assets.settingPopUp.draw(batch);
			if(creditsVisible){
				creditsLabel.draw(batch);
				soundtrackLabel.draw(batch);
				creditCloseButton.draw(batch);
			}else{
			menuGroup.draw(batch);
			}
			break;
		case mainState:
			break;
		}
		batch.end();
	}

	@Override
	public boolean back() {
		// Back closes the credits first. Inside the overlay it returns true without changing
		// state, and only on the home view is adController.onBack called.
		if(creditsVisible){
			creditsVisible = false;
			return true;
		}
		switch (state) {
		case settingsState:
			return true;
		default:
			settings.adController.onBack();
			return false;
		}
	}

	@Override
	public boolean touchDown(final int pointer) {
		// A press only plays the click sound and claims the touch. The action waits for touchUp.
		// Buttons are tried in order and the first hit wins. While credits show, every press is
		// consumed. A miss on the grid falls through to default and returns false.
		switch (state) {
		case mainState:
			if(playButton.touchDown(touchPoint.x, touchPoint.y, pointer)){
				assets.clickSound.play();
				return true;
			}
			if(powerOffButton.touchDown(touchPoint.x, touchPoint.y, pointer)){
				assets.clickSound.play();
				return true;
			}
			if(settingsButton.touchDown(touchPoint.x, touchPoint.y, pointer)){
				assets.clickSound.play();
				return true;
			}	
			break;
			
		case settingsState:
			if(creditsVisible){ 
				if(creditCloseButton.touchDown(touchPoint.x, touchPoint.y, pointer)){
					assets.clickSound.play();
				}
				return true;
			}else{
			if(menuGroup.touchDown(touchPoint.x, touchPoint.y, pointer)){
				assets.clickSound.play();
				return true;
			}
			}	
			default:
			break;
		}
		return false;
	}

	@Override
	public boolean touchDragged(final int pointer) {
		// A drag no button claims falls through to the eye tracking below, in either state, and
		// the method still returns false.
		switch (state) {
		case mainState:
			if(playButton.touchDragged(touchPoint.x, touchPoint.y, pointer)){
				return true;
			}
			if(powerOffButton.touchDragged(touchPoint.x, touchPoint.y, pointer)){	
				return true;
			}
			if(settingsButton.touchDragged(touchPoint.x, touchPoint.y, pointer)){	
				return true;
			}	
			break;
			
		case settingsState:
			if(creditsVisible){ 
				creditCloseButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
				return true;
			}
			else
			if(menuGroup.touchDragged(touchPoint.x, touchPoint.y, pointer)){
					return true;
			}
			break;
			
		default:
			break;
		}
		
		// The eyes follow the touch point and shrink the further they move from their rest position
		leftEyeOffsetX = ((leftEyeOrigin.x - touchPoint.x)/screenHalfWidth)*9f;
		leftEyeOffsetY = ((leftEyeOrigin.y - touchPoint.y)/screenHalfHeight)*20f;
		leftEye.setPosition(leftEyeOrigin.x - leftEyeOffsetX,(leftEyeOrigin.y - leftEyeOffsetY));
		
		float deltaLeftEyeX = leftEye.getX() - leftEyeStartX;
		float deltaLeftEyeY = leftEye.getY() - leftEyeStartY;
		deltaLeftEyeX = (deltaLeftEyeX < 0) ? -deltaLeftEyeX : deltaLeftEyeX;
		deltaLeftEyeY = (deltaLeftEyeY < 0) ? -deltaLeftEyeY : deltaLeftEyeY;
		leftEye.setSize((1 - Math.abs(deltaLeftEyeX * scaleFactorX)) * assets.eyeBall.getWidth(),
				(1 - Math.abs(deltaLeftEyeY * scaleFactorY)) * assets.eyeBall.getHeight());

		rightEyeOffsetX = ((rightEyeOrigin.x - touchPoint.x)/screenHalfWidth)*9f;
		rightEyeOffsetY = ((rightEyeOrigin.y - touchPoint.y)/screenHalfHeight)*20f;
		rightEye.setPosition(rightEyeOrigin.x - rightEyeOffsetX,(rightEyeOrigin.y - rightEyeOffsetY));

		float deltaRightEyeX = rightEye.getX() - rightEyeStartX;
		float deltaRightEyeY = rightEye.getY() - rightEyeStartY;
		deltaRightEyeX = (deltaRightEyeX < 0) ? -deltaRightEyeX : deltaRightEyeX;
		deltaRightEyeY = (deltaRightEyeY < 0) ? -deltaRightEyeY : deltaRightEyeY;
		rightEye.setSize((1 - Math.abs(deltaRightEyeX * scaleFactorX)) * assets.eyeBall.getWidth(),
				(1 - Math.abs(deltaRightEyeY * scaleFactorY)) * assets.eyeBall.getHeight());

		return false;
	}

	@Override
	public boolean touchUp(final int pointer) {
		// Actions fire on release, and only if the same button reports the touch ended on it.
		switch (state) {
		case mainState:
			if(playButton.touchUp(touchPoint.x, touchPoint.y, pointer)){
				openModeSelect();
				return true;
			}
			if(powerOffButton.touchUp(touchPoint.x, touchPoint.y, pointer)){
				settings.adController.onBack();
				return true;
			}
			if(settingsButton.touchUp(touchPoint.x, touchPoint.y, pointer)){
				state = settingsState;
				return true;
			}
			break;
		case settingsState:
			if(creditsVisible){
				// Any release while credits show is consumed, but only one on the close button
				// hides them.
				if(creditCloseButton.touchUp(touchPoint.x, touchPoint.y, pointer))
					creditsVisible = false;
				return true;
			}
			else if(menuGroup.touchUp(touchPoint.x, touchPoint.y, pointer)){
				// Grid index to action: 0 credits, 1 and 2 the two adBridge open calls, 3 more
				// games, 4 feedback panel, 5 music toggle, 6 back to the home view.
				switch (menuGroup.selectedIndex) {
				case 0:
					creditsVisible=true;
					return true;
				case 1:
					BugClimbGame.adBridge.openFacebook();
					return true;
				case 2:
					BugClimbGame.adBridge.openTwitter();
					return true;
				case 3:
					AdController.setMoreGamesVisible(true);
					return true;
				case 4:
					{
						FeedbackDialog dialog = assets.feedbackDialog;
						// The rate panel opens only when it is not already showing and the device
						// is online. Every path consumes the release.
						if(!dialog.panel.popupTween.visible){
							boolean started = false;
							GameSettings.ensureInstance();
							if(GameSettings.instance.online){
								dialog.panel.popupTween.toggle();
								started = true;
							}
							if(started){
								dialog.setActive(true);
								return true;
							}
						}
						return true;
					}
				case 5:
					// The toggle swaps between its own texture and volumeClose. updateBounds
					// keeps the hit area matched to the new texture, and bgMusic.updatePlayback
					// applies the new setting.
					settings.setMusicEnabled(!settings.musicEnabled);
					menuGroup.buttons.get(menuGroup.selectedIndex).setSprite(settings.musicEnabled ? assets.settingButtons[menuGroup.selectedIndex] : assets.volumeClose);
					menuGroup.buttons.get(menuGroup.selectedIndex).updateBounds();
					assets.bgMusic.updatePlayback();
					return true;
				// The return to mainState falls through to default to consume the release.
				case 6:
					state = mainState;
				default:
					return true;
				}
			}
			default:
			break;
		}
		// An unclaimed release recentres both eyes and gives them back their full size, undoing
		// the drag effect.
		layoutSprites(virtualSize.width/2, virtualSize.height/2);
		return false;
	}
	/**
	 * Clearing the flag stops a later MenuScreen from starting the endless antenna tweens again.
	 * The screen then hands over to GarageScreen with false.
	 */
	private void openModeSelect() {
		if(assets.homeScreenReady){
			assets.homeScreenReady = false;
		}
		game.transitionTo(new GarageScreen(false));
	}
	@Override
	public void onResize(final int width, final int height) {
		// The viewport is refreshed before the batch takes its matrix, and the half-sizes below
		// come from the refreshed size.
		virtualSize.refresh();
        batch.setProjectionMatrix(virtualSize.combined);
        final float worldWidthHalfLength = virtualSize.width/2;
        final float worldHeightHalfLength =  virtualSize.height/2;
		// touchDragged divides by these to scale eye travel.
		screenHalfWidth = worldWidthHalfLength;
		screenHalfHeight = worldHeightHalfLength;
		StageView.align(assets.homeBg, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, 0,0);
		StageView.align(playButton, StageView.Align.CENTER, StageView.Align.BOTTOM, worldWidthHalfLength,worldHeightHalfLength);
		StageView.align(settingsButton, StageView.Align.RIGHT, StageView.Align.BOTTOM, worldWidthHalfLength,worldHeightHalfLength);
		StageView.align(creditCloseButton, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength);
		StageView.align(creditsLabel, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength,0,0);
		StageView.align(soundtrackLabel, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength,0,65);
		StageView.align(assets.closeEye, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength,-7,-25);
		for(int i=0;i<assets.antennaSprites.length;i++){
			// Antenna offsets come from the index: sprite 0 at x -120, y 30 and sprite 1 at x 100,
			// y 35 from the centre.
			StageView.align(assets.antennaSprites[i], StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength,220*i-120,i*5+30);
		}
		StageView.align(assets.settingPopUp, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, 0,0);
		StageView.align(menuGroup, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength); 
		layoutSprites(worldWidthHalfLength,worldHeightHalfLength);
		assets.feedbackDialog.placePanel(worldWidthHalfLength,worldHeightHalfLength);
		assets.watchAdDialog.layout(worldWidthHalfLength,worldHeightHalfLength);
		// Captured after layoutSprites, so the drag maths and the shrink measure both start from
		// the laid-out eye centres.
		leftEyeOrigin = new Vector2(leftEye.getX(),leftEye.getY());
		rightEyeOrigin = new Vector2(rightEye.getX(),rightEye.getY());
		// The rest positions that touchDragged measures from move with the layout too.
		leftEyeStartX = leftEye.getX();
		leftEyeStartY = leftEye.getY();
		rightEyeStartX = rightEye.getX();
		rightEyeStartY = rightEye.getY();
	}
	private void layoutSprites(final float worldWidthHalfLength,final float worldHeightHalfLength) {
		 // Sizes are reset before aligning, so the alignment uses the full eye and not one shrunk
		 // by a drag.
		 leftEye.setSize(assets.eyeBall.getWidth(), assets.eyeBall.getHeight());
		 rightEye.setSize(assets.eyeBall.getWidth(), assets.eyeBall.getHeight());
		StageView.align(leftEye, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, -leftEyeAnchor.x,-leftEyeAnchor.y);
		StageView.align(rightEye, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, -rightEyeAnchor.x,-rightEyeAnchor.y);
	}

	@Override
	public boolean keyDown(final int keycode) {
		switch (keycode) {
		// Enter works like the play button. The key still goes on to super.keyDown.
		case Keys.ENTER:
			openModeSelect();
			break;
		}
		return super.keyDown(keycode);
	}
	@Override
	public void onDispose() {
		// Hides the social button this screen turned on in its constructor.
		BugClimbGame.adBridge.setPlusOneVisible(false);
	}
}
