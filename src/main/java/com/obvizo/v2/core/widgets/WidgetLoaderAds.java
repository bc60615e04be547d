/*
 * Loads a single ad into a widget. A subclass's selfInit sets adHandler, buildGBWidgetItems asks
 * that handler for widget ad content on a background thread, and the handler answers through the
 * AdsHandlerListener callbacks. Only didGetBanner acts on an answer: it swaps the widget's items
 * for one GBWidgetAds holding the received view, then refreshes listeners on the UI thread.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.ads.data.GBWidgetAds;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

public abstract class WidgetLoaderAds extends WidgetLoader implements AdsHandlerListener{

	private static final String TAG = "WidgetLoaderAds";

	/**
	 * Stays null until a subclass's selfInit assigns it; while it is null, buildGBWidgetItems
	 * requests nothing.
	 */
	protected AbstractAdHandler adHandler;
	/**
	 * Sent with every content request so the handler knows which slot shape to fill.
	 */
	protected String handlerFormatString;
	protected int mWidgetAdsFormat;
	
	public WidgetLoaderAds(Context ctx, String widgetId, WidgetLoaderListener listener) {
		super(ctx, widgetId, listener);
		mWidgetAdsFormat = WidgetsSettings.getGbsettingsWidgetsCampainAndroidFormat(widgetId);
		// 2 = rectangle, 1 = banner, anything else falls back to banner
		switch (mWidgetAdsFormat){
			case 2:
				handlerFormatString = "homeRectangle";
				break;
			case 1:
				handlerFormatString = "homeBanner";
				break;
			default:
				handlerFormatString = "homeBanner";
		}
	}
	
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}
	
	@Override
	public void buildGBWidgetItems() {
		// Nothing is requested when there is no handler or the context is not an Activity, because
		// the handler call needs an Activity.
		new AsyncTask<Void, Void, Void>() { @Override protected Void doInBackground(Void... params) { 
			if(adHandler != null && mContext instanceof Activity){
				adHandler.getWidgetAdContent((Activity)mContext, handlerFormatString);
			} 
			return null; } }
		.execute();	
	}
	
	@Override
	public void didGetNativeAd(GBNativeAd ad) {}

	@Override
	public void didClosed() {}
	
	@Override
	public void didGetSplash(View view, boolean isFirstSplash, boolean isSplashActivity, AbstractAdHandler handler) {}
	
	@Override
	public void didFailGetSplash() {}


	@Override
	public void didGetBanner(View view) {
		// If ads are disabled for the parent section, the banner is dropped and the items stay as
		// they were.
		if (!Settings.getGbsettingsSectionsAdsDisabled(mParentSectionWidgetId))
		{
			if(view != null){
				// Clearing first leaves only the new ad in the list, so a later banner replaces
				// the earlier one instead of adding to it.
				mWidgetItems.clear();
				GBLog.d(TAG, "didGetBanner");
				// The literal 75 is passed to the builder as the item's height.
				GBWidgetAds.Builder builder = new GBWidgetAds.Builder(mWidgetId, 75);
				builder.setAdView(view);
				builder.setId(mWidgetId+"_AD");
				builder.setParentWidgetSectionId(mParentSectionWidgetId);
				mWidgetItems.add(builder.build());
				
				((Activity)mContext).runOnUiThread(new Runnable() {
						
					@Override
					public void run() {
						// Posting through the Activity lets listeners touch views, whatever thread
						// delivered the banner.
						notifyDataRefreshed();
					}
				});
			}
			else{
				GBLog.i(TAG, "Didn't get ad view");
			}
		}
	}
	
	@Override
	public void didFailGetBanner() {
		GBLog.d(TAG, "didFailGetBanner");
	}
}
