/*
 * Holds the player's progress and options in one lazily created instance, reached through the
 * static field after ensureInstance. The private constructor reads every value from Prefs under
 * the BugClimb name, with defaults that leave only mode 0 and car 0 unlocked. Each setter writes
 * its new value back at once, keeping memory and storage in step. Sizes are fixed at 4 modes, 7
 * cars and 3 upgrades per car, and the price and cost tables use the same indices. The load mode
 * picks which ground, dirt and atlas files loadAssets queues.
 */
package com.garbetia.bug.up.hill.climb.race;

import com.albedor.core.AudioSettings;
import com.albedor.core.HudText;
import com.albedor.core.Prefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbetia.bug.up.hill.climb.race.services.AdController;

public final class GameSettings {

	public static final String GAME_PREF_NAME = "BugClimb";
	public static final String MISSING_MSG = "Come and drive today. Missing You !!! ";
	public static final int FIRST_DAY = 1;
	/**
	 * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
	 */
	public static final long DAY_DIFF = 24L * 3600000L;
	public static final String GAME_ID = "bc";
	public static GameSettings instance;
	public static final int NOTIF_ID = 191720;
	public final String gameId;
	public final String imageExtension;
	private final int modeCount;
	private final int carCount;
	private final int upgradeCount;
	public long[] maxDistances;
	public boolean[] carLocked;
	public boolean[] modeLocked;
	public boolean[] carUnlockNotify;
	public boolean[] modeUnlockNotify;
	/**
	 * For each mode, slot 0 is the latest run and slot 1 the one before; see recordDistance.
	 */
	public long[][] lastDistances;
	public long totalCoins;

	/**
	 * Price tables by index, with 0 for the starter entries; for example, car 3 costs 35000.
	 */
	public long[] modePrices;
	public long[] carPrices;
	public boolean musicEnabled;
	public boolean removeAds;
	public int currentCar;
	public int currentMode;
	public SettingsListener listener;
	public HudText fpsText;
	public int modeToNotify;
	public int carToNotify;
	public boolean carUpgradeNotify;
	public boolean ratingSkipped;
	public int completionCount;
	private int loadMode;
	private boolean rated;

	/**
	 * Rows are the 7 cars and columns the 3 upgrade types; read through getUpgradeCost.
	 */
	private int[][] upgradeCosts;
	public int[][] upgradeLevels;
	public boolean online;
	public AdController adController;

	private float volume;

	private GameSettings() {
		this.online = false;
		this.adController = new AdController();
		this.modeUnlockNotify = new boolean[4];
		this.carUnlockNotify = new boolean[7];
		this.carPrices = new long[]{0, 10000, 20000, 35000, 50000, 75000, 100000};
		this.modePrices = new long[]{0, 25000, 55000, 80000};
		this.modeCount = 4;
		this.carCount = 7;
		this.upgradeCount = 3;
		this.upgradeCosts = new int[][]{{6, 6, 7}, {5, 7, 7}, {5, 5, 5}, {5, 8, 6},
			{7, 9, 7}, {6, 8, 5}, {5, 7, 5}};
		this.maxDistances = new long[this.modeCount];
		this.modeLocked = new boolean[this.modeCount];
		this.carLocked = new boolean[this.carCount];
		this.totalCoins = 0;
		this.gameId = GAME_ID;
		this.imageExtension = ".png";
		this.upgradeLevels = new int[this.carCount][this.upgradeCount];

		this.lastDistances = new long[this.modeCount][2];

		// Prefs is constructed with the game's preference name before any read; the instance
		// itself is not kept.
		new Prefs(GAME_PREF_NAME);

		// Keys join the indices with no separator, so car 1 upgrade 2 gives NO_OF_UPGRADES_12.
		// Every index here is a single digit, so keys never collide. Levels default to 1.
		for (int i = 0; i < this.upgradeLevels.length; ++i) {
			for (int j = 0; j < this.upgradeLevels[i].length; ++j) {
				this.upgradeLevels[i][j] = Prefs.getInt("NO_OF_UPGRADES_" + i + j, 1);
			}
		}
		// Modes default to locked except mode 0; cars use the opposite test because carLocked
		// defaults to true for every car but 0.
		for (int i = 0; i < this.modeLocked.length; ++i) {
			this.modeLocked[i] = Prefs.getBoolean("MODE_LOCKED_" + i, i == 0);
		}
		for (int i = 0; i < this.carLocked.length; ++i) {
			this.carLocked[i] = Prefs.getBoolean("CAR_LOCKED" + i, i != 0);
		}
		this.modeToNotify = Prefs.getInt("MODE_TO_NOTIFY", -1);
		this.carToNotify = Prefs.getInt("CAR_TO_NOTIFY", -1);
		for (int i = 0; i < this.modeCount; ++i) {
			this.modeUnlockNotify[i] = Prefs.getBoolean("MODE_UNLOCK_NOTIFY" + i, i == 0);
		}
		for (int i = 0; i < this.carCount; ++i) {
			this.carUnlockNotify[i] = Prefs.getBoolean("CAR_UNLOCK_NOTIFY" + i, i == 0);
		}
		this.carUpgradeNotify = Prefs.getBoolean("CAR_UPGRADE_NOTIFY", false);
		for (int i = 0; i < this.modeCount; ++i) {
			for (int j = 0; j < 2; ++j) {
				this.lastDistances[i][j] = Prefs.getLong("CAR_LAST_DIST_" + i + j, 0);
			}
		}
		this.totalCoins = Prefs.getLong("TOTAL_COINS_COLLECTED", 0);
		for (int i = 0; i < this.maxDistances.length; ++i) {
			this.maxDistances[i] = Prefs.getLong("MAX_DISTANCE_COVERED_" + i, 0);
		}
		// The setters write the values back at once, so defaults are stored on first launch.
		setCurrentMode(Prefs.getInt("CURRENT_MODE", 0));

		setCurrentCar(Prefs.getInt("CURRENT_CAR", 0));

		setLoadMode(Prefs.getInt("LOAD_MODE", 0));
		this.volume = Prefs.getFloat("VOLUME_LEVEL");
		AudioSettings.volume = this.volume;

		this.musicEnabled = Prefs.getBoolean("CAN_PLAY_MUSIC", true);

		this.rated = Prefs.getBoolean("RATED", false);
		this.completionCount = Prefs.getInt("NO_OF_COMPLETION", 0);
		this.removeAds = Prefs.getBoolean("REMOVE_ADS", false);
		Gdx.app.log("GWAD", "GAME init this.removeAds " + this.removeAds);
	}

