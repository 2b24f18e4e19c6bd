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
import com.garbetia.bug.up.hill.climb.race.services.RatePopup;
import com.garbetia.bug.up.hill.climb.race.popup.FeedbackDialog;
import aurelienribon.tweenengine.Tween;

/**
 * Home screen with a second overlay state for the option grid and credits. Input comes in three
 * phases: touchDown presses a button, touchDragged drags it or steers the eyes, and touchUp releases it
 * and runs its action.
 */
public final class MenuScreen extends GameScene {

	private int state;
	private final int mainState = 0;
	private final int creditsState= 1;
	private float screenHalfHeight;
	private float screenHalfWidth;
	private boolean flashing;
	private float elapsedTime;
	private float flashThreshold = 2f;
	private Vector2 sprite2Origin;
	private Vector2 sprite1Origin;
	private float scaleFactorX = 0.01f;
	private float scaleFactorY = 0.01f;
	private float sprite1StartX;
	private float sprite1StartY;
	private float sprite2StartX;
	private float sprite2StartY;
	private float sprite1OffsetX;
	private float sprite1OffsetY;
	private float sprite2OffsetX;
	private float sprite2OffsetY;
	GameAssets assets = GameAssets.instance;
	private Sprite sprite1;
	private Sprite sprite2;
	private Vector2 sprite1Anchor;
	private Vector2 sprite2Anchor;
	private ImageButton powerOffButton;
	private ImageButton playButton;
	private ImageButton settingsButton;
	private ImageButton creditsButton;
	private ImageButton creditCloseButton;
	private GameSettings game3 ;
	private boolean creditsVisible;
	private ImageButton levelButton;
	private WidgetGroup menuGroup;
	private Label creditsLabel;
	private Label soundtrackLabel;
	public MenuScreen(){
		GameSettings.ensureInstance();
		game3 = GameSettings.instance;
		game.running = true;
		AdController.setBannerVisible(false);
		sprite1Anchor = new Vector2(43, 27.5f);
		sprite2Anchor = new Vector2(-28, 27.5f);
		sprite1 = new Sprite(assets.eyeBall);
		sprite2 = new Sprite(assets.eyeBall);
		sprite1.setOrigin(sprite1.getWidth()/2, sprite1.getHeight()/2);
		sprite2.setOrigin(sprite2.getWidth()/2, sprite2.getHeight()/2);

		playButton = new ImageButton(assets.homePlay, "");
		playButton.setOffset(0,80);
		playButton.updateBounds();
		
		powerOffButton = new ImageButton(assets.powerOffIcon, "hmExit");
		powerOffButton.setOffset(180, 65);
		powerOffButton.updateBounds();
		
		settingsButton = new ImageButton(assets.homeSetting, "settingsButton");
		settingsButton.setOffset(-180, 65);
		settingsButton.updateBounds();
		
		// Each antenna pivots on its inner edge, the right edge for [0] and the left edge for [1],
		// and starts tilted 45 degrees outward.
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
			levelButton = new ImageButton(i==5 ? game3.musicEnabled ? assets.settingButtons[i] : assets.volumeClose
										 : assets.settingButtons[i], "");
			if(i<3)levelButton.setOffset(i*120 - 110, -50);
			else levelButton.setOffset((k++)*120 - 110, 50);
			AudioSettings.musicOn =game3.musicEnabled;
			AudioSettings.soundOn =game3.musicEnabled;
			assets.bgMusic.updatePlayback();
			levelButton.updateBounds();
			menuGroup.add(levelButton);
		}
		// Added after the setting buttons, so its group index is settingButtons.length. It shares
		// its spot with creditCloseButton, which is drawn in its place while the credits show.
		creditsButton = new ImageButton(assets.settingClose, "");
		creditsButton.setOffset(210, 130);
		creditsButton.updateBounds();
		menuGroup.add(creditsButton);
		
		creditCloseButton = new ImageButton(assets.settingClose, "creditCloseButton");
		creditCloseButton.setOffset(210, 130);
		creditCloseButton.updateBounds();
		
		creditsLabel = new Label(assets.garageFont, "Funkorama and StyleFunk \n      By Kevin MacLeod \n      (incompetech.com)");
		soundtrackLabel = new Label(assets.garageFont, "SoundTrack");

