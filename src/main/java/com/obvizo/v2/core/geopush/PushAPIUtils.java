package com.obvizo.v2.core.geopush;

import android.content.Context;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.users.data.GBAppUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The push API (https://api.obvizo.net/pushapi/...): the headers of its requests and the push token of this device.
 */
public class PushAPIUtils {

	public static final String PUSH_API_BASE = "https://api.obvizo.net/pushapi/";

	// JSON answers; the logged-in customer's token ("Authorization: JWT <token>") for the customer's own pushes
	public static Map<String, String> getAuthHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Accept", "application/json");
		GBAppUser appUser = GBAppUser.instance();
		if (appUser.isValid()) {
			headers.put("Authorization", "JWT " + appUser.getToken());
		}
		return headers;
	}

	// The push token of this device (kept in the stats preferences when the device registers for pushes), "" when none
	public static String getDeviceToken() {
		return GBApplication.getAppContext()
				.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getString("deviceToken", "");
	}
}
