package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

// An icon of the settings: {"image": {image}}
public class GBSettingsIcon implements Serializable {

	private static final long serialVersionUID = 1L;

	private final GBSettingsImage image;

	public GBSettingsIcon(JsonNode node) {
		image = new GBSettingsImage(Settings.getObject(node, "image"));
	}

	public GBSettingsImage getImage() {
		return image;
	}

	// An icon is shown when it has an image
	public boolean isValid() {
		return Utils.isStringValid(image.getImageUrl());
	}
}
