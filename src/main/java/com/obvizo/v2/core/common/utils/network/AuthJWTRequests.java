package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.users.data.GBAppUser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The authenticated HTTP client of the commerce API: JSON bodies and answers, the UTM params of the campaign the app
 * was opened from sent in the query string, timeouts in ms (-1 = the default one) and a number of tries.
 */
public class AuthJWTRequests {

	public static HttpResultAuth get(String url, Map<String, String> params) {
		return get(url, params, null, -1);
	}

	public static HttpResultAuth get(String url, Map<String, String> params, Map<String, String> utmParams, int timeoutMs) {
		return get(url, params, utmParams, timeoutMs, 1);
	}

	public static HttpResultAuth get(String url, Map<String, String> params, Map<String, String> utmParams, int timeoutMs, int tries) {
		return request("GET", url, params, null, utmParams, timeoutMs, tries);
	}

	public static HttpResultAuth put(String url, JSONObject json, Map<String, String> utmParams, int timeoutMs) {
		return request("PUT", url, null, json, utmParams, timeoutMs, 1);
	}

	public static HttpResultAuth patch(String url, JSONObject json) {
		return patch(url, json, null, -1);
	}

	public static HttpResultAuth patch(String url, JSONObject json, Map<String, String> utmParams, int timeoutMs) {
		return request("PATCH", url, null, json, utmParams, timeoutMs, 1);
	}

	public static HttpResultAuth post(String url, JSONObject json, Map<String, String> utmParams, int timeoutMs) {
		return post(url, json, utmParams, timeoutMs, 1);
	}

	public static HttpResultAuth post(String url, JSONObject json, Map<String, String> utmParams, int timeoutMs, int tries) {
		return request("POST", url, null, json, utmParams, timeoutMs, tries);
	}

	public static HttpResultAuth delete(String url, Map<String, String> params, Map<String, String> utmParams, int timeoutMs) {
		return request("DELETE", url, params, null, utmParams, timeoutMs, 1);
	}

	// Sends the request again, up to the number of tries, while no answer comes back
	private static HttpResultAuth request(String method, String url, Map<String, String> params, JSONObject json,
			Map<String, String> utmParams, int timeoutMs, int tries) {
		Map<String, String> query = new LinkedHashMap<>();
		if (params != null) {
			query.putAll(params);
		}
		if (utmParams != null) {
			query.putAll(utmParams);
		}
		Map<String, String> headers = new HashMap<>();
		headers.put("Accept", "application/json");
		String token = GBAppUser.instance().isValid() ? GBAppUser.instance().getToken() : null;
		if (token != null) {
			headers.put("Authorization", "JWT " + token);
		}

		HttpResult result = null;
		for (int i = 0; i < tries && (result == null || result.getHTTPCode() < 0); i++) {
			result = GBNetworkManager.instance().request(method, url, query, headers, json != null ? json.toString() : null, timeoutMs);
		}
		return new HttpResultAuth(result);
	}
}
