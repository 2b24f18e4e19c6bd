/*
 * Builds the game's shared bank of fonts, sounds, music, sprites, textures and the coin skeleton
 * out of an AssetManager whose assets must already be loaded. The constructor takes each asset by
 * its path and then calls the private load methods in a fixed order, each of which reads one atlas
 * and fills the public fields and arrays that screens read directly. Sprites drawn in world units
 * go through scaleSprite, which divides their pixel size by 40, while sprites for the screen layer
 * keep their pixel size. GameSettings must exist before the ground set for its current mode is
 * loaded, and loadGround can be called again later for other modes.
 */
package com.garbetia.bug.up.hill.climb.race;

import aurelienribon.tweenengine.TweenManager;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.albedor.layout.StageView;
import com.albedor.audio.FadingMusic;
import com.albedor.audio.SoundEffect;
import com.garbetia.bug.up.hill.climb.race.services.PopupScreen;
import com.garbetia.bug.up.hill.climb.race.services.RatePopup;
import com.garbetia.bug.up.hill.climb.race.popup.CoinShopScreen;
import com.garbetia.bug.up.hill.climb.race.popup.ConfirmDialog;
import com.garbetia.bug.up.hill.climb.race.popup.FeedbackDialog;
import com.garbetia.bug.up.hill.climb.race.popup.FreeCoinsPopup;
import com.garbetia.bug.up.hill.climb.race.popup.WatchAdDialog;

/**
 * Holds public references for the whole game; each load step overwrites fields with new Sprite
 * objects, so anyone holding an old sprite keeps the old one.
 */
public final class GameAssets {
   
   /**
    * These sizes must stay above the arrays that use them, because instance initializers run in
    * textual order; placed below, they would still be 0 and every array sized by them would be
    * empty.
    */
   private int
      modeCount=4,
      carCount=7,
      alertCount=8;
   
   /**
    * Not assigned in this class; it stays null until code elsewhere stores the instance.
    */
   public static GameAssets instance;
   
   /**
    * Indexed by mode, 0 to modeCount-1, and filled only by loadGround for the modes loaded so far,
    * so the slots of other modes stay null.
    */
   public Texture[] dirtTextures=new Texture[modeCount];
   public Sprite[] dirtSprites=new Sprite[modeCount];
   /**
    * One scaled shadow per car, taken from frame n of the "shadow" region in loadShadows.
    */
   public Sprite[] shadowSprites=new Sprite[carCount];
   public Sprite
      homeBg,
      homePlay,
      homeSetting,
      powerOffIcon,
      eyeBall,
      closeEye,
      antennaBall,
      settingHome,
      settingClose,
      volumeClose,
      settingPopUp,
      settingRetry,
      modeBuy,
      modeHead,
      gameBackwardDefault,
      gameBackwardPressed,
      gameForwardDefault,
      gameForwardPressed,
      gameCoinIcon,
      gameFuelBaseBar,
      gameFuelFillBar,
      gameFuelGlassEffect,
      gameFuelIcon,
      gameOverText,
      gamePauseText,
      gameMainMenuDefault,
      gameMainMenuPressed,
      gamePauseDefault,
      gamePausePressed,
      gameResumeDefault,
      gameResumePressed,
      gameRetryDefault,
      gameRetryPressed,
      gamePicFrame,
      gameMGDefault,
      gameMGPressed,
      purchaseBg,
      purchaseRts,
      purchaseRst,
      garageBg,garagePopUp,
      garageText,
      garageTurbo,
      garageSuspension,
      garageTyre,
      garageTurboText,
      garageFlexibilityText,
      garageTyreText,
      garageUpgrade,
      modeTrophyScore,
      modeBg,
      modeStage,
      modeLock;
   public StageView stageView;
   public Sprite gameWorldShadow;
   public TextureAtlas.AtlasSprite
      coinSprite,
      coinRegionSprite,
      fuelRegionSprite;
   public Sprite fuelParticle;
   public CoinShopScreen popupView;
   public Sprite midLeg;
   public ConfirmDialog rateUsDialog;
   
