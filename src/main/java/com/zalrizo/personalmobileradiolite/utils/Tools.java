/*
 * Static helpers that start system activities through intents or answer device questions. When no
 * application handles an intent, the error is caught, not thrown.
 */
package com.zalrizo.personalmobileradiolite.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalrizo.personalmobileradiolite.R;

/**
 * Small helpers for the activities: device features, e-mail, the store page and text formatting.
 */
public class Tools {

	public static boolean hasBuiltTelephoneModule(Context ctx) {
		return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Opens the system e-mail chooser; without an e-mail application an error toast shows.
	 */
	public static void sendEmail(Context ctx, String to, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to e-mail applications.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.itemSendOnEmail)));
		} catch (ActivityNotFoundException e) {
			Dialogs.showErrorToast(ctx.getString(R.string.err_openingSystemEmailActivity));
		}
	}

	public static void openGoogleMakretForApp(Context ctx, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			// Without a store application this only logs and shows no toast, unlike sendEmail.
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.e("Tools", "no store application", e);
		}
	}

	/**
	 * 5 gives "05", 12 gives "12".
	 */
	public static String addLeadingZero(int value) {
		// Only values under 10 get a zero, so 100 stays "100".
		return (value < 10 ? "0" : "") + value;
	}
}
