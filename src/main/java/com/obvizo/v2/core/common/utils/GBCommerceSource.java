package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The commerce source of a section or a widget, as written in the settings:
 * { "collectionId": "12", "sort": "last_added", "perPage": 20, "useGeoloc": false, "params": { "key": "value" } }.
 * Builds the request of its products: the base url followed by its query params.
 */
public class GBCommerceSource {

	public static final String PARAM_COLLECTION = "collection";
	public static final String PARAM_SORT = "sort";
	public static final String PARAM_PAGE = "page";
	public static final String PARAM_PERPAGE = "per_page";

	private final String mCollectionId;
	private final String mSort;
	private final boolean mUseGeoloc;
	private int mPerpage;
	private int mPage;
	// Params added by the settings and the callers (filters); they replace the ones of the same name
	private final Map<String, String> mParams = new LinkedHashMap<>();

	public GBCommerceSource(JsonNode node) {
		mCollectionId = Settings.getString(node, "collectionId", "");
		mSort = Settings.getString(node, "sort", "");
		mPerpage = Settings.getInt(node, "perPage", 0);
		mUseGeoloc = Settings.getBool(node, "useGeoloc", false);
		JsonNode params = Settings.getObject(node, "params");
		if (params != null) {
			Iterator<Map.Entry<String, JsonNode>> fields = params.fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				mParams.put(field.getKey(), field.getValue().asText());
			}
		}
	}

	public String getCollectionId() {
		return mCollectionId;
	}

	public String getSort() {
		return mSort;
	}

	public boolean useGeoloc() {
		return mUseGeoloc;
	}

	public boolean hasPerpageValue() {
		return mPerpage > 0;
	}

	public void setPerpageValue(int perpage) {
		mPerpage = perpage;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public void addAllParams(Map<String, String> params) {
		mParams.putAll(params);
	}

	/**
	 * The base url with the query params of the source. The values are written as they are: a value may already
	 * hold several values of its param ("v1&collection=v2", see CommerceFilters).
	 */
	public String getRequestStringWithBaseUrl(String baseUrl) {
		Map<String, String> query = new LinkedHashMap<>();
		if (!mCollectionId.isEmpty()) {
			query.put(PARAM_COLLECTION, mCollectionId);
		}
		if (!mSort.isEmpty()) {
			query.put(PARAM_SORT, mSort);
		}
		if (mPage > 0) {
			query.put(PARAM_PAGE, String.valueOf(mPage));
		}
		if (hasPerpageValue()) {
			query.put(PARAM_PERPAGE, String.valueOf(mPerpage));
		}
		query.putAll(mParams);

		StringBuilder builder = new StringBuilder(baseUrl);
		char separator = baseUrl.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> param : query.entrySet()) {
			builder.append(separator).append(param.getKey()).append('=').append(param.getValue());
			separator = '&';
		}
		return builder.toString();
	}
}
