/*
 * Splits a link into decoded query parameters once, at construction, so the getters only read the
 * stored map. A deep link drops the custom-scheme prefix and leading separators, while other URLs
 * use their still-encoded query; each part is split on '&' and '=' and then decoded.
 */
package com.obvizo.v2.core.data.links;

import android.net.Uri;

import com.obvizo.v2.CommonConstants;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A link, read: its URL, the section it opens and its query parameters (the item, an order id...).
 * A deep link is written CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=<id>[&item=<id>][&<key>=<value>...]".
 * Handed to the opened screen as the intent extra "EXTRA_LINK_SCHEME".
 */
public class GBLinkScheme implements Serializable {

	private static final long serialVersionUID = 1L;

	static final String PARAM_SECTION = "section";

	private final String url;

	private final HashMap<String, String> qparams = new HashMap<String, String>();

	public GBLinkScheme(String url) {
		this.url = url;
		if (url == null) {
			return;
		}
		String query;
		if (isDeepLink(url)) {
			query = url.substring(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.length());
			int start = 0;
			// Skips any run of '?', '/' or '&' after the scheme, so both "<scheme>?section=5" and
			// "<scheme>//section=5" give "section=5".
			while (start < query.length() && "?/&".indexOf(query.charAt(start)) >= 0) {
				start++;
			}
			query = query.substring(start);
		} else {
			// The encoded query keeps an escaped %26 inside a value from being split as a
			// separator.
			query = Uri.parse(url).getEncodedQuery();
		}
		if (query == null) {
			return;
		}
		for (String param : query.split("&")) {
			if (param.isEmpty()) {
				continue;
			}
			int equals = param.indexOf('=');
			String key = equals >= 0 ? param.substring(0, equals) : param;
			// A part with no '=' maps to an empty value, and a repeated key keeps its last value.
			String value = equals >= 0 ? param.substring(equals + 1) : "";
			qparams.put(decode(key), decode(value));
		}
	}

	static boolean isDeepLink(String url) {
		return url != null && url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME);
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	String getUrl() {
		return url;
	}

	public String getSectionid() {
		return qparams.get(PARAM_SECTION);
	}

	public Map<String, String> getQparams() {
		return qparams;
	}
}
