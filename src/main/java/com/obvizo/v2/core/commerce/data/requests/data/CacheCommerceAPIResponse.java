/*
 * Response marked as coming from cache and filled from a stored JSON body instead of an HTTP
 * result, with a separate count kept alongside.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;

import org.json.JSONObject;

public class CacheCommerceAPIResponse<T extends AbsCommerceBaseModel> extends CommerceAPIResponse<T> {

	/**
	 * Set only through setCount; parsing leaves it untouched.
	 */
	private int count;

	public CacheCommerceAPIResponse() {
		isCache = true;
	}

	/**
	 * inits the response data from json body
	 */
	public void initDataWithJson(JSONObject body, boolean isList, Class classModel) {
		setJsonResponse(body);
		readJSONData(body, isList, classModel);

	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


}
