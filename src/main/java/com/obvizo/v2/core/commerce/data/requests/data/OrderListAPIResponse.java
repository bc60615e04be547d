/*
 * Parses an order list response through the generic commerce parser, then reads the optional
 * "count" field, falling back to the number of parsed orders.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;

import org.json.JSONObject;

public class OrderListAPIResponse extends CommerceAPIResponse<GBOrder> {

    @Override
    protected void readJSONData(JSONObject jsonData, boolean forRefresh,  Class dataClass) {
        super.readJSONData(jsonData, forRefresh, dataClass);
        jsonData.optInt("count", getListDataResponse().size());
    }
}