   public Sprite[]  antennaSprites=new Sprite[2],
                    settingButtons=new Sprite[6];
   
   /**
    * The outer length is fixed at carCount, but each inner array is built in loadCars with the
    * frame count of its car, so the rows have different lengths.
    */
   public TextureAtlas.AtlasSprite[][] carAtlasSprites=new TextureAtlas.AtlasSprite[carCount][];
   
   /**
    * purchaseUpgrade and purchaseBuy arrays are filled in loadPurchase; each slot gets its own
    * Sprite, so changing the position of one button leaves the others alone.
    */
   public Sprite[] purchaseUpgradeNormal=new Sprite[2],
                   purchaseUpgradePressed=new Sprite[2],
                   purchaseBuyNormal=new Sprite[3],
                   purchaseBuyPressed=new Sprite[3],
                   garageSpareSprites=new Sprite[3],
                   garageUpgradeShadows = new Sprite[3],
                   purchaseExtraA=new Sprite[2];
   public Sprite[] purchaseExtraB=new Sprite[2];
   
   /**
    * Same shape as carAtlasSprites, but these sprites are scaled to world units, while the atlas
    * sprites keep pixel size.
    */
   public Sprite[][] carSprites=new Sprite[carCount][];
   
   public Sprite[] modeBugs=new Sprite[2];
   
   public Sprite[] modeLevelSprites=new Sprite[modeCount];
   
   public Sprite[] gameAlertSprites=new Sprite[alertCount];
   public Texture[] groundTextures=new Texture[modeCount];
   public TextureRegion[] groundRegions=new TextureRegion[modeCount];
   /**
    * Each row is sized in loadGround by mode: 6 sprites for modes 0 and 1, 3 for modes 2 and 3.
    */
   public Sprite[][] backgroundSprites=new Sprite[modeCount][];
   public Sprite[] midLegOfGhSprites=new Sprite[3];
   
   public AssetManager assets;
   public BitmapFont
      gameFont,
      garageFont,
      reachDistFont,
      purchaseFont,
      buyFont,
      garageUpgradeFont,
      garageUpgradeAmountFont,
      smallFont;
   public SoundEffect
      coinSound,
      clickSound,
      boneCrackSound;
   public FadingMusic
      bgMusic,
      gameWorldMusic;
   public Sprite storeBg,storePlay,storeBack,storeForward,storeBackward,storeRightBg,storeLeftBg,storeText,storeTopBg,storeTotalCoin,storeBuyCoin,storeLock,storeLockUpper,storePurchaseText;
   public AtlasAttachmentLoader coinAttachmentLoader;
   public SkeletonData coinAnimation;
   public Sprite sharePicIcon,shareFbIcon,shareGmailIcon,sharePlusIcon,shareTwitterIcon,shareWhatsappIcon;
   public Sprite ratePopup,rateIcon,rateLater,rateNeed,rateButton,rateUsRate,rateUsClose,rateMask;
   public Texture shotTexture;
   public PolygonSpriteBatch polygonBatch;
   
   /**
    * A single tween manager kept with the assets so every screen can update and share the same
    * tweens.
    */
   public final TweenManager tweenManager = new TweenManager();

   public Sprite loadingText, loadingIcon;
   public Sprite purchaseSprite;
   public RatePopup ratePanel;
   public FeedbackDialog feedbackDialog;
   /**
    * Set to true at the end of loadHome and loadMode, after every sprite of that screen has been
    * created.
    */
   public boolean homeScreenReady;
   public boolean modeScreenReady;
   public Sprite logoSprite;
   public PopupScreen busyOverlay;
   public WatchAdDialog watchAdDialog;
   private FreeCoinsPopup overlayPanel;
   public Sprite notifyBDefault,notifyBPressed,upgradeNotifyText;
   public Sprite gameBonusText,gameDistanceText,gameTotalCoinText,gameAlertText,progressLostText,gameOkIcon;

