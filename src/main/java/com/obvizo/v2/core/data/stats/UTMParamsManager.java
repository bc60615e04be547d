package com.obvizo.v2.core.data.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

import java.util.HashMap;
import java.util.Map;

// The campaign (utm_*) parameters of the last deep link that carried some, kept in the preferences and sent with the shop's requests
public class UTMParamsManager {

	private static final String PREFERENCES_NAME = "utm_params";

	private static final String UTM_PREFIX = "utm_";

	private static UTMParamsManager instance = null;

	public static synchronized UTMParamsManager getInstance() {
		if (instance == null) {
			instance = new UTMParamsManager();
		}
		return instance;
	}

	private UTMParamsManager() {
	}

	private SharedPreferences getPreferences() {
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public Map<String, String> getUTMParams() {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
			params.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return params;
	}

	// Keeps the utm_* parameters of a link in place of the former ones; a link without any changes nothing
	public void putUTMParams(Map<String, String> linkParams) {
		Map<String, String> utmParams = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : linkParams.entrySet()) {
			if (entry.getKey().startsWith(UTM_PREFIX) && entry.getValue() != null) {
				utmParams.put(entry.getKey(), entry.getValue());
			}
		}
		if (utmParams.isEmpty()) {
			return;
		}
		SharedPreferences.Editor editor = getPreferences().edit().clear();
		for (Map.Entry<String, String> entry : utmParams.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.apply();
	}
}
