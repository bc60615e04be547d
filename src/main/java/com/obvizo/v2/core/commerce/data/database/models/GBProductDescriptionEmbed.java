/*
 * Description block whose content is a media object built by GBMedia from the JSON content object.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBProductDescriptionEmbed extends GBProductDescription {

    public GBMedia content;

    public GBProductDescriptionEmbed(JSONObject objectJson) {
        super(objectJson);

        this.content = new GBMedia(objectJson.optJSONObject("content"));
    }


}
