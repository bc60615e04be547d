/*
 * Bag line model pairing a variant with two counts, quantity and real_qty. One constructor builds
 * an offline line locally and writes its own JSON; the other reads a line from JSON. setQuantity
 * reports the change to stats and adds it to quantityChanged, while addQuantity shifts both counts
 * without either. Price totals and the stock check read the variant's price, compareAt and stock.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.Date;

import org.json.JSONObject;

public class GBBagVariant extends AbsCommerceBaseModel {

    private static final String TAG = GBBagVariant.class.getSimpleName();

    private String createdAt;
    private Date createdAtDate;

    private String updatedAt;
    private Date updatedAtDate;

    private int commerce_id;
    private int quantity;
    private int real_qty;

    private GBVariant variant;
    private boolean isOffline;
    private BagAPIManager.RequestType offlineRequestType;
    private BagAPIManager.BagActionType offlineBagActionType;

    /**
     * Running sum of differences applied through setQuantity; going from 2 to 5 and then 5 to 4
     * leaves 3 + -1 = 2.
     */
    private int quantityChanged = 0;



    /**
     * Marks the line offline with commerce_id -1 and both counts equal. The JSON holds only
     * quantity, real_qty, variant and is_offline. If building it throws, the error is logged and
     * itemJsonString stays null.
     */
    public GBBagVariant(int quantity, GBVariant variant) {

        this.quantity = quantity;
        this.real_qty = quantity;
        this.variant = variant;
        this.commerce_id = -1 ;
        this.isOffline = true;

        JSONObject object = new JSONObject();

        try {
            object.put("quantity", quantity);
            object.put("real_qty", real_qty);
            object.put("variant", new JSONObject(variant.getItemJsonString()));
            object.put("is_offline", isOffline);

            itemJsonString = object.toString();

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Missing keys read as 0, false or an empty string; the variant is always built, from null
     * when the variant key is absent or not an object.
     */
    public GBBagVariant (JSONObject jsonObject) {

        super(jsonObject);

        quantity = jsonObject.optInt("quantity");
        variant = new GBVariant(jsonObject.optJSONObject("variant"));
        real_qty = jsonObject.optInt("real_qty");
        commerce_id =jsonObject.optInt("commerce_id");
        isOffline = jsonObject.optBoolean("is_offline", false);
        updatedAt = jsonObject.optString("updated_at");
        createdAt = jsonObject.optString("created_at");

    }


    public int getQuantity() {
        return quantity;
    }

    /**
     * The difference is taken before the field changes: 2 to 5 tracks +3, 5 to 2 tracks -3.
     * real_qty is left as it was.
     */
    public void setQuantity(int quantity) {

        int diff = (quantity-getQuantity());
        StatsManager.getInstance().trackCartEvent(variant, diff, BagAPIManager.BagActionType.UPDATE_QUANTITY);

        setQuantityChanged(diff + getQuantityChanged());

        this.quantity = quantity;
    }

    public GBVariant getVariant() {
        return variant;
    }

    public void setVariant(GBVariant variant) {
        this.variant = variant;
    }

    public int getReal_qty() {
        return real_qty;
    }

    public void setReal_qty(int real_qty) {
        this.real_qty = real_qty;
    }

    public int getCommerce_id() {
        return commerce_id;
    }

    public void setCommerce_id(int commerce_id) {
        this.commerce_id = commerce_id;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public BagAPIManager.RequestType getOfflineRequestType() {
        return offlineRequestType;
    }

    public void setOfflineRequestType(BagAPIManager.RequestType offlineRequestType) {
        this.offlineRequestType = offlineRequestType;
    }

    public BagAPIManager.BagActionType getOfflineBagActionType() {
        return offlineBagActionType;
    }

    public void setOfflineBagActionType(BagAPIManager.BagActionType offlineBagActionType) {
        this.offlineBagActionType = offlineBagActionType;
    }

    /**
     * Moves quantity and real_qty together without tracking stats or touching quantityChanged; a
     * negative value lowers both.
     */
    public void addQuantity (int value) {
        quantity = quantity + value;
        real_qty = real_qty + value;
    }

    /**
     * A stock of -1 always passes; otherwise true only while quantity is below stock, so quantity
     * 4 with stock 5 is true and 5 with 5 is false.
     */
    public boolean hasMoreInStock () {

        return getQuantity() < variant.stock || variant.stock == -1;

    }

    /**
     * Multiplies by quantity: 3 at 9.99 gives 29.97.
     */
    public double getTotalPrice () {
        return (double)quantity * variant.price;
    }

    /**
     * Same as getTotalPrice but with the variant's compareAt value.
     */
    public double getTotalStrikePrice () {
        return (double)quantity * variant.compareAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getQuantityChanged() {
        return quantityChanged;
    }

    public void setQuantityChanged(int quantityChanged) {
        this.quantityChanged = quantityChanged;
        GBLog.d(TAG, "Quantity Changed: " + quantityChanged);
    }
}
