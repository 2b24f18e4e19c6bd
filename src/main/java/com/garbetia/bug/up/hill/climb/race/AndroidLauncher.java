/*
 * Hosts the libGDX game inside a full-screen Android activity and wraps it with ad views, ad
 * networks and analytics. onCreate stacks the game view and, unless saved settings remove ads,
 * AdMob banners with fallback ids, Facebook-backed banners and a native full-screen ad, an AdMob
 * interstitial and a GB full-screen manager; Chartboost, Unity Ads and a +1 button are set up
 * either way. Show requests cascade: showInterstitial tries Chartboost, then showFullAd tries the
 * native ad, then AdMob or GB. The static closeGame flag is read by the full-screen ad callbacks,
 * so closing or failing an ad while it is set exits the app.
 */
package com.garbetia.bug.up.hill.climb.race;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.ads.b;
import com.flurry.android.FlurryAgent;
import com.gamewallet.android.GBANDFullAdActivity;
import com.gamewallet.android.GBAdCache;
import com.gamewallet.android.GBAdCache$1;
import com.gamewallet.android.GBConfig;
import com.gamewallet.android.GBFullManager;
import com.gamewallet.fb.FBNativeFullAdActivity;
import com.gamewallet.fb.FbBannerAd;
import com.gamewallet.fb.FbFullAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Map;

public class AndroidLauncher extends AndroidApplication {

    /**
     * Banner unit id swapped in by the failure listeners when a banner built with admobBannerId
     * fails to load.
     */
    private final String admobFallbackBannerId = "YOUR_ADMOB_FALLBACK_BANNER_ID";

    private final String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    private final String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";

    private final String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
    private final String chartboostSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private final String flurryApiKey = "YOUR_FLURRY_API_KEY";

    private final String fbBannerFullId = "YOUR_FB_BANNER_FULL_PLACEMENT_ID";
    private final String fbBannerHalfId = "YOUR_FB_BANNER_HALF_PLACEMENT_ID";
    private final String fbNativeFullAdId = "YOUR_FB_NATIVE_FULL_PLACEMENT_ID";

    private final String unityGameId = "YOUR_UNITY_GAME_ID";

    AndroidApplicationConfiguration appConfig;

    /**
     * Instance field, so the one-time Chartboost caching in onStart runs once per activity
     * instance, not once per start.
     */
    private boolean chartboostStarted;

    /**
     * Request code handed to the +1 button each time it is initialized in onResume.
     */
    private final int plusOneRequestCode = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so the title and fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        // The ad service is built before the game because the game receives it in its constructor.
        adManager = new GameAdService(this);

        appConfig = new AndroidApplicationConfiguration();
        appConfig.useWakelock = true;
        View gameView = initializeForView(new BugClimbGame(adManager), appConfig);

        layout.addView(gameView);

        // The settings singleton is created first so removeAds can be read from it.
        GameSettings.ensureInstance();
        this.adManager.removeAds = GameSettings.instance.removeAds;


        // Clears any exit request left in the static flag, so ad callbacks don't end a fresh
        // session.
        setCloseGame(false);

