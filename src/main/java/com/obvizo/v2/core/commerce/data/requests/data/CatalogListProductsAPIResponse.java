/*
 * Variant list response that also keeps a total count.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import org.json.JSONObject;

public class CatalogListProductsAPIResponse extends CommerceAPIResponse<GBVariant> {

	private int count;

	@Override
	protected void readJSONData(JSONObject data, boolean isList, Class classModel) {
		// Parse first, because a body without "count" falls back to the parsed list's size.
		super.readJSONData(data, isList, classModel);
		count = data.optInt("count", getListDataResponse().size());
	}

	public int getCount() {
		return count;
	}

}
