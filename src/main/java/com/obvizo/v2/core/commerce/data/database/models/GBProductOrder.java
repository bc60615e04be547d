/*
 * Holds the title and product id of a product in an order. It is built from JSON and passed
 * through a Parcel as two strings.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBProductOrder implements Parcelable {

    public String title; // name product
    public String id;  // product id

    public GBProductOrder() {
    }

    public GBProductOrder(JSONObject objectJson) {

        // A missing title becomes an empty string and a missing product_id becomes -1. The id is
        // taken from product_id, not from an id key.
        this.title = objectJson.optString("title", "");
        this.id = objectJson.optString("product_id", "-1");
    }

    protected GBProductOrder(Parcel in) {
        // Must read in the same order writeToParcel writes: title, then id.
        title = in.readString();
        id = in.readString();
    }

    public static final Creator<GBProductOrder> CREATOR = new Creator<GBProductOrder>() {
        @Override
        public GBProductOrder createFromParcel(Parcel in) {
            return new GBProductOrder(in);
        }

        @Override
        public GBProductOrder[] newArray(int size) {
            return new GBProductOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.id);
    }
}