	/**
	 * Creates the shared instance on the first call only; later calls keep the loaded state.
	 */
	public static void ensureInstance() {
		if (instance == null) {
			instance = new GameSettings();
		}
	}

	/**
	 * Persists at once, so the constructor reads REMOVE_ADS back as true on the next launch.
	 */
	public final void disableAds() {
		this.removeAds = true;
		Prefs.putBoolean("REMOVE_ADS", this.removeAds);
		Gdx.app.log("GWAD", "this.removeAds " + this.removeAds);
	}

	public final int getUpgradeLevel(int car, int upgrade) {
		return this.upgradeLevels[car][upgrade];
	}

	public final boolean isModeUnlocked(int mode) {
		return !this.modeLocked[mode];
	}

	public final void setCurrentCar(int car) {
		this.currentCar = car;
		Prefs.putInt("CURRENT_CAR", this.currentCar);
	}

	public final void setCurrentMode(int mode) {
		this.currentMode = mode;
		Prefs.putInt("CURRENT_MODE", this.currentMode);
	}

	public final void addCoins(long coins) {
		this.totalCoins += coins;

		Prefs.putLong("TOTAL_COINS_COLLECTED", this.totalCoins);
	}

	public final void spendCoins(long coins) {
		this.totalCoins -= coins;
		Prefs.putLong("TOTAL_COINS_COLLECTED", this.totalCoins);
	}

	/**
	 * True when the balance covers the cost exactly or more: with 500 coins, a cost of 500 leaves
	 * 0 and gives true, while 501 leaves -1 and gives false.
	 */
	public final boolean canAfford(long coins) {

		return this.totalCoins - coins >= 0;
	}

	/**
	 * One flag drives both music and sound effects.
	 */
	public final void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
		AudioSettings.musicOn = this.musicEnabled;
		AudioSettings.soundOn = this.musicEnabled;
		Prefs.putBoolean("CAN_PLAY_MUSIC", this.musicEnabled);
	}

	public final boolean shouldShowRating() {
		// Requires online (refreshed by GameAdService), no rating yet and no skip, where the skip
		// is not persisted. It then counts the true entries of modeLocked and returns true when
		// more than 2 are set.
		if (this.online && !this.rated) {
			if (!this.ratingSkipped) {
				int unlockedModes = 0;
				for (int i = 0; i < this.modeCount; ++i) {
					if (this.modeLocked[i]) {
						++unlockedModes;
					}
				}
				if (unlockedModes > 2) return true;
			}
		}
		return false;
	}

	public final void markRated() {
		this.rated = true;
		Prefs.putBoolean("RATED", this.rated);
	}

	public final void incrementCompletions() {
		this.completionCount++;
		Prefs.putInt("NO_OF_COMPLETION", this.completionCount);
	}

	/**
	 * The first index runs over the 7 rows and the second over the 3 columns; for example, (1, 2)
	 * gives 7.
	 */
	public final int getUpgradeCost(int upgrade, int type) {

		return this.upgradeCosts[upgrade][type];
	}

	public final void setCarUpgradeNotify(boolean carUpgradeNotify) {
		this.carUpgradeNotify = carUpgradeNotify;
		Prefs.putBoolean("CAR_UPGRADE_NOTIFY", this.carUpgradeNotify);
	}

	/**
	 * Keeps the two latest runs: [0,0] recording 120 gives [120,0], then 90 gives [90,120]. Slot 1
	 * is only overwritten while slot 0 is nonzero.
	 */
	public final void recordDistance(int mode, long distance) {
		if (this.lastDistances[mode][0] != 0) {
			this.lastDistances[mode][1] = this.lastDistances[mode][0];
		}
		this.lastDistances[mode][0] = distance;

		for (int i = 0; i < 2; ++i) {
			Prefs.putLong("CAR_LAST_DIST_" + mode + i, this.lastDistances[mode][i]);
		}
	}

	public final void setLoadMode(int loadMode) {
		this.loadMode = loadMode;
		Prefs.putInt( "LOAD_MODE", this.loadMode);
	}

	/**
	 * Reads the stored value and uses the field only as a fallback.
	 */
	public final int getLoadMode() {

		return Prefs.getInt( "LOAD_MODE", this.loadMode);
	}

	/**
	 * Only queues the files, which load when the AssetManager is updated or finished. For example,
	 * load mode 2 queues ground_2.png, dirt_2.png and mode_2/mode_2.pack.
	 */
	public final void loadAssets(AssetManager assetManager) {
		assetManager.load("data/screen/texture/ground_" + this.loadMode + ".png", Texture.class);
		assetManager.load("data/effects/dirt_" + this.loadMode + ".png", Texture.class);
		assetManager.load("data/screen/mode_" + this.loadMode + "/mode_" + this.loadMode + ".pack", TextureAtlas.class);
	}

	public interface SettingsListener {


	}
}
