package com.obvizo.v2.data.ads;

import android.view.View;
import android.widget.ImageView;

import adstandin.AdNetworkStandIn;

/**
 * A native ad: its texts, shown by the app's own cells
 */
public class GBNativeAd {

	private final AdNetworkStandIn.Ad mAd;

	public GBNativeAd(AdNetworkStandIn.Ad ad) {
		mAd = ad;
	}

	public String getTitle() {
		return mAd.title;
	}

	public String getCallToAction() {
		return mAd.callToAction;
	}

	// The views open the ad when clicked; the image, an ImageView, shows the ad's picture
	public void registerViewForClick(View callToActionView, View imageView) {
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageBitmap(mAd.image);
		}
		mAd.registerViewForClick(callToActionView, imageView);
	}
}