   /**
    * Every assets.get call below fails if that path was not queued and fully loaded beforehand, so
    * loading must have finished before this constructor runs.
    */
   public GameAssets (AssetManager assetManager) {
            
      assets = assetManager;
      
      //fonts
      gameFont = assetManager.get("data/font/gameScreen_font.fnt",BitmapFont.class);
      garageFont=assetManager.get("data/font/mount_climb_font_garage.fnt",BitmapFont.class);
      reachDistFont=assetManager.get("data/font/reachDistFont.fnt",BitmapFont.class);
      purchaseFont=assetManager.get("data/font/purchaseFont.fnt",BitmapFont.class);
      buyFont=assetManager.get("data/font/buyFont.fnt",BitmapFont.class);
      garageUpgradeFont=assetManager.get("data/font/garageUpgradeFont.fnt",BitmapFont.class);
      garageUpgradeAmountFont=assetManager.get("data/font/garageUpgradeAmountFont.fnt",BitmapFont.class);
      smallFont=assetManager.get("data/font/mount_climb_font_gameWorld.fnt",BitmapFont.class);

      //sounds and music
            coinSound = new SoundEffect(
            assetManager.get("data/sfx/coin.mp3", Sound.class), 0.3f);
      clickSound = new SoundEffect(
            assetManager.get("data/sfx/click.mp3", Sound.class), 1f);
      boneCrackSound = new SoundEffect(
         assetManager.get("data/sfx/boneCrack.mp3", Sound.class), 0.6f);
      bgMusic = new FadingMusic(
            assetManager.get("data/sfx/mcBgMusic.mp3", Music.class), 1f);
      gameWorldMusic=new FadingMusic(
         assetManager.get("data/sfx/mcGWMusic.mp3", Music.class), 0.8f);
            
      // Home and settings sprites come first; loadHome sets homeScreenReady as soon as its sprites
      // exist.
      loadHome();
      loadSettings();

      // Store sprites are taken from the atlas at pixel size with no scaling, as they belong to
      // the screen layout and not to the world.
      TextureAtlas storeAtlas=assets.get("data/screen/stScreen/storeScreen.pack",TextureAtlas.class);
      storeBg = storeAtlas.createSprite("stBg");
      storePlay = storeAtlas.createSprite("stPlay");
      storeBack = storeAtlas.createSprite("back");
      storeForward = storeAtlas.createSprite("forwrd");
      storeBackward = storeAtlas.createSprite("backwrd");
      storeRightBg = storeAtlas.createSprite("stRightBg");
      storeLeftBg = storeAtlas.createSprite("stLeftBg");
      storeText = storeAtlas.createSprite("stText");
      storeTopBg = storeAtlas.createSprite("stTopBg");
      storeTotalCoin = storeAtlas.createSprite("stTotalCoin");
      storeBuyCoin = storeAtlas.createSprite("stBuyCoin");
      storeLock = storeAtlas.createSprite("lock");
      storeLockUpper = storeAtlas.createSprite("lockUpperPart");
      storePurchaseText = storeAtlas.createSprite("purchaseText");
      
      // Each of these load methods reads its own atlas and writes only its own fields, so their
      // order here matters only for the ready flags and for reading order.
      loadCars();
      loadPurchase();
      loadGarage();
      loadMode();
      loadGame();
      loadGameWorld();

      // The attachment loader resolves the skeleton's images from the coin atlas, so this atlas
      // must be loaded before the JSON is read.
      TextureAtlas coinAtlas =assets.get("data/screen/gmWorld/coin/coin.atlas",TextureAtlas.class);
      this.coinAttachmentLoader = new AtlasAttachmentLoader(coinAtlas);
      SkeletonJson animationLoader=new SkeletonJson(this.coinAttachmentLoader);
      // A scale of 1/58 turns the skeleton's pixel coordinates into world units; a bone 58 pixels
      // long becomes 1 unit.
      animationLoader.setScale(1f/58f);
      coinAnimation=animationLoader.readSkeletonData(Gdx.files.internal("data/screen/gmWorld/coin/coin.json"));

      loadShadows();

      TextureAtlas shareAtlas = assets.get(
         "data/screen/gsScreen/sharePopUp/sharePopUp.pack", TextureAtlas.class);
      sharePicIcon = shareAtlas.createSprite("picsharepopUp");
      shareFbIcon = shareAtlas.createSprite("fbicon");
      shareGmailIcon = shareAtlas.createSprite("gmailicon");
      sharePlusIcon = shareAtlas.createSprite("gPlus");
      shareTwitterIcon = shareAtlas.createSprite("ticon");
      shareWhatsappIcon = shareAtlas.createSprite("whatsapp");
      // This must come before loadGround, whose argument reads the mode from GameSettings.instance.
      GameSettings.ensureInstance();
      // Only the ground set of the current mode is loaded now; other modes need their own
      // loadGround call before their slots are used.
      loadGround(GameSettings.instance.getLoadMode());

      TextureAtlas rateAtlas = assets.get("full/rate.pack", TextureAtlas.class);
      ratePopup = rateAtlas.createSprite("popup");
      rateIcon = rateAtlas.createSprite("icon");
      rateLater = rateAtlas.createSprite("later");
      rateNeed = rateAtlas.createSprite("need");
      rateButton = rateAtlas.createSprite("rate");

      TextureAtlas rateUsAtlas = assets.get(
         "full/rateUs.pack", TextureAtlas.class);
      rateUsRate = rateUsAtlas.createSprite("rate");
      rateUsClose = rateUsAtlas.createSprite("close");
      // The mask is sized to 854 by 642 by hand rather than by scaleSprite, so it stays in screen
      // units like the other popup sprites.
      rateMask = new Sprite(assets.get("full/mask.png", Texture.class));
      rateMask.setSize(854f, 642f);
      shotTexture = assets.get("data/shot.jpg", Texture.class);
      shotTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	 // A PolygonSpriteBatch needs an OpenGL context, so this constructor has to run on the render
	 // thread.
	 polygonBatch=new PolygonSpriteBatch();

      TextureAtlas ldAtlas=assetManager.get("data/loading.pack",TextureAtlas.class);
      loadingText = ldAtlas.createSprite("ldtxt");
      loadingIcon = ldAtlas.createSprite("ldicon");

      Texture purchase = assetManager.get("data/screen/purchase.png", Texture.class);
      purchase.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      purchaseSprite = new Sprite(purchase);
   }
   
