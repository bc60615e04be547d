/*
 * Text description block storing the JSON content string, which is empty when the key is missing.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBProductDescriptionText extends GBProductDescription {

    public String content;

    public GBProductDescriptionText(JSONObject objectJson) {
        super(objectJson);

        this.content = objectJson.optString("content");
    }

}
