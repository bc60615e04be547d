package com.obvizo.v2.core.common.navbar;

import static com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;

import java.util.ArrayList;
import java.util.List;

/**
 * The navbar's settings: the root "navbar" object, which a section's own "navbar" object overrides key by key.
 * {"backgroundColor", "buttonIconColor", "horizontalAlign", "effect", "height", "logo", "actionButtonTitleFont",
 * "pullToRefresh", "elementsOrder": [ids], "elements": [{"id", "type", "title"}]}
 */
public class NavbarSettings {

	private static JsonNode getGbsettingsNavbar() {
		return Settings.getObject(Settings.getGbsettings(), "navbar");
	}

	private static JsonNode getGbsettingsSectionsNavbar(String sectionId) {
		return Settings.getObject(Settings.getGbsettingsSections(sectionId), "navbar");
	}

	// The section's navbar object when it has this key, else the root one
	private static JsonNode getGbsettingsSectionsNavbarWithKey(String sectionId, String key) {
		JsonNode sectionNavbar = getGbsettingsSectionsNavbar(sectionId);
		return Settings.getObject(sectionNavbar, key) != null ? sectionNavbar : getGbsettingsNavbar();
	}

	////////////////////////////////////////////////////////////////////
	// ========== NAVBAR ==========
	////////////////////////////////////////////////////////////////////

	public static int getGbsettingsNavbarBackgroundcolor() { return Settings.getColor(getGbsettingsNavbar(), "backgroundColor", Color.WHITE); }
	public static GBSettingsFont getGbsettingsNavbarActionbuttonTitlefont() { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsNavbar(), "actionButtonTitleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(15); return builder.build(); }
	// The colour of the pull-to-refresh spinner of the lists under the navbar
	public static int getGbsettingsNavbarPulltorefresh() { return Settings.getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK); }
	public static GBSettingsImage getGbsettingsNavbarLogo() { return new GBSettingsImage(Settings.getObject(getGbsettingsNavbar(), "logo")); }

	////////////////////////////////////////////////////////////////////
	// ========== SECTIONS->SECTIONNAME->NAVBAR ==========
	////////////////////////////////////////////////////////////////////

	public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) { return Settings.getColor(getGbsettingsSectionsNavbarWithKey(sectionId, "buttonIconColor"), "buttonIconColor", Color.BLACK); }
	public static HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) { return Settings.getHorizontalAlign(getGbsettingsSectionsNavbarWithKey(sectionId, "horizontalAlign"), "horizontalAlign", HorizontalAlign.CENTER); }
	// 1: the navbar is see-through over the top of the content and fills in as the content scrolls under it
	public static int getGbsettingsSectionsNavbarEffect(String sectionId) { return Settings.getInt(getGbsettingsSectionsNavbarWithKey(sectionId, "effect"), "effect", 0); }
	// In dp, 0 for the standard height
	public static int getGbsettingsSectionsNavbarHeight(String sectionId) { return Settings.getInt(getGbsettingsSectionsNavbarWithKey(sectionId, "height"), "height", 0); }

	// The ids of the navbar's elements in their order, null when there are none
	public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionId) {
		JsonNode order = Settings.getObject(getGbsettingsSectionsNavbarWithKey(sectionId, "elementsOrder"), "elementsOrder");
		if (order == null || !order.isArray()) {
			return null;
		}
		List<String> ids = new ArrayList<>();
		for (JsonNode id : order) {
			ids.add(id.asText());
		}
		return ids.toArray(new String[0]);
	}

	// The element of this id, from the section's elements then the root ones; null when there is none
	public static JsonNode getGbsettingsSectionNavbarElements(String sectionId, String elementId) {
		JsonNode element = findElement(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "elements"), elementId);
		return element != null ? element : findElement(Settings.getObject(getGbsettingsNavbar(), "elements"), elementId);
	}

	private static JsonNode findElement(JsonNode elements, String elementId) {
		if (elements != null && elements.isArray() && elementId != null) {
			for (JsonNode element : elements) {
				if (elementId.equals(Settings.getString(element, "id", null))) {
					return element;
				}
			}
		}
		return null;
	}
}
