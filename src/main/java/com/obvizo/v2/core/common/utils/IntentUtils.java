package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class IntentUtils {

	private static final String TAG = "IntentUtils";

	/**
	 * Opens a web page from a screen of a section (the section may be null).
	 * The app has no browser screen of its own: the page opens in the device's browser.
	 */
	public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activityReference) {
		Activity activity = activityReference != null ? activityReference.get() : null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		startInternalBrowser(activity, url, sectionId);
	}

	public static void startInternalBrowser(Activity activity, String url, String sectionId) {
		doActionView(activity, url);
	}

	// Opens the url (web page, tel:, mailto:, ...) with the app that handles it
	public static void doActionView(Context context, String url) {
		if (context == null || !Utils.isStringValid(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		startActivity(context, intent);
	}

	public static void sendMail(Context context, String subject, String body, String to) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to != null ? Uri.encode(to) : "")));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
		if (Utils.isStringValid(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (Utils.isStringValid(body)) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			GBLog.w(TAG, "No app to open " + intent.getData());
		}
	}
}
