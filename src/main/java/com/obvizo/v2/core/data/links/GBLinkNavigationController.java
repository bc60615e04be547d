package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

// Opens what a link points at: a section of the app, or else its web page
public class GBLinkNavigationController {

	private static final String TAG = GBLinkNavigationController.class.getSimpleName();

	// The extra of the opened screen holding the link (read by the bag for an order to recover)
	private static final String EXTRA_LINK_SCHEME = "EXTRA_LINK_SCHEME";

	/**
	 * @param newTask starts the screen in a new task (when the context is not an activity, or the link comes from outside the app)
	 */
	public static void openLinkNavigation(Context context, GBLinkScheme link, boolean newTask) {
		if (context == null || link == null) {
			return;
		}
		String sectionId = link.getSectionid();
		if (Utils.isStringValid(sectionId)) {
			if (Settings.getGbsettingsSections(sectionId) == null) {
				GBLog.w(TAG, "No section " + sectionId + " for the link " + link.getUrl());
				return;
			}
			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				GBLinksManager.instance().manageClickToCallLink(context, sectionId);
				return;
			}
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, sectionId);
			intent.putExtra(EXTRA_LINK_SCHEME, link);
			if (newTask || !(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else if (Utils.isStringValid(link.getUrl())) {
			IntentUtils.doActionView(context, link.getUrl());
		}
	}
}
