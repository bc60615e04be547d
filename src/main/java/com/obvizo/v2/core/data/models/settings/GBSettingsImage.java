package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

// An image of the settings: {"imageUrl", "imageId", "colored"}
// imageId names its focal-point image; a colored image keeps its own colours, the others are tinted by the app
public class GBSettingsImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String imageUrl;
	private final String imageId;
	private final boolean colored;

	public GBSettingsImage(JsonNode node) {
		imageUrl = Settings.getString(node, "imageUrl", null);
		imageId = Settings.getString(node, "imageId", null);
		colored = Settings.getBool(node, "colored", false);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageId() {
		return imageId;
	}

	public boolean isColored() {
		return colored;
	}
}
