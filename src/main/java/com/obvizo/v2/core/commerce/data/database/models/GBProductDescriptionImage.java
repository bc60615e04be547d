/*
 * Photo description block whose content is a GBMedia built from the JSON content object.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBProductDescriptionImage extends GBProductDescription {

    public GBMedia content;

    public GBProductDescriptionImage(JSONObject objectJson) {
        super(objectJson);

        this.content = new GBMedia(objectJson.optJSONObject("content"));
    }
}
