/*
 * Provides static readers over the settings JSON tree. Each reader finds the widget's node by id
 * under the root's "widgets" object, then reads one key, passing a default. Nothing is cached:
 * every call walks the tree again from Settings.getGbsettings(), so code reading many keys repeats
 * that lookup each time. Readers returning lists build a new ArrayList per call, which is empty
 * when the node is absent. Fonts come from GBSettingsFont.Builder with a default colour and size
 * set per reader.
 */
package com.obvizo.v2.core.widgets;

import static com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the widgets: gbsettings.widgets.<widgetId>, and the widgets of a section (gbsettings.sections.<id>.widgets).
 * A widget: { "type", "template", "title", "header": { "enabled" }, "sectionId" (the section it leads to),
 *   "commerceSource", "nbItems", "nbLines", "notAggregate", "moreButton", "actionButton", "horizontalAlign",
 *   "titleFont", "subtitleFont", "salePriceFont", "strikePriceFont", "cellBackgroundColor", "cellBackgroundOpacity",
 *   "widgetBackgroundColor", "widgetBackgroundOpacity", "effectImage", "effectImageOpacity",
 *   "effectImageBackgroundColorGradient", "elements", "promoBanner", "placeholder", "actionButtonColor",
 *   "network", "campain": { "android": { "format", "id" } } }
 */
public class WidgetsSettings {

	/**
	 * The root's "widgets" object, then its child named by widgetId; every reader below starts
	 * from this node.
	 */
	public static JsonNode getGbsettingsWidgets(String widgetId) {
		return Settings.getObject(Settings.getObject(Settings.getGbsettings(), "widgets"), widgetId);
	}

	// The ids of the widgets of a section, in order
	public static List<String> getGbsettingsSectionsWidgets(String sectionId) {
		// A new list on each call, so callers may change it freely.
		List<String> widgetIds = new ArrayList<>();
		JsonNode widgets = Settings.getObject(Settings.getGbsettingsSections(sectionId), "widgets");
		// A section without a "widgets" node yields an empty list rather than null.
		if (widgets != null) {
			for (JsonNode widgetId : widgets) {
				// Each element's text form is taken as the id, so a numeric id becomes its decimal
				// string.
				widgetIds.add(widgetId.asText());
			}
		}
		return widgetIds;
	}

