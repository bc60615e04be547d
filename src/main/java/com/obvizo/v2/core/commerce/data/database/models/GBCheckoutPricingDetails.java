/*
 * Parcelable checkout pricing breakdown holding subtotal, tax figures, discount, totals, per-item
 * lines and optional shipping. The JSON constructor reads these from a server object. The Parcel
 * constructor and writeToParcel must keep the same order: seven doubles, then shipping, then the
 * item list. Otherwise values land in the wrong fields after a round trip.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCheckoutPricingDetails implements Parcelable {



    public double subtotal;
    public List<GBPricingDetailsItem> items;
    public double taxAmount;
    public double taxRate;
    public double taxableAmount;
    public double total;
    public double discount;
    public double stripeTotal;
    public GBPricingDetailsShipping shipping;

    public GBCheckoutPricingDetails (JSONObject jsonObject) {
        if (jsonObject != null) {

            // optDouble returns NaN for absent or non-numeric keys, so a missing amount reads as
            // NaN, not 0.
            subtotal = jsonObject.optDouble("subtotal");
            total = jsonObject.optDouble("total");
            stripeTotal = jsonObject.optDouble("stripe_total");
            taxableAmount = jsonObject.optDouble("taxable_amount");
            taxAmount = jsonObject.optDouble("tax_amount");
            taxRate = jsonObject.optDouble("tax_rate");
            discount = jsonObject.optDouble("discount");


            // After JSON parsing items is never null, only empty when the array is missing or
            // empty; with a null object every field stays at its default and items stays null.
            items = new ArrayList<>();
            JSONArray itemsJsonArray = jsonObject.optJSONArray("items");

            if ( itemsJsonArray != null && itemsJsonArray.length() > 0) {

                for (int i = 0; i < itemsJsonArray.length(); i++) {

                    items.add(new GBPricingDetailsItem(itemsJsonArray.optJSONObject(i)));
                }
            }

            // shipping stays null when the key is absent; a key holding a non-object value passes
            // null to the shipping constructor.
            if (jsonObject.has("shipping")) {
                shipping = new GBPricingDetailsShipping(jsonObject.optJSONObject("shipping"));
            }
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    protected GBCheckoutPricingDetails(Parcel in) {
        subtotal = in.readDouble();
        total = in.readDouble();
        stripeTotal = in.readDouble();
        taxableAmount = in.readDouble();
        taxAmount = in.readDouble();
        taxRate = in.readDouble();
        discount = in.readDouble();

        shipping = in.readParcelable(GBPricingDetailsShipping.class.getClassLoader());
        items = in.createTypedArrayList(GBPricingDetailsItem.CREATOR);

        // writeTypedList stores a null list as a marker that comes back as null here; this
        // restores an empty list so callers can iterate.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    public double getTaxAmount () {
        return taxAmount;
    }

    public static final Creator<GBCheckoutPricingDetails> CREATOR = new Creator<GBCheckoutPricingDetails>() {
        @Override
        public GBCheckoutPricingDetails createFromParcel(Parcel in) {
            return new GBCheckoutPricingDetails(in);
        }

        @Override
        public GBCheckoutPricingDetails[] newArray(int size) {
            return new GBCheckoutPricingDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(subtotal);
        dest.writeDouble(total);
        dest.writeDouble(stripeTotal);
        dest.writeDouble(taxableAmount);
        dest.writeDouble(taxAmount);
        dest.writeDouble(taxRate);
        dest.writeDouble(discount);

        dest.writeParcelable(shipping,flags);
        dest.writeTypedList(items);
    }

}
