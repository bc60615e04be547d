/*
 * Reads the app's configuration from one JSON asset, parsed with Jackson once and then kept in
 * memory. A few null-tolerant readers, getObject and the typed getters built on it, turn missing
 * keys, JSON nulls and wrong node kinds into a default chosen by the caller. This is why the many
 * one-line getters only name a path and a default. Section getters first resolve
 * sections/<sectionId>, so an unknown id makes every lookup below it fall back to its default.
 * Lists of section ids come from walking the sections object in file order, filtered by module
 * type or by membership in the menu.
 */
package com.obvizo.v2.data;

import static com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.FilterType;
import com.obvizo.v2.data.SettingsConstants.FiltersTemplate;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// The app's settings, read from the JSON file shipped in the assets
public class Settings {

	/**
	 * Path inside the app's assets; the file is opened on the first getGbsettings call.
	 */
	public static final String SETTINGS_ASSET = "gbsettings.json";

	/**
	 * Written only inside the synchronized getGbsettings and only after a full parse, so it holds
	 * either null or the whole tree.
	 */
	private static JsonNode sGbsettings;

	public static synchronized JsonNode getGbsettings() {
		if (sGbsettings == null) {
			// try-with-resources closes the asset stream whether or not the parse succeeds.
			try (InputStream in = GBApplication.getAppContext().getAssets().open(SETTINGS_ASSET)) {
				sGbsettings = new ObjectMapper().readTree(in);
			} catch (IOException e) {
				// Without the tree no getter can work, so the error is raised unchecked; the field
				// stays null, so the next call tries to read the file again.
				throw new IllegalStateException("Can't read the settings " + SETTINGS_ASSET, e);
			}
		}
		return sGbsettings;
	}

	////////////////////////////////////////////////////////////////////
	// ========== READERS ==========
	////////////////////////////////////////////////////////////////////

	public static JsonNode getObject(JsonNode node, String key) {
		// A null node or key gives null, which lets getters chain getObject calls down a path
		// without checks: a missing "sections" makes every section lookup null.
		if (node == null || key == null) {
			return null;
		}
		JsonNode value = node.get(key);
		// An explicit JSON null counts as absent, so "title": null gives the same default as
		// having no title.
		return value == null || value.isNull() ? null : value;
	}

	public static String getString(JsonNode node, String key, String defaultValue) {
		JsonNode value = getObject(node, key);
		// Only scalar nodes are read; an object or array under the key gives the default, and a
		// number comes back as its text, so 12 gives "12".
		return value != null && value.isValueNode() ? value.asText() : defaultValue;
	}

	public static boolean getBool(JsonNode node, String key, boolean defaultValue) {
		JsonNode value = getObject(node, key);
		// Jackson's asBoolean reads true, "true" and non-zero numbers as true; text it can't read
		// falls back to defaultValue.
		return value != null && value.isValueNode() ? value.asBoolean(defaultValue) : defaultValue;
	}

	public static int getInt(JsonNode node, String key, int defaultValue) {
		JsonNode value = getObject(node, key);
		// Numeric text is parsed, so "12" gives 12; a number node 2.7 is truncated to 2, and
		// unreadable text gives defaultValue.
		return value != null && value.isValueNode() ? value.asInt(defaultValue) : defaultValue;
	}

	public static float getFloat(JsonNode node, String key, float defaultValue) {
		JsonNode value = getObject(node, key);
		// Read as a double and then narrowed, so "0.5" and 0.5 both give 0.5f.
		return value != null && value.isValueNode() ? (float) value.asDouble(defaultValue) : defaultValue;
	}

