package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

// The links of the app: its deep links, its web addresses, the way back to its home
public class GBLinksManager {

	private static final String TAG = GBLinksManager.class.getSimpleName();

	private static GBLinksManager instance = null;

	public static synchronized GBLinksManager instance() {
		if (instance == null) {
			instance = new GBLinksManager();
		}
		return instance;
	}

	private GBLinksManager() {
	}

	// The web address of the app
	public static String getAppBaseURL() {
		return (CommonConstants.APP_DOMAIN.startsWith("http") ? "" : "https://") + CommonConstants.APP_DOMAIN;
	}

	/**
	 * The ways the same address may be written: https and http, with and without "www.", no trailing slash.
	 * Empty when there is no address.
	 */
	public static List<String> getAllVersionsOfBaseUrl(String baseUrl) {
		List<String> versions = new ArrayList<String>();
		if (!Utils.isStringValid(baseUrl)) {
			return versions;
		}
		String address = baseUrl.trim();
		if (address.startsWith("https://")) {
			address = address.substring("https://".length());
		} else if (address.startsWith("http://")) {
			address = address.substring("http://".length());
		} else if (address.startsWith("//")) {
			address = address.substring(2);
		}
		while (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		if (address.isEmpty()) {
			return versions;
		}
		String other = address.startsWith("www.") ? address.substring("www.".length()) : "www." + address;
		for (String host : new String[] { address, other }) {
			versions.add("https://" + host);
			versions.add("http://" + host);
		}
		return versions;
	}

	/**
	 * Opens a deep link of the app (CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) in the app.
	 *
	 * @return false when the link is not one of the app's, to be opened otherwise
	 */
	public boolean processInternalLink(String url, GBLinkContextBundle contextBundle) {
		if (!GBLinkScheme.isDeepLink(url) || contextBundle == null || contextBundle.getContext() == null) {
			return false;
		}
		GBLog.d(TAG, "Link " + url + " followed in the section " + contextBundle.getSectionId());
		GBLinkScheme linkScheme = new GBLinkScheme(url);
		UTMParamsManager.getInstance().putUTMParams(linkScheme.getQparams());
		GBLinkNavigationController.openLinkNavigation(contextBundle.getContext(), linkScheme, false);
		return true;
	}

	// Dials the phone number of a click-to-call section (its "phoneNumber" in the settings)
	public void manageClickToCallLink(Context context, String sectionId) {
		String phoneNumber = Settings.getString(Settings.getGbsettingsSections(sectionId), "phoneNumber", null);
		if (context == null || !Utils.isStringValid(phoneNumber)) {
			GBLog.w(TAG, "No phone number to call for the section " + sectionId);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			GBLog.e(TAG, "No app to call " + phoneNumber, e);
		}
	}

	// Back to the home of the app, closing the screens above it
	public void navigateToRoot(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, HomeRootActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
