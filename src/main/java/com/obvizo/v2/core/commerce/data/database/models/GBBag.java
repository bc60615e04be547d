/*
 * Shopping bag model that builds its item list from the JSON items array and caches a subtotal of
 * variant price times quantity. setItems rewrites the stored JSON so itemJsonString follows the
 * list, but it does not recompute the subtotal. After items or quantities change, callers call
 * refreshSubtotal. getJsonOrderItems turns items with a positive real quantity into variant id and
 * quantity pairs.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBBag extends AbsCommerceBaseModel {

    private static final String TAG = GBBag.class.getSimpleName();

    public String commerce_id;
    public double subtotalValue;
    public String uuid;
    public long userId;

    /**
     * Kept so that setItems can swap the items key and rebuild itemJsonString from the whole
     * object.
     */
    private JSONObject jsonObject;
    private List<GBBagVariant> items;

    public GBBag () {}

    public GBBag (JSONObject jsonObject) {
        super(jsonObject);

        this.jsonObject = jsonObject;
        commerce_id = jsonObject.optString("commerce_id");

        items = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("items");

        for (int i = 0; i< array.length(); i++) {
            items.add(new GBBagVariant(array.optJSONObject(i)));
        }
        uuid = jsonObject.optString("uuid");
        userId = jsonObject.optLong("user_id");
        // Computed last, once items is filled, so the subtotal covers the parsed items.
        subtotalValue = getSubtotal();

    }


    public List<GBBagVariant> getItems() {
        return items;
    }

    /**
     * Each item is re-parsed from its own itemJsonString; an item whose text fails to parse is
     * logged and missing from the stored array while still present in the list.
     */
    public void setItems(List<GBBagVariant> items) {
        this.items = items;

        JSONArray array = new JSONArray();

        for (GBBagVariant gbBagVariant : items) {
            try {
                array.put(new JSONObject(gbBagVariant.getItemJsonString()));
            } catch (Exception e) {
                GBLog.e(TAG,e.getMessage(),e);
            }
        }

        jsonObject.remove("items");

        try {
            jsonObject.put("items",array);
        } catch (Exception e) {
            GBLog.e(TAG,e.getMessage(),e);
        }

        itemJsonString = jsonObject.toString();
    }

    public void refreshSubtotal () {
        subtotalValue = getSubtotal();
    }

    /**
     * Uses quantity, not real_qty: a variant at 12.5 with quantity 3 plus one at 4 with quantity 2
     * gives 37.5 + 8 = 45.5.
     */
    private double getSubtotal () {

        double subtotal = 0;

        if (items != null) {
            for (GBBagVariant item: items) {
                subtotal = subtotal + (item.getVariant().price * (double) item.getQuantity());
            }
        }
        return subtotal;
    }

    /**
     * Matches variant ids ignoring case; an id not found in the bag returns true.
     */
    public boolean hasVariantMoreStock (String variantId) {

        for (GBBagVariant bagvariant : items) {

            if (bagvariant.getVariant().id.equalsIgnoreCase(variantId)) {
                return bagvariant.hasMoreInStock();
            }
        }
        return true;
    }


    public JSONArray getJsonOrderItems () {

        JSONArray array = new JSONArray();

        if (items != null) {

            for (GBBagVariant bagvariant : items) {

                // Filters on real_qty, so an item with zero or negative real quantity is left out
                // even when its quantity is positive.
                if (bagvariant.getReal_qty() > 0) {
                    try {
                        JSONObject jsonVariant = new JSONObject();
                        jsonVariant.put("variant_id", bagvariant.getVariant().id);
                        jsonVariant.put("quantity", bagvariant.getReal_qty());
                        array.put(jsonVariant);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }

        return array;
    }
}
