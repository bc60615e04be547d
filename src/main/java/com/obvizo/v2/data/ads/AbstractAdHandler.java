package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.view.View;

import adstandin.AdNetworkStandIn;

/**
 * Gets the ads of one ad network (through its SDK, here the plain stand-in of stubs/android) and tells its listener
 */
public abstract class AbstractAdHandler implements IAdsHandler {

	// The format of the home's rectangle ad widgets (the others are banners)
	private static final String FORMAT_HOME_RECTANGLE = "homeRectangle";

	protected final AdsHandlerListener mListener;

	protected AbstractAdHandler(AdsHandlerListener listener) {
		mListener = listener;
	}

	/**
	 * Asks the network a banner of the format (a rectangle of 300x250 dp, else a banner of 320x50 dp) of its ad unit
	 */
	protected void loadBanner(Activity activity, String network, String adUnitId, String format) {
		boolean rectangle = FORMAT_HOME_RECTANGLE.equals(format);
		AdNetworkStandIn.loadBanner(activity, network, adUnitId, rectangle ? 300 : 320, rectangle ? 250 : 50, new AdNetworkStandIn.BannerListener() {
			@Override
			public void onBannerLoaded(View banner) {
				mListener.didGetBanner(banner);
			}

			@Override
			public void onBannerFailed(String error) {
				mListener.didFailGetBanner();
			}
		});
	}
}
