/*
 * Parses a similar-variant summary from a non-null JSON object, covering title, ids, prices,
 * thumbnails, slug and collection ids.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVariantSimilar extends AbsCommerceBaseModel {

    public String title;
    public int variantId;
    public double price, compare_at;

    public GBThumbnails thumbnails;
    public String slug;

    public int[] collections;

    public GBVariantSimilar() {
        super();
    }

    public GBVariantSimilar(JSONObject json) {
        super(json);

        title = json.optString("title");
        variantId = json.optInt("variant_id");
        // With no fallback given, a missing price or compare_at becomes NaN, and a missing
        // variant_id becomes 0.
        price = json.optDouble("price");
        compare_at = json.optDouble("compare_at");
        thumbnails = new GBThumbnails(json.optJSONObject("thumbnails"));
        slug = json.optString("slug");

        JSONArray tmpArray =json.optJSONArray("collections");

        // collections stays null when the key is absent; non-integer entries become 0.
        if(tmpArray != null) {
            collections = new int[tmpArray.length()];
            for(int i = 0; i < tmpArray.length(); i++) {
                collections[i] = tmpArray.optInt(i);
            }


        }

    }

}
