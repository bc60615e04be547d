/*
 * Collects the app's analytics calls in one singleton. Each track method turns its arguments into
 * an event name plus space-separated key=value pairs and passes them to the private track, which
 * writes one info log line. The tracking flag is set by startTracking and stopTracking and read
 * back through its getter. getDeviceUdid is static and independent of the instance: it lazily
 * loads, or creates and stores, a per-install UUID.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.UUID;

// The app's statistics. There is no analytics server: the tracked events are written to the log
public class StatsManager {

	private static final String TAG = StatsManager.class.getSimpleName();

	/**
	 * Key of the installation id inside the stats preferences file.
	 */
	private static final String PREF_DEVICE_UDID = "deviceUdid";

	private static StatsManager instance = null;

	/**
	 * Static cache, filled on the first getDeviceUdid call so the preferences are read once per
	 * process.
	 */
	private static String deviceUdid = null;

	private boolean tracking = false;

	public enum ContentType {
		PRODUCT,
		COLLECTION
	}

	/**
	 * Printed by enum name in the purchase event, e.g. "payment_type=GOOGLE_PAY".
	 */
	public enum PaymentMethod {
		CREDIT_CARD,
		GOOGLE_PAY,
		PAYPAL,
		TEST
	}

	/**
	 * Printed by enum name, e.g. "checkout_path=ONE_CLICK".
	 */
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

	// What the purchase event tells of an order
	public static class OrderStatsInfos {
		public String transactionId;
		public double value;
		public double tax;
		public double shipping;
		public String coupon;
		public int itemsCount;

		/**
		 * Copies the order's figures once; later changes to the order do not reach this snapshot.
		 */
		public OrderStatsInfos(GBOrder order) {
			transactionId = order.orderNumber;
			value = order.total;
			tax = order.taxAmount;
			shipping = order.getShippingCost();
			coupon = order.promoCode;
			// Counts the entries of the item list, not their quantities, and gives 0 when the list
			// is null.
			itemsCount = order.items != null ? order.items.size() : 0;
		}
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
		// The method is synchronized so two threads racing on a first launch cannot each create
		// and store a different UUID.
		if (deviceUdid == null) {
			SharedPreferences preferences = GBApplication.getAppContext()
					.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			deviceUdid = preferences.getString(PREF_DEVICE_UDID, null);
			if (deviceUdid == null) {
				deviceUdid = UUID.randomUUID().toString();
				// apply writes in the background; the in-memory value is returned at once, so
				// callers do not wait for the disk.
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
		// Example: (42.5, "EUR", "A12") logs "begin_checkout value=42.5 currency=EUR
		// transaction_id=A12".
		track("begin_checkout", "value=" + subtotal + " currency=" + currency + " transaction_id=" + orderNumber);
	}

	public void trackAddPaymentInfo() {
		// The empty params make track log just the event name, with no trailing space.
		track("add_payment_info", "");
	}

	// A variant added to the bag, or its quantity changed by this difference (removed when negative)
	public void trackCartEvent(GBVariant variant, long quantity, BagAPIManager.BagActionType actionType) {
		// The sign picks the event and Math.abs gives the count: -2 logs remove_from_cart with
		// quantity=2, while 0 counts as add_to_cart.
		track(quantity < 0 ? "remove_from_cart" : "add_to_cart", "item_id=" + variant.id + " item_name=" + (variant.product != null ? variant.product.title : "")
				+ " item_variant=" + variant.getOptionsTextStats() + " price=" + variant.price + " quantity=" + Math.abs(quantity) + " action=" + actionType);
	}

	public void trackEcommercePurchaseEvent(GBCommerceBaseInfos commerceInfos, OrderStatsInfos order, CheckoutPath checkoutPath, PaymentMethod paymentMethod) {
		// A null order drops the whole transaction part, and a null commerceInfos leaves
		// "currency=" empty; the checkout path and payment method are always logged.
		track("purchase", (order != null ? "transaction_id=" + order.transactionId + " value=" + order.value + " tax=" + order.tax
				+ " shipping=" + order.shipping + " coupon=" + order.coupon + " items=" + order.itemsCount + " " : "")
				+ "currency=" + (commerceInfos != null ? commerceInfos.currency : "") + " checkout_path=" + checkoutPath + " payment_type=" + paymentMethod);
	}

	private void track(String event, String params) {
		// params must not be null, since isEmpty is called on it; every caller here builds a
		// non-null string.
		GBLog.i(TAG, event + (params.isEmpty() ? "" : " " + params));
	}
}