   /**
    * Loops over shadowSprites.length, which is carCount, so the shadow atlas must hold frames 0 to
    * 6 of "shadow".
    */
   private void loadShadows() {
      TextureAtlas shadow=assets.get("data/shadow/shadow.pack",TextureAtlas.class);
      for(int n=0;n<shadowSprites.length;n++){
         shadowSprites[n]=shadow.createSprite("shadow",n);
         scaleSprite(shadowSprites[n]);
      }
   }
   
   /**
    * For each car n, looks up regions "stCarn" with frame indexes 0 up to its frame count and
    * makes two objects per frame: an AtlasSprite of the region at pixel size and a sprite scaled
    * to world units.
    */
   private void loadCars() {
      TextureAtlas stCar=assets.get("data/screen/stScreen/stCar/stCar.pack",TextureAtlas.class);
      for(int n=0;n<carAtlasSprites.length;n++){
         carAtlasSprites[n]=new TextureAtlas.AtlasSprite[carFrameCount(n)];
         carSprites[n]=new Sprite[carFrameCount(n)];
         for(int i=0;i<carAtlasSprites[n].length;i++){
            // AtlasSprite keeps the region's packing offsets, while createSprite on the next line
            // builds a separate sprite, so scaling it leaves the AtlasSprite untouched.
            carAtlasSprites[n][i]=new TextureAtlas.AtlasSprite(stCar.findRegion("stCar"+n,i));
            carSprites[n][i]=stCar.createSprite("stCar"+n,i);
            scaleSprite(carSprites[n][i]);
         }
      }
   }
   /**
    * Returns the frame count of a car; an index outside 0 to 6 falls through the switch and gives
    * 0, which yields an empty frame array. For example car 5 gives 13 frames, and all seven cars
    * together give 64.
    */
   private static int carFrameCount(int carIndex){
      int frameCount=0;
      switch(carIndex){
         case 0:case 1:
            frameCount=6;
            break;
         case 2:
            frameCount=5;
            break;
         case 3:
            frameCount=10;
            break;
         case 4:
            frameCount=7;
            break;
         case 5:
            frameCount=13;
            break;
         case 6:
            frameCount=17;
            break;
      }
      return frameCount;
   }

