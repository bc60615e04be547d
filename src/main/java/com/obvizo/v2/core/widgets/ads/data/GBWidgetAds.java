/*
 * Holds the ad View shown by an ad widget. Instances are made only through its Builder, which
 * fills the base item fields and attaches the view.
 */
package com.obvizo.v2.core.widgets.ads.data;

import android.view.View;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Data model object for the Ad widget
 */
public class GBWidgetAds extends GBWidgetItem{

	private View adView = null;

	/**
	 * Private, so only Builder creates items.
	 */
	private GBWidgetAds() {}
	
	public static class Builder extends GBWidgetItem.Builder{

		public Builder(String widgetId, int height) {
			super(new GBWidgetAds(), widgetId, height);
		}

		public Builder setAdView(View adView){
			((GBWidgetAds)itemBuilt).setAdView(adView);
			return this;
		}

	}

	public void setAdView(View adView) {
		this.adView = adView;
	}

	public View getAdView() {
		return adView;
	}

}
