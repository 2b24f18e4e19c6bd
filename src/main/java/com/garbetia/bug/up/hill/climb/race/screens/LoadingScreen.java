/*
 * Switches the game's per-mode assets before a race. The constructor reads the old load mode,
 * makes the current mode the load mode, unloads the old mode's dirt texture and pack, and has
 * settings.loadAssets work with the shared AssetManager. update then advances that manager each
 * frame until it finishes, builds the ground and opens GameScreen, while draw shows only the logo
 * on a red clear.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.albedor.core.GameScene;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

public final class LoadingScreen extends GameScene{

	GameAssets assets = GameAssets.instance;
	private GameSettings settings;
	private AssetManager assetManager;
	int previousMode;
	int nextMode;
	public LoadingScreen(){
		GameSettings.ensureInstance();
		settings = GameSettings.instance;
		assetManager = assets.assets;
		// previousMode must be read before setLoadMode runs. Read afterwards it would equal
		// nextMode, and the unload calls would target the files of the mode about to be played.
		previousMode = settings.getLoadMode();
		settings.setLoadMode(settings.currentMode);
		nextMode = settings.getLoadMode();
	assets.assets.unload("data/effects/dirt_"+previousMode+".png");
	assets.assets.unload("data/screen/mode_"+previousMode+"/mode_"+previousMode+".pack");
	settings.loadAssets(assetManager);
	virtualSize.update();
	}
	@Override
	public void onPause() {
	}
	@Override
	public void update(float delta) {
		// AssetManager.update loads a slice per frame and returns true once the queue is empty.
		// Only then is the ground built for nextMode and the game screen opened.
		if(assetManager.update()){
			assets.loadGround(nextMode);
			game.transitionTo(new GameScreen());
		}
	}
	@Override
	public boolean back() {
		return false;
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDispose() {
	}

	@Override
	public void onResize(final int width, final int height) {
		// The viewport is refreshed before its combined matrix is given to the batch, so the logo
		// is drawn with the new size.
		virtualSize.refresh();
		 batch.setProjectionMatrix(virtualSize.combined);
		virtualSize.update();
	}

	@Override
	public boolean touchDown(final int pointer) {
		return false;
	}

	@Override
	public boolean touchDragged(final int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(final int pointer) {
		return false;
	}
	@Override
	public void clearInputProcessors() {
		super.clearInputProcessors();
	}
	@Override
	public void draw(final float delta) {
		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		assets.logoSprite .draw(batch);
		batch.end();
	}
	@Override
	public boolean isInputEnabled() {
		return false;
	}
	@Override
	public boolean isVisible() {
		return false;
	}
}