		onResize(0, 0);
		// The looping tweens swing the antennas toward -38 and 38 degrees, and start only while
		// homeScreenReady is set.
		if(assets.homeScreenReady){
		Tween the = Tween.to(assets.antennaSprites[0], 4, 0.6f).target(-38);
		the.repeatYoyo(Tween.INFINITY, 0f).start(assets.eventBus);
		Tween ther = Tween.to(assets.antennaSprites[1], 4, 0.6f).target(38);
		ther.repeatYoyo(Tween.INFINITY, 0f).start(assets.eventBus);
		}
		// Rest positions from the layout. touchDragged measures how far the eyes have moved from
		// these points to shrink them.
		sprite1StartX = sprite1.getX();
		sprite1StartY = sprite1.getY();
		sprite2StartX = sprite2.getX();
		sprite2StartY = sprite2.getY();
		state = mainState;
		game3.carStats.shareMessage(false, "");
		game3.carStats.showButton(true);
		BugClimbGame.adBridge.setAdVisible(true);
	}

	@Override
	public void update(float delta) {
		// Blink cycle: the eyes stay open for 2 s, then closeEye is drawn for 0.3 s, then the
		// timer restarts, so one cycle lasts 2.3 s.
		elapsedTime += delta;
	    if(elapsedTime > flashThreshold) {
	        flashing = true;
	        if(elapsedTime > (flashThreshold + .3f)) {
	        	flashing = false;
	        	elapsedTime = 0;
	        }
	    }
		assets.eventBus.update(delta);
	}
	@Override
	public void draw(final float delta) {

		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		assets.homeBg.draw(batch);
		playButton.draw(batch);
		powerOffButton.draw(batch);
		settingsButton.draw(batch);
		if(!flashing){
			sprite1.draw(batch);
			sprite2.draw(batch);
		}else{
			assets.closeEye.draw(batch);
		}
		for(int i=0;i<assets.antennaSprites.length;i++){
			assets.antennaSprites[i].draw(batch);
		}
		// creditsState dims the home screen and shows the popup. creditsVisible picks between the
		// credit text and the option grid.
		switch (state) {
		case creditsState:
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
		// state, and only on the home view is carStats.onBack called.
		if(creditsVisible){
			creditsVisible = false;
			return true;
		}
		switch (state) {
		case creditsState:
			return true;
		default:
			game3.carStats.onBack();
			return false;
		}
	}

	@Override
	public boolean touchDown(final int pointer) {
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
			
		case creditsState:
			// While the credits show, every press is consumed so that nothing under the text
			// reacts.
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
			
		case creditsState:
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
		sprite1OffsetX = ((sprite1Origin.x - touchPoint.x)/screenHalfWidth)*9f;
		sprite1OffsetY = ((sprite1Origin.y - touchPoint.y)/screenHalfHeight)*20f;
		sprite1.setPosition(sprite1Origin.x - sprite1OffsetX,(sprite1Origin.y - sprite1OffsetY));
		
		float deltaSprite1X = sprite1.getX() - sprite1StartX;
		float deltaSprite1Y = sprite1.getY() - sprite1StartY;
		deltaSprite1X = (deltaSprite1X < 0) ? -deltaSprite1X : deltaSprite1X;
		deltaSprite1Y = (deltaSprite1Y < 0) ? -deltaSprite1Y : deltaSprite1Y;
		// Each unit moved from the start position removes 1% of that axis (scale factor 0.01). For
		// example, 9 units across leaves 91% of the eyeBall width.
		sprite1.setSize((1 - Math.abs(deltaSprite1X * scaleFactorX)) * assets.eyeBall.getWidth(),
				(1 - Math.abs(deltaSprite1Y * scaleFactorY)) * assets.eyeBall.getHeight());

		sprite2OffsetX = ((sprite2Origin.x - touchPoint.x)/screenHalfWidth)*9f;
		sprite2OffsetY = ((sprite2Origin.y - touchPoint.y)/screenHalfHeight)*20f;
		sprite2.setPosition(sprite2Origin.x - sprite2OffsetX,(sprite2Origin.y - sprite2OffsetY));

		float deltaSprite2X = sprite2.getX() - sprite2StartX;
		float deltaSprite2Y = sprite2.getY() - sprite2StartY;
		deltaSprite2X = (deltaSprite2X < 0) ? -deltaSprite2X : deltaSprite2X;
		deltaSprite2Y = (deltaSprite2Y < 0) ? -deltaSprite2Y : deltaSprite2Y;
		sprite2.setSize((1 - Math.abs(deltaSprite2X * scaleFactorX)) * assets.eyeBall.getWidth(),
				(1 - Math.abs(deltaSprite2Y * scaleFactorY)) * assets.eyeBall.getHeight());

		return false;
	}

	@Override
	public boolean touchUp(final int pointer) {
		switch (state) {
		case mainState:
			if(playButton.touchUp(touchPoint.x, touchPoint.y, pointer)){
				returnToMenu();
				return true;
			}
			if(powerOffButton.touchUp(touchPoint.x, touchPoint.y, pointer)){
				game3.carStats.onBack();
				return true;
			}
			if(settingsButton.touchUp(touchPoint.x, touchPoint.y, pointer)){
				state = creditsState;
				return true;
			}
			break;
		case creditsState:
			if(creditsVisible){
				if(creditCloseButton.touchUp(touchPoint.x, touchPoint.y, pointer))
					creditsVisible = false;
				return true;
			}
			else if(menuGroup.touchUp(touchPoint.x, touchPoint.y, pointer)){
				// Case numbers follow the order in which the constructor added buttons to the
				// group.
				switch (menuGroup.selectedIndex) {
				case 0:
					creditsVisible=true;
					return true;
				case 1:
					BugClimbGame.adBridge.isAvailable2();
					return true;
				case 2:
					BugClimbGame.adBridge.openTwitter();
					return true;
				case 3:
					AdController.setBannerVisible(true);
					return true;
				case 4:
					{
						FeedbackDialog dialog = assets.hudView;
						// The prompt is marked shown before the dialog opens, so it is offered at
						// most once and only when ratingEnabled is set. Every path consumes the
						// release.
						if(!dialog.panel.popupTween.visible){
							boolean started = false;
							RatePopup ratePopup = dialog.panel;
							GameSettings.ensureInstance();
							if(GameSettings.instance.online){
								ratePopup.popupTween.toggle();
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
					// The toggle swaps between its own texture and volumeClose. refreshBounds
					// keeps the hit area matched to the new texture, and bgMusic.refresh applies
					// the new setting.
					game3.setMusicEnabled(!game3.musicEnabled);
					menuGroup.buttons.get(menuGroup.selectedIndex).setSprite(game3.musicEnabled ? assets.settingButtons[menuGroup.selectedIndex] : assets.volumeClose);
					menuGroup.buttons.get(menuGroup.selectedIndex).updateBounds();
					assets.bgMusic.updatePlayback();
					return true;
				case 6:
					state = mainState;
				default:
					return true;
				}
			}
			default:
			break;
		}
		// Reached when no button took the release. Puts both eyes back at rest at full size.
		layoutSprites(virtualSize.width/2, virtualSize.height/2);
		return false;
	}
	private void returnToMenu() {
		// A later MenuScreen starts the antenna tweens only if homeScreenReady is set again.
		if(assets.homeScreenReady){
			assets.homeScreenReady = false;
		}
		game.transitionTo(new GarageScreen(false));
	}
	@Override
	public void onResize(final int width, final int height) {
		virtualSize.refresh();
        batch.setProjectionMatrix(virtualSize.combined);
        final float worldWidthHalfLength = virtualSize.width/2;
        final float worldHeightHalfLength =  virtualSize.height/2;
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
			StageView.align(assets.antennaSprites[i], StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength,220*i-120,i*5+30);
		}
		StageView.align(assets.settingPopUp, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, 0,0);
		StageView.align(menuGroup, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength); 
		layoutSprites(worldWidthHalfLength,worldHeightHalfLength);
		assets.hudView.placePanel(worldWidthHalfLength,worldHeightHalfLength);
		assets.shopView.layout(worldWidthHalfLength,worldHeightHalfLength);
		// Eye tracking origins are read after layoutSprites so that they follow the resized
		// layout.
		sprite1Origin = new Vector2(sprite1.getX(),sprite1.getY());
		sprite2Origin = new Vector2(sprite2.getX(),sprite2.getY());
		// The rest positions that touchDragged measures from move with the layout too.
		sprite1StartX = sprite1.getX();
		sprite1StartY = sprite1.getY();
		sprite2StartX = sprite2.getX();
		sprite2StartY = sprite2.getY();
	}
	private void layoutSprites(final float worldWidthHalfLength,final float worldHeightHalfLength) {
		 sprite1.setSize(assets.eyeBall.getWidth(), assets.eyeBall.getHeight());
		 sprite2.setSize(assets.eyeBall.getWidth(), assets.eyeBall.getHeight());
		StageView.align(sprite1, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, -sprite1Anchor.x,-sprite1Anchor.y);
		StageView.align(sprite2, StageView.Align.CENTER, StageView.Align.CENTER, worldWidthHalfLength,worldHeightHalfLength, -sprite2Anchor.x,-sprite2Anchor.y);
	}

	@Override
	public boolean keyDown(final int keycode) {
		switch (keycode) {
		// ENTER acts the same as the play button.
		case Keys.ENTER:
			returnToMenu();
			break;
		}
		return super.keyDown(keycode);
	}
	@Override
	public void onDispose() {
		// Hides the banner this screen turned on in its constructor.
		BugClimbGame.adBridge.setAdVisible(false);
	}
}
