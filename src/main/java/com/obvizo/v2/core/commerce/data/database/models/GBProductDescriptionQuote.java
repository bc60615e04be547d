/*
 * Quote description block holding its content as plain text, empty when the JSON content key is
 * missing.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBProductDescriptionQuote extends GBProductDescription {

    public String content;

    public GBProductDescriptionQuote(JSONObject objectJson) {
        super(objectJson);

        this.content = objectJson.optString("content");
    }

}
