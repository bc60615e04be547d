package com.obvizo.v2.data.ads.smaato;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.ads.AdNetworkItem;

/**
 * The settings of the Smaato ad network
 */
public class SmaatoItem extends AdNetworkItem {

	public SmaatoItem(JsonNode config) {
		super(config);
	}
}
