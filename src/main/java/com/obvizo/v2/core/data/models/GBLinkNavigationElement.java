package com.obvizo.v2.core.data.models;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.data.Settings;

/**
 * An element of a navigation widget (promo banner, navigation slideshow), read from the settings:
 * { "title", "description", "sectionId" (the section it opens) or "url" (the web page it opens),
 *   "buttonEnabled", "buttonTitle" }
 */
public class GBLinkNavigationElement {

	private final String title;

	private final String description;

	private final boolean buttonEnabled;

	private final String buttonTitle;

	private final GBLinkScheme link;

	public GBLinkNavigationElement(JsonNode node) {
		title = Settings.getString(node, "title", "");
		description = Settings.getString(node, "description", null);
		buttonEnabled = Settings.getBool(node, "buttonEnabled", false);
		buttonTitle = Settings.getString(node, "buttonTitle", "");

		String sectionId = Settings.getString(node, "sectionId", null);
		String url = Settings.getString(node, "url", null);
		if (Utils.isStringValid(sectionId)) {
			link = new GBLinkScheme(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + Uri.encode(sectionId));
		} else if (Utils.isStringValid(url)) {
			link = new GBLinkScheme(url);
		} else {
			link = null;
		}
	}

	public String getTitle() {
		return title;
	}

	// null when the element has no description
	public String getDescription() {
		return description;
	}

	public boolean isButtonEnabled() {
		return buttonEnabled;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	// The link the element opens, null when it opens nothing
	public GBLinkScheme getLink() {
		return link;
	}
}
