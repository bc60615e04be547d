/*
 * Represents one ordered variant as read from an order's JSON and passes it between Android
 * components as a Parcelable. It keeps the price, strike price, quantity, SKU, product, optional
 * media, variant id and a map from each option name to its chosen value. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVariantOrder implements Parcelable {

    public double price, compareAt;
    public int quantity;
    public String sku;
    public GBProductOrder product;
    public GBMediaOrder media;
    public String id;
    public Map<String, String> nameToValueOptionMap;


    public GBVariantOrder() {
        super();
    }

    /**
     * The JSON object must not be null, since it is read without a check; a missing price or
     * quantity becomes 0 and a missing compare_at becomes -1.
     */
    public GBVariantOrder(JSONObject json) {
        price = json.optDouble("price", 0);
        compareAt = json.optDouble("compare_at", -1);
        quantity = json.optInt("quantity");
        sku = json.optString("sku", "--");
        product = new GBProductOrder(json.optJSONObject("product"));
        if (json.optJSONObject("media") != null)
            media = new GBMediaOrder(json.optJSONObject("media"));
        nameToValueOptionMap = new LinkedHashMap<String, String>();
        // option_values maps each option name to an array of values; only the first value is kept,
        // empty arrays are skipped, and names pass through Utils.upperCaseFirstLetter before being
        // used as keys.
        if(json.optJSONObject("option_values") != null){
            JSONObject object = json.optJSONObject("option_values");
            if(object.length() > 0){
                Iterator iterator = object.keys();
                while(iterator.hasNext()){
                    String nameOption = (String) iterator.next();
                    JSONArray valueNamesArray = object.optJSONArray(nameOption);
                    if(valueNamesArray != null && valueNamesArray.length() > 0)
                        nameToValueOptionMap.put(Utils.upperCaseFirstLetter(nameOption), valueNamesArray.optString(0, ""));
                }

            }
        }
        id= json.optString("variant");
    }


    public GBProductOrder getProduct() {
        return product;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(price);
        parcel.writeDouble(compareAt);
        parcel.writeInt(quantity);
        parcel.writeString(sku);
        parcel.writeParcelable(product, i);
        parcel.writeParcelable(media, i);
        parcel.writeString(id);
        // The map is written as its size followed by key and value pairs, which the Parcel
        // constructor reads back in the same order without transforming the keys again; this needs
        // a non-null map, which the JSON and Parcel constructors set.
        parcel.writeInt(nameToValueOptionMap.size());
        for (Map.Entry<String, String> entry : nameToValueOptionMap.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }

    }

    protected GBVariantOrder(Parcel in) {
        price = in.readDouble();
        compareAt = in.readDouble();
        quantity = in.readInt();
        sku = in.readString();
        product = in.readParcelable(GBProductOrder.class.getClassLoader());
        media = in.readParcelable(GBMediaOrder.class.getClassLoader());
        id = in.readString();
        int nbOption = in.readInt();
        nameToValueOptionMap = new LinkedHashMap<String, String>();
        for(int i = 0;i < nbOption; i++){
            String nameOption = in.readString();
            String idValue = in.readString();
            nameToValueOptionMap.put(nameOption, idValue);
        }
    }

    public static final Creator<GBVariantOrder> CREATOR = new Creator<GBVariantOrder>() {
        @Override
        public GBVariantOrder createFromParcel(Parcel in) {
            return new GBVariantOrder(in);
        }

        @Override
        public GBVariantOrder[] newArray(int size) {
            return new GBVariantOrder[size];
        }
    };


    public double getTotalPrice() {
        return quantity * price;
    }

    /**
     * compareAt defaults to -1, so with no compare_at and a quantity of 2 this returns -2.0.
     */
    public double getTotalStrikePrice() {
        return quantity * compareAt;
    }

}
