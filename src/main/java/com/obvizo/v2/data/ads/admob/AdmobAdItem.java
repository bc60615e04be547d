package com.obvizo.v2.data.ads.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.ads.AdNetworkItem;

/**
 * The settings of the AdMob ad network
 */
public class AdmobAdItem extends AdNetworkItem {

	public AdmobAdItem(JsonNode config) {
		super(config);
	}
}
