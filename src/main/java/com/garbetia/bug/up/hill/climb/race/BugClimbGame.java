/*
 * Main game class: it stores the PlatformHandler in a static field so game code can reach platform
 * services. It also creates the shared SpriteBatch before the base class starts, and returns the
 * loading screen as the first scene.
 */
package com.garbetia.bug.up.hill.climb.race;

import com.albedor.core.BaseGame;
import com.albedor.core.GameScene;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garbetia.bug.up.hill.climb.race.services.DefaultPlatformHandler;
import com.garbetia.bug.up.hill.climb.race.services.PlatformHandler;
import com.garbetia.bug.up.hill.climb.race.screens.LoadingScreen2;

public final class  BugClimbGame extends BaseGame {
	public static PlatformHandler adBridge;
	private GameScene currentScreen;

	public BugClimbGame() {
		// Without an injected handler, a DefaultPlatformHandler is used.
		this(new DefaultPlatformHandler());
	}

	public BugClimbGame(PlatformHandler adBridge) {
		BugClimbGame.adBridge = adBridge;
	}

	@Override public final GameScene createStartScreen() {
		this.currentScreen = new LoadingScreen2();
		return this.currentScreen;
	}

	@Override public final void create() {
		GameScene.batch = new SpriteBatch();
		super.create();
	}
}