   /**
    * The two antenna frames are regions "antenna" 0 and 1; the ready flag is set last, so it is
    * only true once every home sprite has been assigned.
    */
   private void loadHome() {
      TextureAtlas hmAtlas = assets.get(
         "data/screen/hmScreen/homeScreen.pack", TextureAtlas.class);
      homeBg = hmAtlas.createSprite("hmBg");
      homePlay = hmAtlas.createSprite("play");
      homeSetting = hmAtlas.createSprite("setting");
      powerOffIcon = hmAtlas.createSprite("powerOff");
      eyeBall = hmAtlas.createSprite("eyeBall");
      closeEye = hmAtlas.createSprite("closeEye");
      for (int i = 0; i < antennaSprites.length; i++) {
         antennaSprites[i] = hmAtlas.createSprite("antenna", i);
      }
      antennaBall = hmAtlas.createSprite("antennaBall");
      homeScreenReady = true;
   }

   /**
    * Settings buttons are regions "btn0" to "btn5", one per slot of settingButtons.
    */
   private void loadSettings() {
      TextureAtlas setting = assets.get(
         "data/screen/hmScreen/setting/setting.pack", TextureAtlas.class);
      for (int i = 0; i < settingButtons.length; i++) {
         settingButtons[i] = setting.createSprite("btn" + i);
      }
      settingHome = setting.createSprite("home");
      settingClose = setting.createSprite("close");
      volumeClose = setting.createSprite("volumeClose");
      settingPopUp = setting.createSprite("popUp");
      settingRetry = setting.createSprite("retry");
   }

   /**
    * purchaseBg is frame 1 of "bg", purchaseRts frame 0 of "rts" and purchaseRst frame 1 of "rst".
    */
   private void loadPurchase() {
      TextureAtlas purchase=assets.get("data/screen/purchaseView/purchaseView.pack",TextureAtlas.class);
      purchaseBg = purchase.createSprite("bg", 1);
      for(int n=0;n<purchaseUpgradeNormal.length;n++){
         // Frame 0 of "ubtn0" is the normal look and frame 1 the pressed look; the upgrade and buy
         // buttons both use these same two frames.
         purchaseUpgradeNormal[n]=purchase.createSprite("ubtn0",0);
         purchaseUpgradePressed[n]=purchase.createSprite("ubtn0",1);
      }
      for (int n = 0; n < purchaseBuyNormal.length; n++) {
         purchaseBuyNormal[n] = purchase.createSprite("ubtn0", 0);
         purchaseBuyPressed[n] = purchase.createSprite("ubtn0", 1);
      }
      purchaseRts=purchase.createSprite("rts",0);
      purchaseRst=purchase.createSprite("rst",1);
      
   }

   /**
    * All garage sprites stay at pixel size.
    */
   private void loadGarage() {
      TextureAtlas garage=assets.get("data/screen/grScreen/garage.pack",TextureAtlas.class);
      garageBg=garage.createSprite("grBg");
      garageText=garage.createSprite("grText");
      garageTurbo=garage.createSprite("grTurbo");
      garageSuspension=garage.createSprite("grSuspension");
      garageTyre=garage.createSprite("grTyre");
      garageTurboText=garage.createSprite("grTurboText");
      garageFlexibilityText=garage.createSprite("grFlexibilityText");
      garageTyreText=garage.createSprite("grTyreText");
      garagePopUp = garage.createSprite("grPopUp");
      for(int n=0;n<3;n++){
         // The loop bound of 3 matches the length of garageUpgradeShadows; the extra Sprite copy
         // gives each slot its own object.
         garageUpgradeShadows[n]=new Sprite(garage.createSprite("grUpgradeShadow"));
      }
      garageUpgrade=garage.createSprite("grUpgrade");
   }

