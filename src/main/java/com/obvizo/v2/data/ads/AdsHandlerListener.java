package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Told by an ad handler of the ads it gets
 */
public interface AdsHandlerListener {

	void didGetNativeAd(GBNativeAd ad);

	void didClosed();

	void didGetSplash(View view, boolean isFirstSplash, boolean isSplashActivity, AbstractAdHandler handler);

	void didFailGetSplash();

	// On the main thread
	void didGetBanner(View view);

	void didFailGetBanner();
}
