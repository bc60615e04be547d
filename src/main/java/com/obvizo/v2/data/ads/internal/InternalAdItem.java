package com.obvizo.v2.data.ads.internal;

/**
 * An internal ad: a campaign of the app's own
 */
public class InternalAdItem {

	private final String mCampaignId;

	public InternalAdItem(String campaignId) {
		mCampaignId = campaignId;
	}

	public String getCampaignId() {
		return mCampaignId;
	}
}