   /**
    * Level sprites "md0" to "md3" fill modeLevelSprites by mode index, and modeScreenReady is set
    * only after the bug frames exist.
    */
   private void loadMode() {
      TextureAtlas modeScreen=assets.get("data/screen/mdScreen/modeScreen.pack",TextureAtlas.class);
      modeStage=modeScreen.createSprite("mdStage");
      modeBg=modeScreen.createSprite("bg");
      for(int n=0;n<modeCount;n++){
         modeLevelSprites[n]=modeScreen.createSprite("md"+n);
      }
      modeTrophyScore=modeScreen.createSprite("trophyScore");
      modeLock=modeScreen.createSprite("Mdlock");
      modeBuy=modeScreen.createSprite("buy");
      modeHead=modeScreen.createSprite("head");
      for(int n=0;n<modeBugs.length;n++){
         modeBugs[n]=modeScreen.createSprite("bug",n);
      }
      modeScreenReady = true;
   }

   /**
    * Game screen sprites keep their pixel size; the alert sprites come from frames 0 to
    * alertCount-1 of "gsAlert".
    */
   private void loadGame() {
      TextureAtlas gameScreen=assets.get("data/screen/gsScreen/gameScreen.pack",TextureAtlas.class);
      gameBackwardDefault=gameScreen.createSprite("gsBackwardDefault");
      gameBackwardPressed=gameScreen.createSprite("gsBackwardPressed");
      gameForwardDefault=gameScreen.createSprite("gsForwardDefault");
      gameForwardPressed=gameScreen.createSprite("gsForwardPressed");
      gameCoinIcon=gameScreen.createSprite("gsCoinIcon");
      gameFuelBaseBar=gameScreen.createSprite("gsFuelBaseBar");
      gameFuelFillBar=gameScreen.createSprite("gsFuelFillBar");
      gameFuelGlassEffect=gameScreen.createSprite("gsFuelGlassEff");
      gameFuelIcon=gameScreen.createSprite("gsFuelIcon");
      gameOverText=gameScreen.createSprite("gsGameOverText");
      gamePauseText=gameScreen.createSprite("gsPauseText");
      gameMainMenuDefault=gameScreen.createSprite("gsMainMenuDefault");
      gameMainMenuPressed=gameScreen.createSprite("gsMainMenuPressed");
      gamePauseDefault=gameScreen.createSprite("gsPauseDefault");
      gamePausePressed=gameScreen.createSprite("gsPausePressed");
      gameResumeDefault=gameScreen.createSprite("gsResumeDefault");
      gameResumePressed=gameScreen.createSprite("gsResumePressed");
      gameRetryDefault=gameScreen.createSprite("gsRetryDefault");
      gameRetryPressed=gameScreen.createSprite("gsRetryPressed");
      gameMGDefault=gameScreen.createSprite("gsMGDefault");
      gameMGPressed=gameScreen.createSprite("gsMGPressed");
      notifyBDefault=gameScreen.createSprite("notifyBDefault");
      notifyBPressed=gameScreen.createSprite("notifyBPressed");
      upgradeNotifyText=gameScreen.createSprite("gsUpgradeNotifyText");
      gameDistanceText = gameScreen.createSprite("distance");
      gameBonusText = gameScreen.createSprite("bonus");
      gameTotalCoinText = gameScreen.createSprite("totalCoin");
      gamePicFrame = gameScreen.createSprite("picFrame");
      gameAlertText = gameScreen.createSprite("alertText");
      progressLostText = gameScreen.createSprite("progressLostText");
      gameOkIcon = gameScreen.createSprite("ok");
      for(int i=0;i<alertCount;i++){
         gameAlertSprites[i]=gameScreen.createSprite("gsAlert",i);
      }
   }

