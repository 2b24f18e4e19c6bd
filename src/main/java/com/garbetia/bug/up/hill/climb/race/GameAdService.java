/*
 * Implements the game's PlatformHandler on Android by forwarding each request to the
 * AndroidLauncher activity: interstitials, banners, rewarded video, store and social links, score
 * sharing, analytics events through AndroidLauncher.logFlurryEvent, and local notifications
 * through an AlarmNotifier. Calls that touch views or ad SDKs are posted with runOnUiThread, so
 * they can come from the game thread. Most actions first call isNetworkAvailable, which refreshes
 * both the online field and GameSettings.instance.online, and they do nothing when offline. The
 * public removeAds flag is not set in this class; when true it suppresses banners and full-screen
 * ads, and exitGame quits at once.
 */
package com.garbetia.bug.up.hill.climb.race;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.engine.ads.AdInfo;
import com.engine.ads.AdProvider;
import com.albedor.core.SocialShare;
import com.albedor.core.Widget;
import com.badlogic.gdx.Gdx;
import com.chartboost.sdk.Chartboost;
import com.garbetia.bug.up.hill.climb.race.services.PlatformHandler;
import com.garbetia.bug.up.hill.climb.race.booster.AlarmNotifier;
import com.pushad.advertiser.ReferralPrefs;
import com.pushad.advertiser.ReferralReceiver;
import com.pushad.advertiser.config.CampaignConfig;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class GameAdService implements PlatformHandler {
	/**
	 * Activity that owns the ad views and SDK calls; every UI action is routed through it.
	 */
	public AndroidLauncher launcher;
	public boolean removeAds;
	/**
	 * Last result of isNetworkAvailable; the banner Runnable reads it later on the UI thread.
	 */
	boolean online;
	private AlarmNotifier boosterManager;
	/**
	 * Created on the first shareScore call and reused after that.
	 */
	private ShareManager shareManager;
	private SocialLinks socialManager;

	public GameAdService(AndroidLauncher launcher) {
		new StringBuilder("GBCallBackAndroid this.context ").append(this.launcher).append(" context ").append(launcher);
		this.launcher = launcher;
		// Created here, so openFacebook can use it without a null check.
		this.socialManager = new SocialLinks(launcher);
		this.boosterManager = new AlarmNotifier(launcher);
	}

	@Override public final void startSession() {
		// This must run before the next line: Java evaluates GameSettings.instance before calling
		// isNetworkAvailable, so a null instance would make the assignment throw.
		GameSettings.ensureInstance();
		GameSettings.instance.online = isNetworkAvailable();
		ReferralPrefs refPrefs = new ReferralPrefs(this.launcher);
		Map<String, String> refData;
		if (refPrefs.prefs.getBoolean("STORED", false)) {
			// stored referral data is reported only once
			refPrefs.editor.putBoolean("STORED", false);
			refPrefs.editor.commit();
			// Only keys that have a stored value are copied; if none do, the map is empty but the
			// event is still logged.
			refData = new HashMap<String, String>();
			for (String key : ReferralReceiver.REFERRAL_KEYS) {
				String value = refPrefs.prefs.getString(key, null);
				if (value != null) {
					refData.put(key, value);
				}
			}
		} else {
			refData = null;
		}
		if (refData != null) {
			AndroidLauncher.logFlurryEvent("REFERRAL", refData);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.launcher.getSystemService(
			Context.CONNECTIVITY_SERVICE);
		// No active network gives null and counts as offline; otherwise the network must be both
		// available and connected.
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
			this.online = true;
		else {
			this.online = false;
		}
		// Mirrors the result into the shared settings so game code can read it without calling
		// this method.
		GameSettings.ensureInstance();
		GameSettings.instance.online = this.online;
		return this.online;
	}

	@Override public final void showGBFull() {
		// When offline, nothing is logged or shown.
		if (isNetworkAvailable()) {
			AndroidLauncher.logFlurryEvent("showGBFull");
			this.launcher.runOnUiThread(new Runnable() {
				@Override public final void run() {
					GameAdService.this.launcher.showGBFull();
				}
			});
		}
	}

	@Override public final void exitGame() {

		// With ads removed the app quits at once; otherwise the launcher is flagged as closing and
		// an interstitial is shown, or the app quits when offline.
		if (this.removeAds) {
			Gdx.app.exit();
		} else {
			// The closing flag is set whether or not the device is online.
			AndroidLauncher.setCloseGame(true);
			if (isNetworkAvailable()) {
				this.launcher.runOnUiThread(new Runnable() {
					@Override public final void run() {
						GameAdService.this.launcher.showInterstitial();
					}
				});

			} else {

				Gdx.app.exit();
			}
		}
	}

	/**
	 * Shows the text as a short toast. It is posted to the UI thread,
	 * so it can be called from the game thread.
	 */
	@Override public final void showMessage(final String message) {
		this.launcher.runOnUiThread(new Runnable() {
			@Override public final void run() {
				Toast.makeText(GameAdService.this.launcher, message, Toast.LENGTH_SHORT)
					.show();
			}
		});
	}

	@Override public final boolean openMarket(final AdProvider.AdSource adSource, AdInfo adInfo) {
		if (isNetworkAvailable()) {
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("SOURCE", adSource.name());
			AndroidLauncher.logFlurryEvent("openGame", eventParams);
			new StringBuilder("openGame ").append(adInfo.packageName);
			// The referrer is percent-encoded, with %3D for '=' and %26 for '&'. For source X it
			// decodes to utm_source=X&utm_medium=gameredirect&utm_term=<this
			// package>&utm_content=gbadvert&utm_campaign=<CampaignConfig.campaign>.
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ adInfo.packageName + "&referrer=utm_source%3D" + adSource.name()
					+ "%26utm_medium%3Dgameredirect%26utm_term%3D" + this.launcher.getPackageName()
					+ "%26utm_content%3Dgbadvert%26utm_campaign%3D" + CampaignConfig.campaign));

			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.launcher.startActivity(storeIntent);
			return true;
		}
		// When offline it returns false without logging anything.
		return false;
	}

	/**
	 * This and the next two callbacks only log an analytics event keyed by source name; a failed
	 * load puts its name under AD_PKG.
	 */
	@Override public final void onAdServed(AdProvider.AdSource adSource, final String adName) {
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("AD_NAME", adName);
		eventParams.put("TYPE", adSource.name());
		AndroidLauncher.logFlurryEvent("AdServed", eventParams);

		new StringBuilder().append(adSource).append("AdServed ").append(adName);

	}

	@Override public final void onAdClicked(AdProvider.AdSource adSource, AdInfo adInfo) {
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("AD_PKG", adInfo.packageName);
		eventParams.put("TYPE", adSource.name());
		AndroidLauncher.logFlurryEvent("AdClicked", eventParams);

		new StringBuilder().append(adSource).append("AdClicked ").append(adInfo.packageName);

	}

	@Override public final void onAdFailedToLoad(AdProvider.AdSource adSource, String name) {
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("AD_PKG", name);
		eventParams.put("TYPE", adSource.name());
		AndroidLauncher.logFlurryEvent("AdFailedToLoad", eventParams);

		new StringBuilder().append(adSource).append("AdFailedToLoad ").append(name);

	}

	/**
	 * The lookup itself is the check: a missing package throws NameNotFoundException, which maps
	 * to false.
	 */
	@Override public final boolean isPackageInstalled(String packageName) {
		PackageManager pm = this.launcher.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Static, so it needs no service instance; any exception, such as a null current screen,
	 * prints its trace and yields false.
	 */
	public static boolean isScreenVisible() {
		try {
			return Widget.game.getScreen().isVisible();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override public final boolean rateApp() {

		if (isNetworkAvailable()) {
			AndroidLauncher.logFlurryEvent("OpenRateApp");

			// Opens the store page of this app itself, using its own package name.
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + this.launcher.getPackageName()));
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.launcher.startActivity(storeIntent);
			return true;
		}
		return false;
	}

	@Override public final boolean openFacebook() {

		if (isNetworkAvailable()) {
			AndroidLauncher.logFlurryEvent("LikeOnFB");

			// If the app is not installed, it falls back to the web page through openUrl, which
			// checks the network again; either way it returns true.
			if (this.socialManager.isAppInstalled(SocialShare.SharePlatform.FACEBOOK))
				this.socialManager.openFacebookPage("FACEBOOK_PAGE_ID");
			else {
				openUrl("http://www.fb.example/studio");
			}
			return true;
		}
		return false;
	}

	@Override public final boolean openTwitter() {

		if (isNetworkAvailable()) {
			if (this.socialManager == null) {
				this.socialManager = new SocialLinks(this.launcher);
			}
			AndroidLauncher.logFlurryEvent("FollowOnTWITTER");

			if (this.socialManager.isAppInstalled(SocialShare.SharePlatform.TWITTER))
				this.socialManager.openTwitterProfile("TWITTER_USER_ID");
			else {
				openUrl("http://www.twitter.example/studio");
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false when offline, but neither caller uses the result.
	 */
	private boolean openUrl(final String url) {

		if (isNetworkAvailable()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.launcher.startActivity(intent);
			return true;
		}
		return false;
	}

	@Override public final void showBanner(final boolean show, final String place) {
		// With ads removed it returns before anything, including the hide branch, so visible
		// banners are left as they are.
		if (this.removeAds)
			return;
		new StringBuilder("canShowBannerAd ").append(show).append(" place ").append(place);

		// Refreshes online here on the calling thread; the Runnable below reads that field when it
		// runs.
		isNetworkAvailable();
		this.launcher.runOnUiThread(new Runnable() {
			@Override public final void run() {

				// A show request first hides all ads and then picks a slot. An empty place uses
				// fbBannerHalf if it is loaded and has not failed, else bottomCenterBanner. Any
				// other place uses fbBannerFull or else bottomRightBanner. When offline a show
				// leaves views unchanged, and place must not be null because equals is called on
				// it.
				if (show) {
					if (online) {
						launcher.hideAds();
						if (place.equals("")) {
							if (!launcher.fbBannerHalfFailed && launcher.fbBannerHalf.loaded) {
								launcher.fbBannerHalf.setVisibility(View.VISIBLE);
							} else launcher.bottomCenterBanner.setVisibility(View.VISIBLE);
						} else {
							new StringBuilder("banner 1 show ").append(launcher.fbBannerFullFailed);
							if (!launcher.fbBannerFullFailed && launcher.fbBannerFull.loaded) {
								launcher.fbBannerFull.setVisibility(View.VISIBLE);
							} else launcher.bottomRightBanner.setVisibility(View.VISIBLE);
						}
					}
				} else launcher.hideAds();

			}
		});
	}

	// rotates between the interstitial networks by the given count
	@Override public final void showFullScreenAd(int count) {
		// The loop runs at most twice: a negative count is reset to 0 and retried, and any other
		// count is handled once before the break ends it. With removeAds set it does nothing.
		while (!this.removeAds) {
			if (count < 0)
				count = 0;
			else {
				new StringBuilder("showFull ").append(count).append(" removeAds ").append(this.removeAds);

				// count % 3 picks the network: 0 calls the launcher's showInterstitial, 1 AdMob
				// and 2 showFullAd. For example, count 7 gives 1, so AdMob, and count -4 becomes 0
				// first. Each case is skipped when offline.
				switch (count % 3) {
					default:
						break;
					case 0:
						if (isNetworkAvailable()) {
							AndroidLauncher.logFlurryEvent("ShowCB");
							this.launcher.runOnUiThread(new Runnable() {
								@Override public final void run() {
									if (GameAdService.this.launcher.adManager != null) {
										new StringBuilder("checkExitGame ").append(AndroidLauncher.closeGame);
									}
									GameAdService.this.launcher.showInterstitial();
								}
							});

						}
						break;
					case 1:
						if (isNetworkAvailable()) {
							AndroidLauncher.logFlurryEvent("ShowADMOB");
							this.launcher.runOnUiThread(new Runnable() {
								@Override public final void run() {
									GameAdService.this.launcher.showAdMobInterstitial();
								}
							});
						}
						break;
					case 2:
						if (isNetworkAvailable()) {
							AndroidLauncher.logFlurryEvent("showFBFull");
							this.launcher.runOnUiThread(new Runnable() {
								@Override public final void run() {
									GameAdService.this.launcher.showFullAd();
								}
							});
						}
						break;
				}
				break;
			}
		}
	}

	@Override public final void setPlusOneVisible(final boolean visible) {
		this.launcher.runOnUiThread(new Runnable() {
			@Override public final void run() {
				launcher.setPlusOneVisible(visible);
			}
		});
	}

	@Override public final void showRewardedVideo() {
		// It goes ahead when either provider reports a ready video; otherwise a toast says the
		// video is unavailable.
		if (isRewardedVideoAvailable()) {
			this.launcher.runOnUiThread(new Runnable() {
				@Override public final void run() {
					boolean shown = false;
					// Chartboost has priority. When it is not ready, a video is cached for next
					// time and Unity is shown instead if Unity is ready. Readiness is checked
					// again here because it can change between posting and running.
					if (AndroidLauncher.isRewardedVideoReady()) {
						Chartboost.showRewardedVideo("Default");
						shown = true;
					} else {

						Chartboost.cacheRewardedVideo("Default");
					}
					if (!shown && AndroidLauncher.isUnityAdReady()) {
						UnityAds.setZone("rewardedVideo");
						UnityAds.show();
					}
				}

			});
		} else
			showMessage("Video Unavailable, Try Later.");

	}

	/**
	 * Chartboost is checked first and Unity only when Chartboost is not ready; either one being
	 * ready gives true.
	 */
	@Override public final boolean isRewardedVideoAvailable() {
		boolean currentlyAvailable = AndroidLauncher.isRewardedVideoReady();
		if (!currentlyAvailable && AndroidLauncher.isUnityAdReady()) {
			currentlyAvailable = true;
		}
		return currentlyAvailable;
	}

	@Override public final boolean shareScore(SocialShare.SharePlatform platform, String folder, String extraFileName, String distance,
	String modeName, String bestDist) {

		if (this.shareManager == null) {
			this.shareManager = new ShareManager(launcher, this.socialManager);
		}
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("Social", platform.name());
		eventParams.put("Distance", distance);
		eventParams.put("Best", bestDist);
		eventParams.put("Mode", modeName);
		AndroidLauncher.logFlurryEvent("Share", eventParams);
		String message = "Hey! I just reached "
			+ distance + "m ( best "
			+ bestDist + "m) in " + modeName + " mode.\n #BugClimbing by #ExampleStudio \nhttp://play.google.com/store/apps/details?id="
			+ shareManager.launcher.getPackageName();
		ShareManager manager = GameAdService.this.shareManager;
		// The screenshot is expected at <folder>/<extraFileName>.png on external storage; a
		// missing or unreadable file makes decodeFile return null.
		String imagePath = Gdx.files.external(folder + "/" + extraFileName + ".png").file().getPath();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inMutable = true;
		Bitmap img = BitmapFactory.decodeFile(imagePath, options);
		// If the screenshot cannot be decoded, imageFile stays null and only text is shared.
		File imageFile = null;
		if (img != null) {

			// Appending the time gives each saved copy a new name, so "shot" becomes "shot" plus
			// the millisecond count. imageFile is built from the same appName and name, under the
			// external storage root.
			extraFileName += System.currentTimeMillis();
			ShareManager.saveBitmap(img, manager.appName, extraFileName);
			imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + manager.appName + "/", extraFileName
				+ ".png");
		}
		SocialLinks links = manager.socialLinks;
		String subject = manager.appName;
		// Sharing happens only when the target app is installed; otherwise nothing is sent, yet
		// the method still returns true whenever it completes.
		boolean installed = links.isAppInstalled(platform);
		try {
			if (installed) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// Each listed platform pins the intent to its app's package; other platforms leave
				// it unpinned, so the chooser lists any app that accepts the send.
				switch (platform) {
					case FACEBOOK:
						shareIntent.setPackage("com.facebook.katana");
						break;
					case MESSENGER:
						shareIntent.setPackage("com.facebook.orca");
						break;
					case TWITTER:
						shareIntent.setPackage("com.twitter.android");
						break;
					case GMAIL:
						shareIntent.setPackage("com.google.android.gm");
						break;
					case GOOGLE_PLUS:
						shareIntent.setPackage("com.google.android.apps.plus");
						break;
					case WHATS_APP:
						shareIntent.setPackage("com.whatsapp");
						break;
					default:
						break;
				}
				if (imageFile != null) {
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
				} else {
					shareIntent.setType("text/plain");
				}
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				links.context.startActivity(Intent.createChooser(shareIntent, imageFile != null ? "Share image" : "Share Text"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Passes the ID, message, day and delay straight to AlarmNotifier for scheduling.
	 */
	@Override public final void showNotification(int notificationID, final String message, int day, long delay) {
		boosterManager.scheduleAfter(notificationID, message, day, delay);
	}

	@Override public final void showRepeatingNotification(int notificationID, String message,
	long delay, long interval) {
		boosterManager.scheduleRepeating(notificationID, message, delay, interval);
	}

	@Override public final void onBoosterExpired() {
		// Cancels both configured notification IDs, then clears every notification this app has
		// posted.
		boosterManager.cancel(boosterManager.config.firstNotifyId);
		boosterManager.cancel(boosterManager.config.secondNotifyId);
		((NotificationManager) boosterManager.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
