/*
 * Boots the game. The constructor links the shared settings and ad controller, starts the ad
 * loaders, queues every asset on a libGDX AssetManager, and builds a splash logo and loading bar
 * from an atlas read at once. Each update call lets the manager load more, and draw shows the logo
 * with the bar at the manager's progress. When update reports the queue finished, tween accessors
 * are registered and the shared GameAssets singleton and its popups are built from the loaded
 * assets. The game then moves to MenuScreen; later screens such as GarageScreen read
 * GameAssets.instance.
 */
package com.garbetia.bug.up.hill.climb.race.screens;

import com.engine.ads.AdConfig;
import com.engine.ads.AdLoader;
import com.engine.ads.AdManager;
import com.engine.ads.AdProvider;
import com.engine.ads.units.BannerAd;
import com.engine.ads.units.BannerAd$1;
import com.engine.ads.units.FullscreenAd;
import com.engine.ads.units.FullscreenAd$1;
import com.engine.ads.units.IconAd;
import com.engine.ads.units.IconAd$1;
import com.engine.ads.units.MoreGamesAd;
import com.engine.ads.units.MoreGamesAd$1;
import com.albedor.booster.BoosterTimer;
import com.albedor.booster.BoosterWidget;
import com.albedor.geom.Dimension;
import com.albedor.layout.StageView;
import com.albedor.core.GameScene;
import com.albedor.core.HudText;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.albedor.core.Widget;
import com.b.h.a.SpriteSlide;
import com.engine.util.Scaler;
import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.garbetia.bug.up.hill.climb.race.BugClimbGame;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;
import com.garbetia.bug.up.hill.climb.race.services.AdController;
import com.garbetia.bug.up.hill.climb.race.services.PlatformHandler;
import com.garbetia.bug.up.hill.climb.race.services.PopupScreen;
import com.garbetia.bug.up.hill.climb.race.services.PurchaseManager;
import com.garbetia.bug.up.hill.climb.race.services.RatePopup;
import com.garbetia.bug.up.hill.climb.race.popup.CoinShopScreen;
import com.garbetia.bug.up.hill.climb.race.popup.ConfirmDialog;
import com.garbetia.bug.up.hill.climb.race.popup.FeedbackDialog;
import com.garbetia.bug.up.hill.climb.race.popup.WatchAdDialog;
import com.garbetia.bug.up.hill.climb.race.accessors.ActorAccessor;
import com.garbetia.bug.up.hill.climb.race.accessors.PositionAccessor;
import com.garbetia.bug.up.hill.climb.race.accessors.SpriteAccessor;
import com.garbetia.bug.up.hill.climb.race.accessors.Vector2Accessor;

public final class LoadingScreen2 extends GameScene {
    /**
     * Drawn each frame with the manager's progress as its fill amount.
     */
    private SpriteSlide loadingBar;
    private Sprite logoSprite;

    /**
     * Only queued in the constructor; loading happens incrementally in update, and the finished
     * manager is handed to GameAssets.
     */
    private AssetManager assets;
    /**
     * Stored into GameAssets.stageView once loading completes.
     */
    private StageView layout = new StageView();

    public LoadingScreen2() {
        // ensureInstance precedes each read of GameSettings.instance so that the read never finds
        // it unset.
        GameSettings.ensureInstance();
        GameSettings.ensureInstance();
        AdController adController = GameSettings.instance.adController;
        GameSettings.ensureInstance();
        adController.settings = GameSettings.instance;
        BugClimbGame.adBridge.startSession();
        GameSettings.ensureInstance();
        // The HUD text is anchored at 240, 650.
        GameSettings.instance.fpsText = new HudText(new Vector2(240.0f, 650.0f));
        PurchaseManager.instance = new PurchaseManager();
        BoosterTimer.logEnabled = false;
        BoosterTimer.verboseLog = false;

        PlatformHandler handler = BugClimbGame.adBridge;
        // The widget receives its message text and the platform handler taken from
        // BugClimbGame.adBridge.
        BoosterWidget.instance = new BoosterWidget("Come and drive today. Missing You !!! ", handler);

        // init has to run before getInstance, since every ad unit below is read from the instance
        // it sets up.
        AdManager.init(BugClimbGame.adBridge, "bc");
        AdManager manager = AdManager.getInstance();

        // The banner loader is started only on desktop. Each unit gets its own AdLoader built with
        // the manager's shared scaler, plus a callback object bound to that unit.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            
            BannerAd bannerAd = manager.bannerAd;
            Scaler scale = manager.scaler;
            
            bannerAd.loader = new AdLoader(scale);
            bannerAd.loader.load(AdProvider.AdSource.GBBanner, new BannerAd$1(bannerAd));
        }

