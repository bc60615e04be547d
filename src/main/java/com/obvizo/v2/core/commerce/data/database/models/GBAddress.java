/*
 * Postal address model read from a JSON object, with a one-line text form for display.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBAddress extends AbsCommerceBaseModel {

    public String city;
    public String extra;
    public String state;
    public String street;
    public String country;
    public String zipcode;
    public String localized_address;

    public GBAddress () {}
    /**
     * optString gives an empty string for absent keys, so fields parsed from an object are never
     * null; with a null object they all stay null.
     */
    public GBAddress (JSONObject jsonObject) {

        super(jsonObject);
        if (jsonObject != null) {

            city = jsonObject.optString("city");
            extra = jsonObject.optString("extra");
            state = jsonObject.optString("state");
            street = jsonObject.optString("street");
            country = jsonObject.optString("country");
            zipcode = jsonObject.optString("zipcode");
            localized_address = jsonObject.optString("localizeed_address");
        }
    }

    /**
     * Joins only street, zipcode, city and country: street "1 Main St", zipcode "75001", city
     * "Paris" and country "FR" give "1 Main St, 75001 Paris, FR".
     */
    public String toString () {
        return street + ", " + zipcode + " " + city + ", " + country;
    }


}
