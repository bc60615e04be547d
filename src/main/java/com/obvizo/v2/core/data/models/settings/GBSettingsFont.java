/*
 * Reads a text style (name, URL, size, colour) from a settings JSON node, taking defaults for
 * missing keys. Defaults come from three places: the public node constructor (black, size 0),
 * another font passed as fallback, or a Builder whose default colour and size can be changed
 * before build. Every path ends in init, which also starts the selected colour equal to the plain
 * colour. Fields stay mutable through setters, and equals and hashCode cover all five, so a font
 * changed after being used as a hash key no longer matches its entry.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

// A font of the settings: {"name", "url", "size", "color"}
// A size of 0 keeps the size of the view the font is applied to
public class GBSettingsFont implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_COLOR = Color.BLACK;
	private static final int DEFAULT_SIZE = 0;

	private String fontType;
	private String urlFont;
	private int size;
	private int color;
	/**
	 * Has no JSON key; it starts as a copy of color, and only setSelectedColor changes it
	 * afterwards.
	 */
	private int selectedColor;

	public GBSettingsFont(JsonNode node) {
		this(node, DEFAULT_COLOR, DEFAULT_SIZE);
	}

	// Missing values are taken from the fallback font
	public GBSettingsFont(JsonNode node, GBSettingsFont fallback) {
		// A null fallback gives the same defaults as the one-argument constructor.
		if (fallback == null) {
			init(node, null, null, DEFAULT_SIZE, DEFAULT_COLOR);
		} else {
			init(node, fallback.fontType, fallback.urlFont, fallback.size, fallback.color);
		}
	}

	private GBSettingsFont(JsonNode node, int defaultColor, int defaultSize) {
		init(node, null, null, defaultSize, defaultColor);
	}

	private void init(JsonNode node, String defaultFontType, String defaultUrlFont, int defaultSize, int defaultColor) {
		fontType = Settings.getString(node, "name", defaultFontType);
		urlFont = Settings.getString(node, "url", defaultUrlFont);
		size = Settings.getInt(node, "size", defaultSize);
		color = Settings.getColor(node, "color", defaultColor);
		// Copied once here, so a later setColor leaves the selected colour at the old value.
		selectedColor = color;
	}

	/**
	 * Static factory named like the class; it is the only way shown to give the builder a node,
	 * because the node constructor is private.
	 */
	public static Builder Builder(JsonNode node) {
		return new Builder(node);
	}

	public static class Builder {

		private final JsonNode node;
		private int defaultColor = DEFAULT_COLOR;
		private int defaultSize = DEFAULT_SIZE;

		/**
		 * Builds from a null node, so only the builder's defaults are handed to init.
		 */
		public Builder() {
			this(null);
		}

		private Builder(JsonNode node) {
			this.node = node;
		}

		public void setDefaultColor(int defaultColor) {
			this.defaultColor = defaultColor;
		}

		public void setDefaultSize(int defaultSize) {
			this.defaultSize = defaultSize;
		}

		/**
		 * Each call makes a new font from the current defaults; setting defaults afterwards does
		 * not touch fonts already built.
		 */
		public GBSettingsFont build() {
			return new GBSettingsFont(node, defaultColor, defaultSize);
		}
	}

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public String getUrlFont() {
		return urlFont;
	}

	public void setUrlFont(String urlFont) {
		this.urlFont = urlFont;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	// The colour of the text when its view is selected
	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	// The typeface of the font's name, e.g. "sans-serif-medium" or "Roboto-BoldItalic"; the default one without a name
	public Typeface getTypeFace() {
		if (!Utils.isStringValid(fontType)) {
			return Typeface.DEFAULT;
		}
		// Lowercased with the root locale so the style words match on any device language.
		String name = fontType.toLowerCase(Locale.ROOT);
		boolean bold = name.contains("bold");
		boolean italic = name.contains("italic") || name.contains("oblique");
		// "Roboto-BoldItalic" lowercases to "roboto-bolditalic", which contains both words, giving
		// BOLD_ITALIC; "sans-serif-medium" contains neither, giving NORMAL.
		int style = bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
		// The name is passed in its original case; only the style test uses the lowercased copy.
		return Typeface.create(fontType, style);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GBSettingsFont)) {
			return false;
		}
		GBSettingsFont other = (GBSettingsFont) o;
		return size == other.size && color == other.color && selectedColor == other.selectedColor
				&& Objects.equals(fontType, other.fontType) && Objects.equals(urlFont, other.urlFont);
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, keeping the two consistent.
		return Objects.hash(fontType, urlFont, size, color, selectedColor);
	}
}