        IconAd iconAd = manager.iconAd;
        Scaler scale = manager.scaler;
        
        iconAd.loader = new AdLoader(scale);
        iconAd.loader.load(AdProvider.AdSource.GBIcon, new IconAd$1(iconAd));

        MoreGamesAd moreGamesAd = manager.moreGamesAd;
        Scaler scale_0 = manager.scaler;
        
        moreGamesAd.loader = new AdLoader(scale_0);
        moreGamesAd.loader.load(AdProvider.AdSource.GBMore, new MoreGamesAd$1(moreGamesAd));

        FullscreenAd fullscreenAd = manager.fullscreenAd;
        Scaler scale_1 = manager.scaler;
       
        fullscreenAd.loader = new AdLoader(scale_1);
        fullscreenAd.loader.load(AdProvider.AdSource.GBFull, new FullscreenAd$1(fullscreenAd));

        // Sets the static AdConfig offset to 110 before any screen lays out ads.
        AdConfig.offset = 110.0f;
        GameSettings.ensureInstance();
        // With removeAds set, only the more-games unit is removed here.
        if (GameSettings.instance.removeAds) {
            AdManager.getInstance().moreGamesAd.remove();
        }

        // AssetManager.load only queues entries; nothing is read from disk until update calls
        // assets.update().
        assets = new AssetManager();
        assets.load("data/loading.pack", TextureAtlas.class);
        assets.load("data/font/mount_climb_font_garage.fnt", BitmapFont.class);
        assets.load("data/font/mount_climb_font_gameWorld.fnt", BitmapFont.class);
        assets.load("data/font/reachDistFont.fnt", BitmapFont.class);
        assets.load("data/font/purchaseFont.fnt", BitmapFont.class);
        assets.load("data/font/buyFont.fnt", BitmapFont.class);
        assets.load("data/font/gameScreen_font.fnt", BitmapFont.class);
        assets.load("data/font/garageUpgradeFont.fnt", BitmapFont.class);
        assets.load("data/font/garageUpgradeAmountFont.fnt", BitmapFont.class);

        GameSettings.ensureInstance();
        // The same manager goes to GameSettings.loadAssets, between the fonts and the screen
        // atlases.
        GameSettings.instance.loadAssets(assets);

