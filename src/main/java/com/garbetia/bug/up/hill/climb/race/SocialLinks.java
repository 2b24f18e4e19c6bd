/*
 * Wraps an Android Context to check through the PackageManager whether a share platform's app is
 * installed, and to open a page in an app through a custom-scheme VIEW intent.
 */
package com.garbetia.bug.up.hill.climb.race;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.albedor.core.SocialShare;

/**
 * Tells whether a platform's app is installed and opens the studio's page in the Facebook and
 * Twitter apps.
 */
public final class SocialLinks {
	public Context context;

	public SocialLinks(Context context) {
		this.context = context;
	}

	/**
	 * Looks up the platform's app (the same package shareScore shares to) in the PackageManager.
	 */
	public final boolean isAppInstalled(SocialShare.SharePlatform platform) {
		String packageName;
		// Each supported platform maps to one fixed package name; any other platform is reported
		// as not installed without a lookup.
		switch (platform) {
			case FACEBOOK:
				packageName = "com.facebook.katana";
				break;
			case MESSENGER:
				packageName = "com.facebook.orca";
				break;
			case TWITTER:
				packageName = "com.twitter.android";
				break;
			case GMAIL:
				packageName = "com.google.android.gm";
				break;
			case GOOGLE_PLUS:
				packageName = "com.google.android.apps.plus";
				break;
			case WHATS_APP:
				packageName = "com.whatsapp";
				break;
			default:
				return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which becomes false. GET_ACTIVITIES only adds detail to a result that is discarded.
			this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public final void openFacebookPage(String pageId) {
		open("fb://page/" + pageId);
	}

	public final void openTwitterProfile(String userId) {
		open("twitter://user?user_id=" + userId);
	}

	private void open(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity. If
		// no installed app handles the scheme, startActivity throws ActivityNotFoundException to
		// the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}
}