   /**
    * Unlike the screen loaders, almost everything here is scaled to world units; gameWorldShadow
    * is the one sprite that keeps pixel size.
    */
   private void loadGameWorld() {
      TextureAtlas gameWorldScreen=assets.get("data/screen/gmWorld/gameWorld.pack",TextureAtlas.class);
      midLeg=gameWorldScreen.createSprite("midLeg");
      scaleSprite(midLeg);
      for(int n=0;n<midLegOfGhSprites.length;n++){
         midLegOfGhSprites[n]=gameWorldScreen.createSprite("midLegOfGh",n);
         scaleSprite(midLegOfGhSprites[n]);
      }
      fuelRegionSprite=new TextureAtlas.AtlasSprite(gameWorldScreen.findRegion("fuel"));
      scaleSprite(fuelRegionSprite);
      fuelParticle=gameWorldScreen.createSprite("fuelParticle");
      scaleSprite(fuelParticle);
      // coinRegionSprite holds coin frame 0 at pixel size, and coinSprite is a copy of it that is
      // then scaled, so the two differ only in size and origin.
      coinRegionSprite=new TextureAtlas.AtlasSprite(gameWorldScreen.findRegion("coin",0));
      coinSprite=new TextureAtlas.AtlasSprite(coinRegionSprite);
      scaleSprite(coinSprite);
      gameWorldShadow =gameWorldScreen.createSprite("shadow");
   }
   
   /**
    * Loads the ground, dirt and background set for one mode. mod must be 0..3, because every array
    * indexed here has length modeCount. Calling it again for the same mode replaces that mode's
    * sprites with new ones.
    */
   public final void loadGround(int mod){
     // Both ground and dirt textures are named by mode number, e.g. mode 2 reads ground_2.png and
     // dirt_2.png and then the mode_2.pack atlas.
     groundTextures[mod]= assets.get("data/screen/texture/ground_"+mod+".png",
        Texture.class);
     // Repeat on the horizontal axis lets the ground tile along an endless track, while
     // ClampToEdge keeps the vertical edge from wrapping around.
     groundTextures[mod].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
     groundTextures[mod].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      groundRegions[mod]=new TextureRegion(groundTextures[mod]);

     dirtTextures[mod] = assets.get("data/effects/dirt_" + mod + ".png",
        Texture.class);
      dirtTextures[mod].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      dirtSprites[mod] = new Sprite(dirtTextures[mod]);

      // count stays 0 for a mode outside 0 to 3, but by then the arrays indexed by mod would
      // already have thrown.
      int count=0;
      switch(mod){
         case 0:
         case 1:
            count=6;
            break;
         case 2:
         case 3:
            count=3;
            break;
      }
            
      backgroundSprites[mod]=new Sprite[count];
      TextureAtlas modeAtlas=assets.get("data/screen/mode_"+mod+"/mode_"+mod+".pack",TextureAtlas.class);
      for(int n=0;n<backgroundSprites[mod].length;n++){
         backgroundSprites[mod][n]=modeAtlas.createSprite("bg"+mod,n);
         // Only the first background layer is scaled to world units; the other layers keep their
         // pixel size.
         if(n==0)
            scaleSprite(backgroundSprites[mod][n]);
      }
   }

   /**
    * Converts pixels to world units at 40 pixels per unit and centres the origin, e.g. a 200 by 80
    * sprite becomes 5 by 2 with origin 2.5, 1.
    */
   private static void scaleSprite(Sprite sprite){
      sprite.setSize(sprite.getWidth() / 40f, sprite.getHeight() / 40f);
      sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
   }

   /**
    * Dividing the region's pixel size by 80 gives half the size that scaleSprite sets, so the
    * origin falls at the centre of a sprite scaled by 40: a 200 pixel wide region gets an origin x
    * of 2.5.
    */
   public static void setRegionOrigin (Sprite sprite) {
      sprite.setOrigin(sprite.getRegionWidth() / 80f,
         sprite.getRegionHeight() / 80f);
   }

   /**
    * Lazy accessor -- allocates on first use.
    */
   public final FreeCoinsPopup getOverlayPanel () {
      // The panel is not built in the constructor; the first call creates it and every later call
      // returns that same object.
      if (overlayPanel == null) overlayPanel = new FreeCoinsPopup();
      return overlayPanel;
   }
}
