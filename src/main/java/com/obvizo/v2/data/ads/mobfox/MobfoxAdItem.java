package com.obvizo.v2.data.ads.mobfox;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.ads.AdNetworkItem;

/**
 * The settings of the Mobfox ad network
 */
public class MobfoxAdItem extends AdNetworkItem {

	public MobfoxAdItem(JsonNode config) {
		super(config);
	}
}
