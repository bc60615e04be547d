package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

// A colour gradient of the settings: {"enabled", "startColor", "endColor", "angle"}
// The angle is GradientDrawable's, in degrees and a multiple of 45: 0 left to right, 90 bottom to top, 270 top to bottom (default)
public class GBSettingsGradient implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean enabled;
	private final int[] colors;
	private final int angle;

	public GBSettingsGradient() {
		this(null);
	}

	public GBSettingsGradient(JsonNode node) {
		enabled = Settings.getBool(node, "enabled", false);
		angle = Settings.getInt(node, "angle", 270);
		boolean hasStart = Settings.getString(node, "startColor", null) != null;
		boolean hasEnd = Settings.getString(node, "endColor", null) != null;
		if (hasStart && hasEnd) {
			colors = new int[]{Settings.getColor(node, "startColor", Color.TRANSPARENT), Settings.getColor(node, "endColor", Color.TRANSPARENT)};
		} else if (hasStart || hasEnd) {
			colors = new int[]{Settings.getColor(node, hasStart ? "startColor" : "endColor", Color.TRANSPARENT)};
		} else {
			colors = new int[0];
		}
	}

	// A gradient is drawn when enabled and given its two colours
	public boolean isEnabled() {
		return enabled && colors.length >= 2;
	}

	// The colours of the settings, from start to end
	public int[] getColors() {
		return colors.clone();
	}

	public GradientDrawable.Orientation getOrientation() {
		switch (((angle % 360) + 360) % 360 / 45) {
			case 0:
				return GradientDrawable.Orientation.LEFT_RIGHT;
			case 1:
				return GradientDrawable.Orientation.BL_TR;
			case 2:
				return GradientDrawable.Orientation.BOTTOM_TOP;
			case 3:
				return GradientDrawable.Orientation.BR_TL;
			case 4:
				return GradientDrawable.Orientation.RIGHT_LEFT;
			case 5:
				return GradientDrawable.Orientation.TR_BL;
			case 6:
				return GradientDrawable.Orientation.TOP_BOTTOM;
			default:
				return GradientDrawable.Orientation.TL_BR;
		}
	}

	// The gradient as a drawable; a plain colour (or transparent) when it has less than two colours
	public GradientDrawable generateDrawable() {
		GradientDrawable drawable = new GradientDrawable();
		if (colors.length >= 2) {
			drawable.setOrientation(getOrientation());
			drawable.setColors(colors.clone());
		} else {
			drawable.setColor(colors.length == 1 ? colors[0] : Color.TRANSPARENT);
		}
		return drawable;
	}
}
