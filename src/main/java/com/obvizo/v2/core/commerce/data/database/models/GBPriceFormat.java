/*
 * Holds the separators, currency display and position, and decimal precision used to format
 * prices. It is filled from a JSON object in which missing keys give empty strings or 0.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBPriceFormat extends AbsCommerceBaseModel{

    public String decimal_sep;
    public String thousand_sep;
    public String currency_display;
    public String currency_position;
    public int decimal_precision;

    public GBPriceFormat() {
    }

    public GBPriceFormat(JSONObject objectJson) {

        super();

        // A null object leaves every field at its Java default, meaning null strings and a
        // precision of 0.
        if (objectJson == null)
            return;

        this.decimal_sep = objectJson.optString("decimal_sep");
        this.thousand_sep = objectJson.optString("thousand_sep");
        this.currency_display = objectJson.optString("currency_display");
        this.currency_position = objectJson.optString("currency_position");
        this.decimal_precision = objectJson.optInt("decimal_precision");
    }
}