    // Every ad view and full-screen ad below is built only inside this branch; the hideAds call at
    // its end leaves all banners hidden until shown.
    if (!adManager.removeAds) {
        bottomCenterBanner = createAdView(false, admobBannerId);
        bottomCenterBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failing banner is captured before the field is overwritten so it can be
                // swapped out and destroyed; the fallback gets no listener, so a failing fallback
                // is not replaced again.
                AdView failed = bottomCenterBanner;
                bottomCenterBanner = createAdView(false, admobFallbackBannerId);
                replaceBanner(failed, bottomCenterBanner);
                super.onAdFailedToLoad(errorCode);
            }
        });
        bottomRightBanner = createAdView(true, admobBannerId);
        bottomRightBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdView failed = bottomRightBanner;
                bottomRightBanner = createAdView(true, admobFallbackBannerId);
                replaceBanner(failed, bottomRightBanner);
                super.onAdFailedToLoad(errorCode);
            }
        });
        // The right banner uses LARGE_BANNER and the center one BANNER; the center one is added
        // last, so it draws above the right one where they overlap.
        RelativeLayout.LayoutParams rightBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightBannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(bottomRightBanner, rightBannerParams);

        RelativeLayout.LayoutParams centerBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        centerBannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(bottomCenterBanner, centerBannerParams);


        fbNativeFullAd = new FbFullAd(this, fbNativeFullAdId);
        fbNativeFullAd.listener = new FbFullAd.FbFullAdListener() {
            // On a load error the app only exits if closing was requested; otherwise showFullAd
            // simply sees the ad as not loaded and moves on.
            @Override
            public void onError(b error) {
                if (closeGame) {
                    Gdx.app.exit();
                }
            }

            @Override
            public void onDisplayed() {
            }

            @Override
            public void onDismissed() {
                if (closeGame) {
                    Gdx.app.exit();
                } else {
                    // Reloading after each dismissal keeps a loaded ad ready for the next
                    // showFullAd call.
                    fbNativeFullAd.load();
                }
            }
        };

        // Width is half the screen in pixels, e.g. 1080 wide gives 540; the full banner below uses
        // the whole width.
        fbBannerHalf = new FbBannerAd(this, fbBannerHalfId, layout, getResources().getDisplayMetrics().widthPixels / 2, false);
        fbBannerHalf.listener = new FbBannerAd.FbBannerAdListener() {
            @Override
            public void onError(b error) {
                // The failure is recorded in a package-visible flag that this class never clears.
                fbBannerHalfFailed = true;
            }
        };
        fbBannerFull = new FbBannerAd(this, fbBannerFullId, layout, getResources().getDisplayMetrics().widthPixels, true);
        fbBannerFull.listener = new FbBannerAd.FbBannerAdListener() {
            @Override
            public void onError(b error) {
                fbBannerFullFailed = true;
            }
        };

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(admobInterstitialId);
        // Loading starts now so showAdMobInterstitial can find it ready later.
        interstitialAd.loadAd(buildAdRequest());

        // GBConfig is enabled before the manager is constructed.
        GBConfig.enabled = true;
        gbFullManager = new GBFullManager(getApplicationContext(), "bc");
        hideAds();
    }

        // These calls sit outside the ad branch, so Chartboost and Unity Ads start even when ads
        // are removed; the delegate is set before Chartboost.onCreate.
        Chartboost.startWithAppId(this, chartboostAppId, chartboostSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.onCreate(this);

        UnityAds.init(this, unityGameId, new IUnityAdsListener () {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoCompleted(String placement, boolean skipped) {
                // Coins are granted only for a video watched to the end; a skipped one grants
                // nothing.
                if (!skipped) {
                    // Assumes GameAssets.instance and its popupView already exist when the video
                    // finishes.
                    GameAssets.instance.popupView.grantFreeCoins();
                }
            }

            @Override
            public void onFetchCompleted() {
            }

            @Override
            public void onFetchFailed() {
            }
        });

    // The +1 button sits top-left with 5-pixel margins and starts hidden; its URL is set later in
    // onResume.
    RelativeLayout.LayoutParams plusOneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        plusOneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        plusOneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        plusOneParams.setMargins(5, 5, 0, 0);
        plusOneButton = new PlusOneButton(this);
    layout.addView(plusOneButton, plusOneParams);
        setPlusOneVisible(false);
}

    GameAdService adManager;
    AdView bottomCenterBanner;
    AdView bottomRightBanner;

    private InterstitialAd interstitialAd;
    private GBFullManager gbFullManager;

    boolean fbBannerHalfFailed;
    FbFullAd fbNativeFullAd;

    FbBannerAd fbBannerHalf;
    boolean fbBannerFullFailed;
    FbBannerAd fbBannerFull;

    /**
     * Picks LARGE_BANNER for the bottom-right slot and BANNER otherwise, and starts loading at
     * once, so a failure can fire before the view is added to the layout.
     */
    private AdView createAdView(boolean bottomRight, String adUnitId) {

        AdView adView = new AdView(this);
        if (bottomRight) {
            adView.setAdSize(AdSize.LARGE_BANNER);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdUnitId(adUnitId);
        adView.loadAd(buildAdRequest());

        return adView;
    }

    /** The fallback takes the failed banner's place, layout and visibility, and the failed one is destroyed. */
    private void replaceBanner(AdView failed, AdView fallback) {
        // The parent and layout params are read before removeView, since after removal the failed
        // view has no parent to take them from.
        fallback.setVisibility(failed.getVisibility());
        ViewGroup layout = (ViewGroup) failed.getParent();
        layout.addView(fallback, failed.getLayoutParams());
        layout.removeView(failed);
        failed.destroy();
    }

    /**
     * Cascade: a loaded native ad is handed to its activity through a static field before that
     * activity starts; otherwise AdMob is tried during play, and the GB ad is used when the app is
     * closing.
     */
    public void showFullAd() {
        if (fbNativeFullAd != null && fbNativeFullAd.loaded) {
            FBNativeFullAdActivity.ad = fbNativeFullAd;
            startActivity(new Intent(this, FBNativeFullAdActivity.class));
        } else if (!closeGame) {
            showAdMobInterstitial();
        } else {
            showGBFull();
        }
    }

    /**
     * Builds a plain request with no targeting; a new one is made for every load.
     */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            // Chartboost may always request and show interstitials here; no location is filtered.
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didDismissInterstitial(String location) {
            // Exit is requested when closing, and the same location is recached either way so the
            // next showInterstitial can find an ad.
            if (closeGame) {
                Gdx.app.exit();
            }
            Chartboost.cacheInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            if (closeGame) {
                Gdx.app.exit();
            }
            super.didCloseInterstitial(location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // Coins are granted on every completed rewarded video, whatever the reward value
            // passed in.
            GameAssets.instance.popupView.grantFreeCoins();
            super.didCompleteRewardedVideo(location, reward);
        }
    };


    /**
     * Both readiness checks are static and use only the default Chartboost location and Unity's
     * own state.
     */
    static boolean isRewardedVideoReady() {
        return Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    static boolean isUnityAdReady() {
        return UnityAds.canShow();
    }

    /**
     * Chartboost is tried first; if nothing is cached it starts a cache for next time, unless the
     * app is closing, and falls through to showFullAd.
     */
    public void showInterstitial() {
        if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
            Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        } else {
            if (!closeGame) {
                Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            }
            showFullAd();
        }
    }

    public void hideAds() {
        // GONE rather than INVISIBLE, so hidden banners take no layout space; assumes the banners
        // exist, which holds only when ads were enabled in onCreate.
        bottomCenterBanner.setVisibility(View.GONE);
        bottomRightBanner.setVisibility(View.GONE);

        fbBannerHalf.setVisibility(View.GONE);
        fbBannerFull.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        // When Chartboost handles the press itself, the default back action is skipped.
        if (!Chartboost.onBackPressed()){
            super.onBackPressed();
        }
    }

        @Override
    protected void onResume() {
        super.onResume();

        // The +1 URL is built from this app's package name and the button is re-initialized on
        // every resume.
        String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        plusOneButton.initialize(googlePlayUrl, plusOneRequestCode);

        // Unity Ads is given the current activity each time it comes back to the front.
        UnityAds.changeActivity ( this );

        // The null checks cover the removeAds case, where no banners were created.
        if (bottomCenterBanner != null){
            bottomCenterBanner.resume();
        }
        if (bottomRightBanner != null){
            bottomRightBanner.resume();
        }
        Chartboost.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (bottomCenterBanner != null) {
            bottomCenterBanner.pause();
        }
        if (bottomRightBanner != null) {
            bottomRightBanner.pause();
        }
        Chartboost.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A Flurry session is opened on every start and closed in onStop.
        FlurryAgent.init(this, flurryApiKey);
        FlurryAgent.onStartSession(this, flurryApiKey);
        Chartboost.onStart(this);

        // Interstitial and rewarded caching at the default location happens only on the first
        // start of this instance.
        if (!chartboostStarted) {
            chartboostStarted = true;
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
        Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bottomCenterBanner != null) {
            bottomCenterBanner.destroy();
        }
        if (bottomRightBanner != null) {
            bottomRightBanner.destroy();
        }
        // Resets the static exit flag so it does not outlive this activity.
        setCloseGame(false);
        Chartboost.onDestroy(this);
    }

    public void showAdMobInterstitial() {
        // Does nothing while the screen is not visible; otherwise shows a loaded ad, or falls back
        // to GB unless the activity is finishing.
        if (GameAdService.isScreenVisible()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (!isFinishing()) {
                showGBFull();
            }
            // A new load is requested after every attempt, shown or not, so the next call has a
            // fresh ad.
            interstitialAd.loadAd(buildAdRequest());
        }
    }

    /**
     * Static wrappers so game code can log events without holding the activity.
     */
    public static void logFlurryEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }
    public static void logFlurryEvent(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters);
    }

    public void showGBFull() {
        if (null != gbFullManager) {
            // The listener is replaced on each call; after a close it reloads unless the app is
            // closing, in which case it exits.
            gbFullManager.listener = new GBFullManager.GBFullListener() {
                @Override
                public void adClosed() {
                    if (closeGame) {
                        Gdx.app.exit();
                    } else {
                        gbFullManager.load();
                    }
                }

                @Override
                public void adDisplayed() {
                }

                @Override
                public void failedToLoad() {
                    if (closeGame) {
                        Gdx.app.exit();
                    }
                }
            };

            GBAdCache cache = gbFullManager.cache;
            Context context = gbFullManager.context;
            if (cache.hasCache) {
                GBANDFullAdActivity.setAd(cache.ad, new GBAdCache$1(cache));
                // The cache flag is cleared right after the ad is handed over, so the same ad is
                // not shown twice.
                cache.hasCache = false;
                Intent intent = new Intent(context, GBANDFullAdActivity.class);
                // NEW_TASK is needed because the manager's context is the application context, not
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                GBAdCache.log("No Cache Available");
                // With nothing cached, only the cache's own listener is told of the failure.
                if (cache.listener != null)
                    cache.listener.failedToLoad();
            }
        }


    }

    /**
     * GONE removes the button from layout; VISIBLE brings it back.
     */
    public void setPlusOneVisible(boolean value) {
        if (value) {
            plusOneButton.setVisibility(View.VISIBLE);
        } else {
            plusOneButton.setVisibility(View.GONE);
        }
    }

    private PlusOneButton plusOneButton;

    /**
     * Static so game code can request that the app exit once the next full-screen ad closes or
     * fails.
     */
    public static void setCloseGame(boolean closeGame) {
        AndroidLauncher.closeGame = closeGame;
    }
    static boolean closeGame = false;

    /**
     * Every finish() ends the whole process, so a Gdx.app.exit() call from any ad handler in this class
     * ends here and static fields such as closeGame start fresh on the next launch.
     */
    @Override
    public void finish() {
        super.finish();
        // Call this on AndroidLauncher to close the entire Android Application
        System.exit(0);
    }
}
