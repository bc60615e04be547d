package com.obvizo.v2.data.ads.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.ads.AdNetworkItem;

/**
 * The settings of the DFP (Google Ad Manager) ad network
 */
public class DfpAdItem extends AdNetworkItem {

	public DfpAdItem(JsonNode config) {
		super(config);
	}
}
