/*
 * Reads this package's label and version name from the PackageManager; the version is null when
 * the package cannot be found.
 */
package com.zalrizo.personalmobileradiolite.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Name and version of this application package.
 */
public class Apk {

	public static String getApplicationName(Context ctx) {
		return ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString();
	}

	public static String getApkVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
