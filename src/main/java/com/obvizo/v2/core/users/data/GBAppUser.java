package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * The customer logged in on this device, with the token of the account API ("Authorization: JWT <token>").
 * Both are kept in the user preferences, so the customer stays logged in from one start of the app to the next.
 */
public class GBAppUser {

	private static final String TAG = GBAppUser.class.getSimpleName();
	static final String USER_SHARED_PREFERENCES = "user_shared_preferences";
	private static final String PREF_CUSTOMER = "customer";
	private static final String PREF_TOKEN = "token";

	private static GBAppUser instance;

	private GBCustomer mCustomer;
	private String mToken;

	public static synchronized GBAppUser instance() {
		if (instance == null) {
			instance = new GBAppUser();
		}
		return instance;
	}

	private GBAppUser() {
		SharedPreferences preferences = getPreferences();
		mToken = preferences.getString(PREF_TOKEN, null);
		String customerJson = preferences.getString(PREF_CUSTOMER, null);
		if (Utils.isStringValid(customerJson)) {
			try {
				mCustomer = new GBCustomer(new JSONObject(customerJson));
			} catch (Exception e) {
				GBLog.e(TAG, "Unreadable saved customer", e);
			}
		}
	}

	static SharedPreferences getPreferences() {
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + USER_SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	// A customer with an id and a token
	public synchronized boolean isValid() {
		return mCustomer != null && Utils.isStringValid(mCustomer.getId()) && Utils.isStringValid(mToken);
	}

	// The logged-in customer, null when nobody is logged in
	public synchronized GBCustomer getCustomer() {
		return mCustomer;
	}

	// The logged-in customer's id, null when nobody is logged in
	public synchronized String getUserId() {
		return mCustomer != null ? mCustomer.getId() : null;
	}

	public synchronized String getToken() {
		return mToken;
	}

	// The customer as the account API sent it (the saved cards already loaded stay), saved in the preferences
	synchronized void setCustomer(JSONObject customerJson) {
		GBCustomer customer = new GBCustomer(customerJson);
		if (mCustomer != null && mCustomer.getId().equals(customer.getId())) {
			customer.setStripeData(mCustomer.getStripeData());
		}
		mCustomer = customer;
		getPreferences().edit().putString(PREF_CUSTOMER, customerJson.toString()).apply();
	}

	synchronized void setToken(String token) {
		mToken = token;
		getPreferences().edit().putString(PREF_TOKEN, token).apply();
	}

	// Forgets the customer and the token
	synchronized void clear() {
		mCustomer = null;
		mToken = null;
		getPreferences().edit().remove(PREF_CUSTOMER).remove(PREF_TOKEN).apply();
	}
}