	// Colours are written "#RRGGBB" or "#AARRGGBB"
	public static int getColor(JsonNode node, String key, int defaultValue) {
		// An empty string counts as absent.
		String value = getString(node, key, null);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}
		try {
			// A value without the leading # gets one, so "FF0000" becomes "#FF0000"; anything
			// parseColor rejects, such as "red" turned into "#red", gives defaultValue.
			return Color.parseColor(value.startsWith("#") ? value : "#" + value);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	/**
	 * Unlike the readers with a default, this returns the lookup's result as it is, even for a
	 * null or unknown name; getEffectImage works the same way.
	 */
	public static TemplateType getTemplateType(JsonNode node, String key) {
		return TemplateType.getTemplateTypeByName(getString(node, key, null));
	}

	public static HorizontalAlign getHorizontalAlign(JsonNode node, String key, HorizontalAlign defaultValue) {
		// A null result from the enum lookup, for a missing or unknown name, is replaced by the
		// default; getThumbFormat and getSeparatorType follow the same pattern.
		HorizontalAlign value = HorizontalAlign.getHorizontalAlignByName(getString(node, key, null));
		return value != null ? value : defaultValue;
	}

	public static ThumbFormat getThumbFormat(JsonNode node, String key, ThumbFormat defaultValue) {
		ThumbFormat value = ThumbFormat.getThumbFormatByName(getString(node, key, null));
		return value != null ? value : defaultValue;
	}

	public static SeparatorType getSeparatorType(JsonNode node, String key, SeparatorType defaultValue) {
		SeparatorType value = SeparatorType.getSeparatorTypeByName(getString(node, key, null));
		return value != null ? value : defaultValue;
	}

	public static EffectImage getEffectImage(JsonNode node, String key) {
		return EffectImage.getEffectImageByName(getString(node, key, null));
	}

	// The texts of an array, in order; empty when absent
	private static List<String> getStringList(JsonNode node, String key) {
		// A new list on each call, so callers may change it.
		List<String> values = new ArrayList<>();
		JsonNode array = getObject(node, key);
		// A key that holds anything other than an array gives an empty list, just like an absent
		// one; each element is read with asText, so numbers become text.
		if (array != null && array.isArray()) {
			for (JsonNode value : array) {
				values.add(value.asText());
			}
		}
		return values;
	}

	////////////////////////////////////////////////////////////////////
	// ========== ROOT ==========
	////////////////////////////////////////////////////////////////////

	public static String getWebzineid() {
		// Empty string when idWebzine is absent.
		return getString(getGbsettings(), "idWebzine", "");
	}

	// The focal-point ids of the images of these settings (the "imageId" of each image)
	public static Set<String> getFocalPointImageIdsFromJson(JsonNode settings) {
		// Duplicates are removed and the first-seen order is kept: ids a, b, a give [a, b].
		Set<String> ids = new LinkedHashSet<>();
		if (settings != null) {
			// findValuesAsText searches the whole tree at every depth, so imageId fields nested in
			// any object are collected.
			for (String id : settings.findValuesAsText("imageId")) {
				if (!id.isEmpty()) {
					// Empty ids are left out.
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * Root-level strings default to an empty string rather than null.
	 */
	public static String getMobileUrl() { return getString(getGbsettings(), "mobileUrl", ""); }
	public static String getBaseUrl() { return getString(getGbsettings(), "baseUrl", ""); }
	public static String getWhiteLabelCDN() { return getString(getGbsettings(), "whiteLabelCDN", ""); }
	public static boolean getGbsettingsIsrtl() { return getBool(getGbsettings(), "isRtl", false); }
	/**
	 * Colour defaults depend on the role: white for backgrounds, black for load-more text, light
	 * grey for separators.
	 */
	public static int getGbsettingsBackgroundcolor() { return getColor(getGbsettings(), "backgroundColor", Color.WHITE); }
	public static int getGbsettingsLoadmoreTextcolor() { return getColor(getObject(getGbsettings(), "loadMore"), "textColor", Color.BLACK); }
	// A SimpleDateFormat pattern
	public static String getGbsettingsDatelocalisationFormattxt2() { return getString(getObject(getGbsettings(), "dateLocalisation"), "formatTxt2", "dd/MM/yyyy"); }
	/**
	 * FULL when separatorType is missing or unknown.
	 */
	public static SeparatorType getGbsettingsSeparatortype() { return getSeparatorType(getGbsettings(), "separatorType", SeparatorType.FULL); }
	/**
	 * Also the fallback used by each section's separatorColor.
	 */
	public static int getGbsettingsSeparatorcolor() { return getColor(getGbsettings(), "separatorColor", Color.LTGRAY); }

	////////////////////////////////////////////////////////////////////
	// ========== NAVBAR ==========
	////////////////////////////////////////////////////////////////////

	public static GBSettingsFont getGbsettingsNavbarTitlefont() { GBSettingsFont.Builder builder = Builder(getObject(getObject(getGbsettings(), "navbar"), "titleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(18); return builder.build(); }

	////////////////////////////////////////////////////////////////////
	// ========== ADS ==========
	////////////////////////////////////////////////////////////////////

	// The settings of an ad network (ads/external/<network>), null when absent
	public static JsonNode getGbsettingsAdsExternalAdnetworktype(String network) { return getObject(getObject(getObject(getGbsettings(), "ads"), "external"), network); }

	////////////////////////////////////////////////////////////////////
	// ========== LOGIN ==========
	////////////////////////////////////////////////////////////////////

	private static JsonNode getGbsettingsLogin() { return getObject(getGbsettings(), "login"); }
	/**
	 * Every login getter reads under the root "login" object, so when that object is missing each
	 * one returns its default.
	 */
	public static int getGbsettingsLoginBackgroundcolor() { return getColor(getGbsettingsLogin(), "backgroundColor", Color.WHITE); }
	/**
	 * The node is null when backgroundColorGradient is absent, and it is passed on as it is.
	 */
	public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() { return new GBSettingsGradient(getObject(getGbsettingsLogin(), "backgroundColorGradient")); }
	public static String getGbsettingsLoginEffectbackgroundimageImageurl() { return getString(getObject(getGbsettingsLogin(), "effectBackgroundImage"), "imageUrl", ""); }
	public static String getGbsettingsLoginLogoImageurl() { return getString(getObject(getGbsettingsLogin(), "logo"), "imageUrl", ""); }
	public static String getGbsettingsLoginTitle() { return getString(getGbsettingsLogin(), "title", ""); }
	public static String getGbsettingsLoginBaseline() { return getString(getGbsettingsLogin(), "baseline", ""); }
	/**
	 * Each login font has its own default colour and size: 24 for the title, 14 for text, 16 for
	 * the baseline, and 14 in white for the login button.
	 */
	public static GBSettingsFont getGbsettingsLoginTitlefont() { GBSettingsFont.Builder builder = Builder(getObject(getGbsettingsLogin(), "titleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(24); return builder.build(); }
	/**
	 * Reads the same titleFont object as the font getter above, but only its colour, with black as
	 * the default.
	 */
	public static int getGbsettingsLoginTitlefontColor() { return getColor(getObject(getGbsettingsLogin(), "titleFont"), "color", Color.BLACK); }
	public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() { return new GBSettingsGradient(getObject(getObject(getGbsettingsLogin(), "titleFont"), "colorGradient")); }
	public static GBSettingsFont getGbsettingsLoginTextfont() { GBSettingsFont.Builder builder = Builder(getObject(getGbsettingsLogin(), "textFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(14); return builder.build(); }
	public static int getGbsettingsLoginTextfontColor() { return getColor(getObject(getGbsettingsLogin(), "textFont"), "color", Color.BLACK); }
	public static GBSettingsFont getGbsettingsLoginBaselinefont() { GBSettingsFont.Builder builder = Builder(getObject(getGbsettingsLogin(), "baselineFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(16); return builder.build(); }
	public static GBSettingsFont getGbsettingsLoginLoginButtontextfont() { GBSettingsFont.Builder builder = Builder(getObject(getObject(getGbsettingsLogin(), "loginButton"), "textFont")); builder.setDefaultColor(Color.WHITE); builder.setDefaultSize(14); return builder.build(); }
	/**
	 * Each button getter wraps a sub-object of login, which is null when absent.
	 */
	public static GBSettingsButton getGbsettingsLoginLoginbutton() { return new GBSettingsButton(getObject(getGbsettingsLogin(), "loginButton")); }
	public static GBSettingsButton getGbsettingsLoginSignUpButton() { return new GBSettingsButton(getObject(getGbsettingsLogin(), "signUpButton")); }
	public static GBSettingsButton getGbsettingsLoginSkipbutton() { return new GBSettingsButton(getObject(getGbsettingsLogin(), "skipButton")); }
	public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() { return new GBSettingsButton(getObject(getGbsettingsLogin(), "passwordCancelButton")); }
	public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() { return new GBSettingsButton(getObject(getGbsettingsLogin(), "passwordSaveButton")); }
	/**
	 * The caller supplies the fallback label.
	 */
	public static String getGbsettingsLoginLoginbuttontext(String defaultValue) { return getString(getGbsettingsLogin(), "loginButtonText", defaultValue); }
	// The label of the sign-up button
	public static String getGbsettingsLoginSigninbuttontext(String defaultValue) { return getString(getGbsettingsLogin(), "signinButtonText", defaultValue); }
	/**
	 * Autofill stays off and sign-up stays on unless the settings say otherwise.
	 */
	public static boolean getGbsettingsLoginAutofilllogin() { return getBool(getGbsettingsLogin(), "autofillLogin", false); }
	public static boolean getGbsettingsLoginSignupenabled() { return getBool(getGbsettingsLogin(), "signupEnabled", true); }

	////////////////////////////////////////////////////////////////////
	// ========== SECTIONS ==========
	////////////////////////////////////////////////////////////////////

	public static JsonNode getGbsettingsSections(String sectionId) {
		// Every section getter starts here; a null result for an unknown id makes each of them
		// return its default.
		return getObject(getObject(getGbsettings(), "sections"), sectionId);
	}

	// Every section id, in the order of the settings
	public static List<String> getGbsettingsSectionsIds() {
		// Empty when the settings have no sections object.
		List<String> ids = new ArrayList<>();
		JsonNode sections = getObject(getGbsettings(), "sections");
		if (sections != null) {
			// Jackson keeps object fields in file order, so the ids come out in the order they are
			// written.
			Iterator<String> names = sections.fieldNames();
			while (names.hasNext()) {
				ids.add(names.next());
			}
		}
		return ids;
	}

	// The sections of the browsing menu, the first one opens at start
	public static List<String> getGbsettingsMenuSectionIds() {
		List<String> ids = new ArrayList<>();
		JsonNode menu = getObject(getGbsettings(), "menu");
		if (menu != null) {
			for (JsonNode id : menu) {
				// Menu entries with no matching section are skipped, so the list holds only ids
				// that resolve.
				if (getGbsettingsSections(id.asText()) != null) {
					ids.add(id.asText());
				}
			}
		}
		return ids;
	}

	public static boolean isSectionOnRoot(String sectionId) {
		// Rebuilds the menu list on every call; a section counts as root only when it appears in
		// the menu.
		return getGbsettingsMenuSectionIds().contains(sectionId);
	}

	public static String getGbsettingsSectionsTypeString(String sectionId) {
		// Empty string when the section or its type is missing.
		return getString(getGbsettingsSections(sectionId), "type", "");
	}

	public static ModuleType getGbsettingsSectionsType(String sectionId) {
		// The type name goes through ModuleType's lookup, which receives an empty name for a
		// missing section.
		return ModuleType.getModuleTypeByName(getGbsettingsSectionsTypeString(sectionId));
	}

	public static String getGbsettingsSectionsTitle(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "title", "");
	}

	public static TemplateType getGbsettingsSectionsTemplate(String sectionId) {
		// The template sits under the section's design object.
		return getTemplateType(getObject(getGbsettingsSections(sectionId), "design"), "template");
	}

	// The first section of this type, in the order of the settings; null when there is none
	public static String getSectionIdForModule(ModuleType moduleType) {
		// Linear scan in file order: two COMMERCE_PROFILE sections give the one written first.
		for (String sectionId : getGbsettingsSectionsIds()) {
			if (getGbsettingsSectionsType(sectionId) == moduleType) {
				return sectionId;
			}
		}
		return null;
	}

	/**
	 * null when no section has the COMMERCE_PROFILE type.
	 */
	public static String getProfileSectionId() {
		return getSectionIdForModule(ModuleType.COMMERCE_PROFILE);
	}

	// The catalog sections (the commerce sections), in the order of the settings
	public static List<String> getCommerceCatalogSectionIds() {
		List<String> ids = new ArrayList<>();
		for (String sectionId : getGbsettingsSectionsIds()) {
			// Enum identity: only sections whose type resolves to exactly COMMERCE count.
			if (getGbsettingsSectionsType(sectionId) == ModuleType.COMMERCE) {
				ids.add(sectionId);
			}
		}
		return ids;
	}

	// The catalog section showing this collection, else the first catalog section; null when there is none
	public static String getCommerceSectionId(String collectionId) {
		List<String> ids = getCommerceCatalogSectionIds();
		for (String sectionId : ids) {
			// With catalog sections A and B, where B's commerce source has collection c1,
			// getCommerceSectionId("c1") gives B, "c9" gives A, and with no catalog sections at
			// all the result is null.
			if (getGbsettingsSectionsCommercesource(sectionId).getCollectionId().equals(collectionId)) {
				return sectionId;
			}
		}
		return ids.isEmpty() ? null : ids.get(0);
	}

	// The login landing of an account section: "short", "long" or "social"
	public static String getGbsettingsSectionsLogintemplate(String sectionId) { return getString(getGbsettingsSections(sectionId), "loginTemplate", "short"); }
	/**
	 * Defaults to the section id itself when no rewritten URL is set.
	 */
	public static String getGbsettingsSectionRewritedurl(String sectionId) { return getString(getGbsettingsSections(sectionId), "rewritedUrl", sectionId); }
	/**
	 * Falls back to the title, which in turn falls back to an empty string.
	 */
	public static String getGbsettingsSectionsPrettytitle(String sectionId) { return getString(getGbsettingsSections(sectionId), "prettyTitle", getGbsettingsSectionsTitle(sectionId)); }
	/**
	 * A null node is passed on when collectionImage is absent.
	 */
	public static GBSettingsImage getGbsettingsSectionsCollectionimage(String sectionId) { return new GBSettingsImage(getObject(getGbsettingsSections(sectionId), "collectionImage")); }
	// The sections listed by a collections section
	public static List<String> getGbsettingsSectionsTargets(String sectionId) { return getStringList(getGbsettingsSections(sectionId), "targets"); }
	/**
	 * Wraps the commerceSource object; getCommerceSectionId reads its collection id.
	 */
	public static GBCommerceSource getGbsettingsSectionsCommercesource(String sectionId) { return new GBCommerceSource(getObject(getGbsettingsSections(sectionId), "commerceSource")); }
	/**
	 * Duplicates in the array collapse, and the array order is kept.
	 */
	public static Set<String> getGbsettingsSectionsSearchablecollectionsids(String sectionId) { return new LinkedHashSet<>(getStringList(getGbsettingsSections(sectionId), "searchableCollectionsIds")); }
	/**
	 * Ads stay on unless the section's ads object sets disabled; hidePhotos likewise defaults to
	 * false.
	 */
	public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "ads"), "disabled", false); }
	public static boolean getGbsettingsSectionDetailHidephotos(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "hidePhotos", false); }

	// design of the section
	public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", Color.WHITE); }
	/**
	 * Defaults to 1, fully opaque.
	 */
	public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) { return getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1f); }
	/**
	 * A null node is passed on when the section has no gradient.
	 */
	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "backgroundColorGradient")); }
	/**
	 * Two-step fallback: the section's separatorColor, else the root separatorColor, else light
	 * grey.
	 */
	public static int getGbsettingsSectionsSeparatorcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "separatorColor", getGbsettingsSeparatorcolor()); }
	/**
	 * The section title font defaults to black at 16 and the subtitle font to grey at 13.
	 */
	public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) { GBSettingsFont.Builder builder = Builder(getObject(getGbsettingsSections(sectionId), "titleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(16); return builder.build(); }
	public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) { GBSettingsFont.Builder builder = Builder(getObject(getGbsettingsSections(sectionId), "subtitleFont")); builder.setDefaultColor(Color.GRAY); builder.setDefaultSize(13); return builder.build(); }
	/**
	 * Path sections/<id>/search/searchBar/tintColor; black when any level is missing.
	 */
	public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "search"), "searchBar"), "tintColor", Color.BLACK); }

	// checkout
	public static int getGbsettingsSectionsCheckoutInfosErrorbannerbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsCheckoutInfos(sectionId), "errorBannerBackgroundColor", Color.RED); }
	/**
	 * Both checkout banner colours read the private infos node below: a red background and white
	 * text by default.
	 */
	public static int getGbsettingsSectionsCheckoutInfosErrorbannertextcolor(String sectionId) { return getColor(getGbsettingsSectionsCheckoutInfos(sectionId), "errorBannerTextColor", Color.WHITE); }
	/**
	 * CENTER unless checkout/confirm names another known alignment.
	 */
	public static HorizontalAlign getGbsettingsSectionsCheckoutConfirmHorizontalalign(String sectionId) { return getHorizontalAlign(getObject(getObject(getGbsettingsSections(sectionId), "checkout"), "confirm"), "horizontalAlign", HorizontalAlign.CENTER); }
	/**
	 * Null when the section has no checkout or infos object, which sends both banner colours to
	 * their defaults.
	 */
	private static JsonNode getGbsettingsSectionsCheckoutInfos(String sectionId) { return getObject(getObject(getGbsettingsSections(sectionId), "checkout"), "infos"); }