        assets.load("data/screen/purchase.png", Texture.class);
        assets.load("data/screen/hmScreen/homeScreen.pack", TextureAtlas.class);
        assets.load("data/screen/hmScreen/setting/setting.pack", TextureAtlas.class);
        assets.load("data/screen/stScreen/storeScreen.pack", TextureAtlas.class);
        assets.load("data/screen/stScreen/stCar/stCar.pack", TextureAtlas.class);
        assets.load("data/screen/purchaseView/purchaseView.pack", TextureAtlas.class);
        assets.load("data/screen/grScreen/garage.pack", TextureAtlas.class);
        assets.load("data/screen/mdScreen/modeScreen.pack", TextureAtlas.class);
        assets.load("data/screen/gsScreen/gameScreen.pack", TextureAtlas.class);
        assets.load("data/screen/gmWorld/gameWorld.pack", TextureAtlas.class);
        assets.load("full/rate.pack", TextureAtlas.class);
        assets.load("full/rateUs.pack", TextureAtlas.class);
        assets.load("full/mask.png", Texture.class);
        assets.load("data/screen/gmWorld/coin/coin.atlas", TextureAtlas.class);
        assets.load("data/shadow/shadow.pack", TextureAtlas.class);
        assets.load("data/shot.jpg", Texture.class);
        assets.load("data/screen/gsScreen/sharePopUp/sharePopUp.pack", TextureAtlas.class);
        assets.load("data/sfx/coin.mp3", Sound.class);
        assets.load("data/sfx/click.mp3", Sound.class);
        assets.load("data/sfx/boneCrack.mp3", Sound.class);
        assets.load("data/sfx/mcBgMusic.mp3", Music.class);
        assets.load("data/sfx/mcGWMusic.mp3", Music.class);
        // The splash atlas is read synchronously outside the manager, because draw needs the logo
        // and bar from the first frame while the manager is still loading.
        TextureAtlas splashAtlas = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));
        logoSprite = splashAtlas.createSprite("logo");
        loadingBar = new SpriteSlide(splashAtlas.createSprite("loadingBase"), splashAtlas.createSprite("loadingFill"), (byte) 0);
        // virtualSize must be set before onResize, which reads it to center the logo and bar.
        virtualSize = new Dimension(854.0f, 642.0f);
        onResize(0, 0);
    }

    @Override
    public final boolean back() {
        // Back on the loading screen exits the application.
        Gdx.app.exit();
        return true;
    }

    @Override
    public final void update(float delta) {
        // assets.update() loads a little more on each call and returns true only when the whole
        // queue is loaded. Until then, update does nothing else.
        if (assets.update()) {
            // register the accessors used for animations
            Tween.setWaypointsLimit(1);
            Tween.setCombinedAttributesLimit(2);
            // Registering accessors lets Tween.to act on these classes; for example,
            // GarageScreen's Sprite rotation tweens use SpriteAccessor.
            Tween.registerAccessor(Widget.class, new Vector2Accessor());
            Tween.registerAccessor(ImageButton.class, new ActorAccessor());
            Tween.registerAccessor(Label.class, new PositionAccessor());
            Tween.registerAccessor(Sprite.class, new SpriteAccessor());

            // GameAssets is built from the finished manager. Every line below reads or fills this
            // new instance, so it must come first.
            GameAssets.instance = new GameAssets(assets);

            GameAssets.instance.stageView = layout;

            GameAssets instance = GameAssets.instance;            
            // An existing ratePanel is reused; a new one is created only when it is null.
            if (instance.ratePanel == null) instance.ratePanel = new RatePopup();
            // The feedback dialog is built around the rate panel, whether reused or new.
            instance.feedbackDialog = new FeedbackDialog(instance.ratePanel);
            
            GameAssets.instance.busyOverlay = new PopupScreen();
            GameAssets.instance.watchAdDialog = new WatchAdDialog();
            GameAssets.instance.popupView = new CoinShopScreen();
            GameAssets.instance.rateUsDialog = new ConfirmDialog();
            
            GameAssets.instance.logoSprite = logoSprite;
    
            GameSettings.ensureInstance();
            GameSettings.instance.adController.showBanner(false, "");
            // transitionTime is set before transitionTo so the move to MenuScreen takes 0.5.
            game.transitionTime = 0.5f;
            game.transitionTo(new MenuScreen());
        }
    }

    @Override
    public final void draw(float delta) {
        batch.begin();
        logoSprite.draw(batch);
        // getProgress gives the loaded fraction of the queue, from 0 to 1.
        loadingBar.draw(batch, assets.getProgress());
        batch.end();
    }

    @Override
    public final boolean touchDown(int pointer) {
        // Touch input is ignored while loading.
        return false;
    }

    @Override
    public final boolean touchDragged(int pointer) {
        return false;
    }

    @Override
    public final boolean touchUp(int pointer) {
        return false;
    }

    @Override
    public final void onResize(int width, int height) {
        // The projection matrix is set here rather than in draw, so it only changes when the
        // layout is recomputed.
        virtualSize.refresh();
        float centerX = virtualSize.width / 2.0f;
        float centerY = virtualSize.height / 2.0f;
        StageView.align(logoSprite, StageView.Align.CENTER, StageView.Align.CENTER, centerX, centerY, 0, 0);
        loadingBar.setPosition(StageView.resolve(StageView.Align.CENTER, centerX, centerX, 0 - loadingBar.getWidth() / 2.0f), StageView.resolve(StageView.Align.BOTTOM, centerY, centerY, 100 - loadingBar.getHeight() / 2.0f));
        batch.setProjectionMatrix(virtualSize.combined);
        super.onResize(width, height);
    }
}
