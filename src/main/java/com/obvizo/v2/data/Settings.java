package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// The app's settings, read from the JSON file shipped in the assets
public class Settings {

	public static final String SETTINGS_ASSET = "gbsettings.json";

	private static JsonNode sGbsettings;

	public static synchronized JsonNode getGbsettings() {
		if (sGbsettings == null) {
			try (InputStream in = GBApplication.getAppContext().getAssets().open(SETTINGS_ASSET)) {
				sGbsettings = new ObjectMapper().readTree(in);
			} catch (IOException e) {
				throw new IllegalStateException("Can't read the settings " + SETTINGS_ASSET, e);
			}
		}
		return sGbsettings;
	}

	////////////////////////////////////////////////////////////////////
	// ========== READERS ==========
	////////////////////////////////////////////////////////////////////

	public static JsonNode getObject(JsonNode node, String key) {
		if (node == null || key == null) {
			return null;
		}
		JsonNode value = node.get(key);
		return value == null || value.isNull() ? null : value;
	}

	public static String getString(JsonNode node, String key, String defaultValue) {
		JsonNode value = getObject(node, key);
		return value != null && value.isValueNode() ? value.asText() : defaultValue;
	}

	public static boolean getBool(JsonNode node, String key, boolean defaultValue) {
		JsonNode value = getObject(node, key);
		return value != null && value.isValueNode() ? value.asBoolean(defaultValue) : defaultValue;
	}

	public static int getInt(JsonNode node, String key, int defaultValue) {
		JsonNode value = getObject(node, key);
		return value != null && value.isValueNode() ? value.asInt(defaultValue) : defaultValue;
	}

	public static float getFloat(JsonNode node, String key, float defaultValue) {
		JsonNode value = getObject(node, key);
		return value != null && value.isValueNode() ? (float) value.asDouble(defaultValue) : defaultValue;
	}

	// Colours are written "#RRGGBB" or "#AARRGGBB"
	public static int getColor(JsonNode node, String key, int defaultValue) {
		String value = getString(node, key, null);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}
		try {
			return Color.parseColor(value.startsWith("#") ? value : "#" + value);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	public static TemplateType getTemplateType(JsonNode node, String key) {
		return TemplateType.getTemplateTypeByName(getString(node, key, null));
	}

	////////////////////////////////////////////////////////////////////
	// ========== ROOT ==========
	////////////////////////////////////////////////////////////////////

	public static String getWebzineid() {
		return getString(getGbsettings(), "webzineId", "");
	}

	////////////////////////////////////////////////////////////////////
	// ========== SECTIONS ==========
	////////////////////////////////////////////////////////////////////

	public static JsonNode getGbsettingsSections(String sectionId) {
		return getObject(getObject(getGbsettings(), "sections"), sectionId);
	}

	// Every section id, in the order of the settings
	public static List<String> getGbsettingsSectionsIds() {
		List<String> ids = new ArrayList<>();
		JsonNode sections = getObject(getGbsettings(), "sections");
		if (sections != null) {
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
				if (getGbsettingsSections(id.asText()) != null) {
					ids.add(id.asText());
				}
			}
		}
		return ids;
	}

	public static boolean isSectionOnRoot(String sectionId) {
		return getGbsettingsMenuSectionIds().contains(sectionId);
	}

	public static String getGbsettingsSectionsTypeString(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "type", "");
	}

	public static ModuleType getGbsettingsSectionsType(String sectionId) {
		return ModuleType.getModuleTypeByName(getGbsettingsSectionsTypeString(sectionId));
	}

	public static String getGbsettingsSectionsTitle(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "title", "");
	}

	public static TemplateType getGbsettingsSectionsTemplate(String sectionId) {
		return getTemplateType(getObject(getGbsettingsSections(sectionId), "design"), "template");
	}
}
