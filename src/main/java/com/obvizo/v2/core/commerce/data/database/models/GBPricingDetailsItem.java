/*
 * Carries one line of a pricing breakdown: its id, unit price, quantity, total and tax figures. It
 * is built from JSON and passed between Android components as a Parcelable. The JSON constructor
 * and the Parcel constructor fill the same seven fields, and writeToParcel writes them in exactly
 * the order the Parcel constructor reads them.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBPricingDetailsItem implements Parcelable {

    public String id;
    public double unitPrice;
    public int quantity;
    public double total;

    public double tax_rate;
    public double tax_amount;
    public double taxable_amount;




    public GBPricingDetailsItem(JSONObject json){

        this.id = json.optString("id");
        // optDouble yields NaN when a key is missing or not numeric, so absent amounts appear as
        // NaN rather than 0, while a missing quantity becomes 0.
        this.unitPrice = json.optDouble("unit_price");
        this.quantity = json.optInt("quantity");
        this.total = json.optDouble("total");

        this.taxable_amount =  json.optDouble("taxable_amount");
        this.tax_amount = json.optDouble("tax_amount");
        this.tax_rate = json.optDouble("tax_rate");
    }

    protected GBPricingDetailsItem(Parcel in) {

        // Reads must follow writeToParcel's order exactly: id, unit price, quantity, total,
        // taxable amount, tax amount, tax rate.
        this.id = in.readString();
        this.unitPrice = in.readDouble();
        this.quantity = in.readInt();
        this.total = in.readDouble();

        this.taxable_amount = in.readDouble();
        this.tax_amount = in.readDouble();
        this.tax_rate = in.readDouble();
    }

    public static final Creator<GBPricingDetailsItem> CREATOR = new Creator<GBPricingDetailsItem>() {
        @Override
        public GBPricingDetailsItem createFromParcel(Parcel in) {
            return new GBPricingDetailsItem(in);
        }

        @Override
        public GBPricingDetailsItem[] newArray(int size) {
            return new GBPricingDetailsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.id);
        dest.writeDouble(this.unitPrice);
        dest.writeInt(this.quantity);
        dest.writeDouble(this.total);
        dest.writeDouble(this.taxable_amount);
        dest.writeDouble(this.tax_amount);
        dest.writeDouble(this.tax_rate);
    }
}
