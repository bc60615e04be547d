package com.obvizo.v2.data.ads.cheetah;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.ads.AdNetworkItem;

/**
 * The settings of the Cheetah ("mobpartner") ad network
 */
public class CheetahAdItem extends AdNetworkItem {

	public CheetahAdItem(JsonNode config) {
		super(config);
	}
}
