package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.UUID;

// The app's statistics. There is no analytics server: the tracked events are written to the log
public class StatsManager {

	private static final String TAG = StatsManager.class.getSimpleName();

	private static final String PREF_DEVICE_UDID = "deviceUdid";

	private static StatsManager instance = null;

	private static String deviceUdid = null;

	private boolean tracking = false;

	public enum ContentType {
		PRODUCT,
		COLLECTION
	}

	public enum PaymentMethod {
		CREDIT_CARD,
		GOOGLE_PAY,
		PAYPAL,
		TEST
	}

	public enum CheckoutPath {
		REGULAR,
		ONE_CLICK
	}

	// An item shared by the user
	public static class SharedStatsItem {
		public String itemName;
		public String contentType;
		public String itemId;
		public String sectionId;
	}

	public static synchronized StatsManager getInstance() {
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	private StatsManager() {
	}

	// The id of this installation of the app: a random UUID made once and kept in the stats preferences
	public static synchronized String getDeviceUdid() {
		if (deviceUdid == null) {
			SharedPreferences preferences = GBApplication.getAppContext()
					.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			deviceUdid = preferences.getString(PREF_DEVICE_UDID, null);
			if (deviceUdid == null) {
				deviceUdid = UUID.randomUUID().toString();
				preferences.edit().putString(PREF_DEVICE_UDID, deviceUdid).apply();
			}
		}
		return deviceUdid;
	}

	public boolean getIfStatManagerIsTracking() {
		return tracking;
	}

	// The app comes to the foreground
	public void startTracking() {
		tracking = true;
		GBLog.d(TAG, "Tracking started");
	}

	// The app goes to the background
	public void stopTracking() {
		tracking = false;
		GBLog.d(TAG, "Tracking stopped");
	}

	public void startTrackingExternStats(Activity activity) {
		GBLog.d(TAG, "Screen started: " + activity.getClass().getSimpleName());
	}

	public void stopTrackingExternStats(Activity activity) {
		GBLog.d(TAG, "Screen stopped: " + activity.getClass().getSimpleName());
	}

	public void trackPageView(String pageName) {
		track("page_view", "page=" + pageName);
	}

	public void trackEvent(String category, String action, String label) {
		track("event", "category=" + category + " action=" + action + " label=" + label);
	}

	public void trackSelectContent(String contentType, String id) {
		track("select_content", "content_type=" + contentType + " item_id=" + id);
	}

	public void trackViewItem(String id, String title, String sectionTitle, String options) {
		track("view_item", "item_id=" + id + " item_name=" + title + " item_category=" + sectionTitle + " item_variant=" + options);
	}

	public void trackViewItemList(String listName) {
		track("view_item_list", "item_list_name=" + listName);
	}

	public void trackSearch(String keyword) {
		track("search", "search_term=" + keyword);
	}

	public void trackViewSearchResults(String keyword) {
		track("view_search_results", "search_term=" + keyword);
	}

	public void trackBeginCheckout(double subtotal, String currency, String orderNumber) {
		track("begin_checkout", "value=" + subtotal + " currency=" + currency + " transaction_id=" + orderNumber);
	}

	public void trackAddPaymentInfo() {
		track("add_payment_info", "");
	}

	private void track(String event, String params) {
		GBLog.i(TAG, event + (params.isEmpty() ? "" : " " + params));
	}
}