	////////////////////////////////////////////////////////////////////
	// ========== SECTIONS->SECTIONNAME->FILTERS ==========
	////////////////////////////////////////////////////////////////////

	private static JsonNode getGbsettingsSectionsFilters(String sectionId) { return getObject(getGbsettingsSections(sectionId), "filters"); }
	/**
	 * Criterion settings sit under filters/criteria, keyed by criterion id.
	 */
	private static JsonNode getGbsettingsSectionsFiltersCriteria(String sectionId, String criterionId) { return getObject(getObject(getGbsettingsSectionsFilters(sectionId), "criteria"), criterionId); }
	/**
	 * Filters as a whole are off unless enabled is true, while each criterion is on unless its own
	 * enabled is false.
	 */
	public static boolean getGbsettingsSectionsFiltersEnabled(String sectionId) { return getBool(getGbsettingsSectionsFilters(sectionId), "enabled", false); }
	/**
	 * The template name is null when absent and goes through the lookup unchanged; the criterion
	 * type below works the same way.
	 */
	public static FiltersTemplate getGbsettingsSectionsFiltersTemplate(String sectionId) { return FiltersTemplate.getFiltersTemplateByName(getString(getGbsettingsSectionsFilters(sectionId), "template", null)); }
	// The ids of the criteria, in their order
	public static List<String> getGbsettingsSectionsFiltersCriteriaOrder(String sectionId) { return getStringList(getGbsettingsSectionsFilters(sectionId), "criteriaOrder"); }
	public static FilterType getGbsettingsSectionsFiltersCriteriaType(String sectionId, String criterionId) { return FilterType.getFilterTypeByName(getString(getGbsettingsSectionsFiltersCriteria(sectionId, criterionId), "type", null)); }
	public static boolean getGbsettingsSectionsFiltersCriteriaEnabled(String sectionId, String criterionId) { return getBool(getGbsettingsSectionsFiltersCriteria(sectionId, criterionId), "enabled", true); }
	/**
	 * Empty string when the criterion has no optionName.
	 */
	public static String getGbsettingsSectionsFiltersCriteriaOptionname(String sectionId, String criterionId) { return getString(getGbsettingsSectionsFiltersCriteria(sectionId, criterionId), "optionName", ""); }
	/**
	 * An absent or non-array displayedSortings gives an empty array, never null.
	 */
	public static String[] getGbsettingsSectionsFiltersCriteriaDisplayedSortings(String sectionId, String criterionId) { return getStringList(getGbsettingsSectionsFiltersCriteria(sectionId, criterionId), "displayedSortings").toArray(new String[0]); }
	// The bounds of the price criterion, null when absent
	public static String getGbsettingsSectionsFiltersCriteriaHighvalue(String sectionId, String criterionId) { return getString(getGbsettingsSectionsFiltersCriteria(sectionId, criterionId), "highValue", null); }
	/**
	 * Returned as text without parsing; null when absent, like highValue above.
	 */
	public static String getGbsettingsSectionsFiltersCriteriaLowvalue(String sectionId, String criterionId) { return getString(getGbsettingsSectionsFiltersCriteria(sectionId, criterionId), "lowValue", null); }
}
