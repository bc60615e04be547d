package com.obvizo.v2.data.ads;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * The settings of an external ad network (gbsettings.ads.external.<network>): its ad unit of each format,
 * e.g. { "homeBanner": "<unit id>", "homeRectangle": "<unit id>" }
 */
public class AdNetworkItem {

	private final JsonNode mConfig;

	public AdNetworkItem(JsonNode config) {
		mConfig = config;
	}

	// "" when the network has no ad unit of the format
	public String getAdUnitId(String format) {
		return Settings.getString(mConfig, format, "");
	}
}