	// The kind of the widget, see WidgetsListFragment.createWidgetLoader
	public static String getGbsettingsWidgetsType(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "type", ""); }
	// The ad network of an ad widget
	public static String getGbsettingsWidgetsNetwork(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "network", ""); }
	/**
	 * 0 is passed as the default; WidgetLoader.isUnderNavbarEnabled compares this value with 4, 11
	 * and 23.
	 */
	public static int getGbsettingsWidgetsTemplate(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "template", 0); }
	/**
	 * An empty string, not null, is passed as the default.
	 */
	public static String getGbsettingsWidgetsTitle(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "title", ""); }
	/**
	 * "enabled" is read inside the "header" object, with false passed as the default.
	 */
	public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) { return Settings.getBool(Settings.getObject(getGbsettingsWidgets(widgetId), "header"), "enabled", false); }
	/**
	 * null is passed as the default here, unlike the other strings, so callers must handle a
	 * missing section.
	 */
	public static String getGbsettingsWidgetsSectionid(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "sectionId", null); }

	////////////////////////////////////////////////////////////////////
	// ========== CATALOG ==========
	////////////////////////////////////////////////////////////////////

	public static GBCommerceSource getGbsettingsWidgetsCommercesource(String widgetId) { return new GBCommerceSource(Settings.getObject(getGbsettingsWidgets(widgetId), "commerceSource")); }
	/**
	 * 4 is passed as the default number of items.
	 */
	public static int getGbsettingsWidgetsNbitems(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "nbItems", 4); }
	/**
	 * 2 is passed as the default number of lines.
	 */
	public static int getGbsettingsWidgetsNblines(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "nbLines", 2); }
	// The widget fetches its products alone, not in the section's aggregated request
	public static boolean getGbsettingsWidgetsNotaggregate(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "notAggregate", false); }
	/**
	 * A new GBSettingsButton is built on each call from the "moreButton" node, present or not.
	 */
	public static GBSettingsButton getGbsettingsWidgetsMorebutton(String widgetId) { return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(widgetId), "moreButton")); }
	/**
	 * Builds the whole button just to read its display flag.
	 */
	public static boolean getGbsettingsWidgetsMorebuttonDisplay(String widgetId) { return getGbsettingsWidgetsMorebutton(widgetId).isDisplay(); }
	/**
	 * Black and size 14 are the defaults for the sale price; the strike price below uses gray and
	 * size 12.
	 */
	public static GBSettingsFont getGbsettingsWidgetSalepricefont(String widgetId) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "salePriceFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(14); return builder.build(); }
	public static GBSettingsFont getGbsettingsWidgetStrikepricefont(String widgetId) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "strikePriceFont")); builder.setDefaultColor(Color.GRAY); builder.setDefaultSize(12); return builder.build(); }

	////////////////////////////////////////////////////////////////////
	// ========== DESIGN ==========
	////////////////////////////////////////////////////////////////////

	public static GBSettingsFont getGbsettingsWidgetsTitlefont(String widgetId) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "titleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(16); return builder.build(); }
	/**
	 * Dark gray and size 13 are the subtitle's defaults, against black and 16 for the title.
	 */
	public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String widgetId) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "subtitleFont")); builder.setDefaultColor(Color.DKGRAY); builder.setDefaultSize(13); return builder.build(); }
	/**
	 * LEFT is passed as the default alignment.
	 */
	public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String widgetId) { return Settings.getHorizontalAlign(getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT); }
	/**
	 * White is the default cell colour; its opacity is a separate key, read below.
	 */
	public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "cellBackgroundColor", Color.WHITE); }
	public static float getGbsettingsWidgetsCellbackgroundopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "cellBackgroundOpacity", 1f); }
	/**
	 * Transparent is the default; WidgetCommonBaseUIParameters combines it with the opacity below
	 * through UiUtils.addOpacity.
	 */
	public static int getGbsettingsWidgetsWidgetbackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "widgetBackgroundColor", Color.TRANSPARENT); }
	/**
	 * 1 is passed as the default, which is full opacity.
	 */
	public static float getGbsettingsWidgetsWidgetbackgroundopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "widgetBackgroundOpacity", 1f); }
	/**
	 * A new GBSettingsButton on each call, like the more button.
	 */
	public static GBSettingsButton getGbsettingsWidgetsActionbutton(String widgetId) { return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(widgetId), "actionButton")); }
	/**
	 * The title is read straight from the "actionButton" node, with an empty string as the
	 * default.
	 */
	public static String getGbsettingsWidgetsActionbuttonTitle(String widgetId) { return Settings.getString(Settings.getObject(getGbsettingsWidgets(widgetId), "actionButton"), "title", ""); }
	// The action button shows only when the widget has one
	public static boolean getGbsettingsWidgetsActionbuttonDisplay(String widgetId) { JsonNode button = Settings.getObject(getGbsettingsWidgets(widgetId), "actionButton"); return button != null && new GBSettingsButton(button).isDisplay(); }
	// The colour of the search widget's icon
	public static int getGbsettingsWidgetsActionButtonColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "actionButtonColor", Color.BLACK); }
	// 1: a gradient over the image, 2: a dark veil, else none
	public static int getGbsettingsWidgetsEffectimage(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "effectImage", 0); }
	/**
	 * 0.5 is passed as the default opacity of the image effect.
	 */
	public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "effectImageOpacity", 0.5f); }
	/**
	 * The gradient is built from the "effectImageBackgroundColorGradient" node.
	 */
	public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String widgetId) { return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgets(widgetId), "effectImageBackgroundColorGradient")); }

	////////////////////////////////////////////////////////////////////
	// ========== NAVIGATION, PROMO, SEARCH ==========
	////////////////////////////////////////////////////////////////////

	public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String widgetId) {
		// A new list per call, filled in the order of the settings.
		List<GBLinkNavigationElement> elements = new ArrayList<>();
		JsonNode nodes = Settings.getObject(getGbsettingsWidgets(widgetId), "elements");
		if (nodes != null) {
			for (JsonNode node : nodes) {
				// Each node is wrapped as a navigation element; an absent "elements" node leaves
				// the list empty.
				elements.add(new GBLinkNavigationElement(node));
			}
		}
		return elements;
	}

	/**
	 * The raw node, passed to the reader below and returned to callers as is.
	 */
	public static JsonNode getGbsettingsWidgetsPromobanner(String widgetId) { return Settings.getObject(getGbsettingsWidgets(widgetId), "promoBanner"); }
	/**
	 * The banner's title, with an empty string as the default.
	 */
	public static String getGbsettingsWidgetsPromobannertitle(String widgetId) { return Settings.getString(getGbsettingsWidgetsPromobanner(widgetId), "title", ""); }
	/**
	 * The search widget's hint, with an empty string as the default.
	 */
	public static String getGbsettingsWidgetsPlaceholder(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "placeholder", ""); }

	////////////////////////////////////////////////////////////////////
	// ========== ADS ==========
	////////////////////////////////////////////////////////////////////

	private static JsonNode getGbsettingsWidgetsCampainAndroid(String widgetId) { return Settings.getObject(Settings.getObject(getGbsettingsWidgets(widgetId), "campain"), "android"); }
	// 1: banner, 2: rectangle
	public static int getGbsettingsWidgetsCampainAndroidFormat(String widgetId) { return Settings.getInt(getGbsettingsWidgetsCampainAndroid(widgetId), "format", 1); }
	// The campaign of an internal ad
	public static String getGbsettingsWidgetsCampainAndroidId(String widgetId) { return Settings.getString(getGbsettingsWidgetsCampainAndroid(widgetId), "id", ""); }
}
