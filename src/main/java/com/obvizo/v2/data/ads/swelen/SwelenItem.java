package com.obvizo.v2.data.ads.swelen;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.ads.AdNetworkItem;

/**
 * The settings of the Swelen ad network
 */
public class SwelenItem extends AdNetworkItem {

	public SwelenItem(JsonNode config) {
		super(config);
	}
}
