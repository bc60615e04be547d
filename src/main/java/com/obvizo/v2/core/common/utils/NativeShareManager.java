/*
 * Builds a plain-text ACTION_SEND intent holding the url and an optional subject, then wraps it in
 * a chooser and starts it. A "share" stats event is recorded only after the chooser started.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.stats.StatsManager;

// Shares a link through the system's share sheet
public class NativeShareManager {

	private static final String TAG = "NativeShareManager";

	public static void doNativeShareURL(Context context, String chooserTitle, String url, String subject, StatsManager.SharedStatsItem sharedItem) {
		if (context == null || !Utils.isStringValid(url)) {
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		if (Utils.isStringValid(subject)) {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		Intent chooser = Intent.createChooser(shareIntent, chooserTitle);
		// Android requires NEW_TASK when an activity is started from a non-activity context.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			GBLog.w(TAG, "No app to share " + url);
			// Returning here skips the stat, so the event counts only shares where the chooser
			// opened; it still counts when the user then cancels.
			return;
		}
		if (sharedItem != null) {
			StatsManager.getInstance().trackEvent("share", sharedItem.contentType, sharedItem.itemId);
		}
	}
}
