/*
 * Holds one button style read from a settings JSON node: whether it is shown, its background and
 * border colours, and the font of its label. The no-argument constructor passes a null node to the
 * JSON constructor. Defaults apply per missing key: shown, black background, border equal to the
 * background, and white text unless the font node gives a colour.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

// A button of the settings: {"display", "backgroundColor", "borderColor", "textFont"}
public class GBSettingsButton implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean display;
	private final int backgroundColor;
	private final int borderColor;
	private final GBSettingsFont textFont;

	public GBSettingsButton() {
		this(null);
	}

	public GBSettingsButton(JsonNode node) {
		display = Settings.getBool(node, "display", true);
		backgroundColor = Settings.getColor(node, "backgroundColor", Color.BLACK);
		// Must stay after backgroundColor, since a missing "borderColor" falls back to it, so by
		// default the border merges with the background.
		borderColor = Settings.getColor(node, "borderColor", backgroundColor);
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(node, "textFont"));
		// Overrides the builder's black default, so only an explicit "color" in "textFont" changes
		// the label from white.
		builder.setDefaultColor(Color.WHITE);
		textFont = builder.build();
	}

	public boolean isDisplay() {
		return display;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public GBSettingsFont getTextFont() {
		return textFont;
	}

	// The colour of the button's title (and icon)
	public int getTitleColor() {
		// Uses the font's plain colour, not its selected colour.
		return textFont.getColor();
	}
}
