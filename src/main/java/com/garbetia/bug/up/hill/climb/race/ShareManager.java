/*
 * Bundles the Android launcher, the app name read from its string resources and a SocialLinks
 * helper, and writes bitmaps as PNG files under external storage.
 */
package com.garbetia.bug.up.hill.climb.race;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds what GameAdService.shareScore shares with: the launcher, the app's name (the folder of
 * the saved screenshots and the share subject) and the social links.
 */
public final class ShareManager {
	public AndroidLauncher launcher;
	public String appName;
	public SocialLinks socialLinks;

	public ShareManager(AndroidLauncher launcher, SocialLinks socialLinks) {
		this.launcher = launcher;
		this.socialLinks = socialLinks;
		// The launcher must already be able to resolve resources, since getString reads
		// R.string.app_name here.
		this.appName = launcher.getString(R.string.app_name);
	}

	/**
	 * Writes the bitmap as external storage/folder/fileName.png, where shareScore reads it back.
	 * A failed write is only printed.
	 */
	public static void saveBitmap(Bitmap bitmap, String folder, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/");
		// mkdirs also creates missing parent folders. If the folder cannot be made, opening the
		// file below throws and lands in the IOException handler.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"))) {
			// The quality value is ignored for lossless PNG. Try-with-resources closes the stream
			// even if compress fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
