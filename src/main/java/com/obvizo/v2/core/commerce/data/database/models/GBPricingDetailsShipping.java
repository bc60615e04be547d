/*
 * Holds the shipping part of a pricing breakdown: total, Stripe total and tax figures, read from
 * JSON and carried through a Parcel. The Parcel constructor reads the five doubles in the order
 * writeToParcel writes them, starting with the Stripe total.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBPricingDetailsShipping implements Parcelable {

    public double total;

    public double tax_rate;
    public double tax_amount;
    public double taxable_amount;

    public double stripe_total;

    public GBPricingDetailsShipping(JSONObject json) {

        // A null object leaves every amount at 0.0.
        if ( json == null )
            return;

        this.total = json.optDouble("total");

        this.taxable_amount =  json.optDouble("taxable_amount");
        this.tax_amount = json.optDouble("tax_amount");
        // Unlike the other amounts, which become NaN when missing, the tax rate falls back to 0.
        this.tax_rate = json.optDouble("tax_rate",0);

        this.stripe_total = json.optDouble("stripe_total");
    }

    protected GBPricingDetailsShipping(Parcel in) {

        // This order differs from the JSON constructor but must stay identical to writeToParcel,
        // or values land in the wrong fields.
        this.stripe_total = in.readDouble();
        this.total = in.readDouble();

        this.taxable_amount = in.readDouble();
        this.tax_amount = in.readDouble();
        this.tax_rate = in.readDouble();
    }

    public static final Creator<GBPricingDetailsShipping> CREATOR = new Creator<GBPricingDetailsShipping>() {
        @Override
        public GBPricingDetailsShipping createFromParcel(Parcel in) {

            return new GBPricingDetailsShipping(in);
        }

        @Override
        public GBPricingDetailsShipping[] newArray(int size) {

            return new GBPricingDetailsShipping[size];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(this.stripe_total);
        dest.writeDouble(this.total);
        dest.writeDouble(this.taxable_amount);
        dest.writeDouble(this.tax_amount);
        dest.writeDouble(this.tax_rate);
    }
}
