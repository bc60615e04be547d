/*
 * Builds a checkout order from a JSON payload. It normalises the creation time, maps the raw
 * status string to an enum, builds the nested address, item, shipping-method, pricing and
 * payment-service models, and copies the order-level phone into both addresses. Some fields are
 * derived from others: statusType comes from status, and shippingMethodName and
 * listShippingMethodIDS come from the shipping-method list. The Parcel constructor rebuilds
 * listShippingMethodIDS and statusType instead of reading them. The shipping checks build on one
 * another: the selection checks call the id lookup, which needs a non-empty list.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBCustomerAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBOrder extends AbsCommerceBaseModel implements Parcelable {

    public String orderNumber;
    public String createdAt;
    public String status;
    public double total;
    public List<GBVariantOrder> items;
    public GBCustomerAddress billingAddress;
    public GBCustomerAddress shippingAddress;
    public double shippingCost;
    public double subtotal;
    public List<GBShippingMethod> availableShippingMethods;
    public String shippingMethodName;
    public String shippingMethod;
    public String invoiceUrl;
    public GBCheckoutPricingDetails pricingDetails;
    public String trackingUrl;
    public double discount;

    /**
     * Derived from status. Both constructors set it, and getStatusType refills it if it is
     * cleared.
     */
    public GBOrderStatusType statusType;
    public boolean acceptTerms;
    public boolean readyToPay;
    public double taxRate;
    public String promoCode;
    public String bagId;
    public String userId;
    public String origin;
    public double taxAmount;
    public String billingAddressId;
    public String shippingAddressId;
    public String email;
    public String phone;
    public String vatNumber;
    /**
     * Ids of availableShippingMethods in list order. This field is not parceled; both constructors
     * rebuild it through getListShippingMethodsIds.
     */
    public ArrayList<String> listShippingMethodIDS;
    public GBPaymentServicesInfo availablePaymentMethods;

    // Stats fields
    private StatsManager.OrderStatsInfos statsOrder;
    /**
     * Null until setStatsPaymentMethod is called, and never written to the parcel.
     */
    private StatsManager.PaymentMethod statsPaymentMethod;
    /**
     * Starts at REGULAR. Stats fields are not parceled, so an unparceled order keeps this initial
     * value.
     */
    private StatsManager.CheckoutPath statsCheckoutPath = StatsManager.CheckoutPath.REGULAR;

    public GBOrder(JSONObject jsonObject) {
        super(jsonObject);
        // Drops everything from the first dot onward and appends a zero offset, so "10:15:30.250"
        // gives "10:15:30+00:00". A missing key yields an empty string, so createdAt becomes just
        // "+00:00".
        String[] dates = jsonObject.optString("created_at").split("\\.");
        createdAt = dates[0]+"+00:00";
        status = jsonObject.optString("status");
        statusType = GBOrderStatusType.getTypeFromValue(status);
        acceptTerms = jsonObject.optBoolean("accept_terms");
        readyToPay = jsonObject.optBoolean("ready_to_pay");
        // org.json optDouble returns NaN for a missing or non-numeric key, so absent amounts here
        // are NaN rather than 0.
        subtotal = jsonObject.optDouble("subtotal");
        taxRate = jsonObject.optDouble("tax_rate");
        total = jsonObject.optDouble("total");
        promoCode = jsonObject.optString("promo_code");
        bagId = jsonObject.optString("bag_id");
        userId = jsonObject.optString("user_id");
        origin = jsonObject.optString("origin");
        discount = jsonObject.optDouble("discount");
        taxAmount = jsonObject.optDouble("tax_amount");

        JSONObject billingAddressJsonObject = jsonObject.optJSONObject("billing_address");
        if (billingAddressJsonObject != null) {
            billingAddress = new GBCustomerAddress(billingAddressJsonObject);
        }

        billingAddressId = jsonObject.optString("billing_address_id");

        JSONObject shippingAddressJsonObject = jsonObject.optJSONObject("shipping_address");
        if (shippingAddressJsonObject != null) {
            shippingAddress = new GBCustomerAddress(shippingAddressJsonObject);
        }

        shippingAddressId = jsonObject.optString("shipping_address_id");
        shippingMethod = jsonObject.optString("shipping_method");
        // Always assigned a new instance, even when pricing_details is missing and null is passed
        // in.
        pricingDetails = new GBCheckoutPricingDetails(jsonObject.optJSONObject("pricing_details"));
        invoiceUrl = jsonObject.optString("invoice_url");
        orderNumber = jsonObject.optString("order_num");
        email = jsonObject.optString("email");
        trackingUrl = jsonObject.optString("shipping_tracking_url");
        phone = jsonObject.optString("phone");
        
        // Must run after both addresses are built. A valid order-level phone overwrites each
        // address's own phone number; an invalid one leaves them untouched.
        if (Utils.isStringValid(phone)) {
            if (billingAddress != null) {
                billingAddress.phoneNumber = phone;
            }
            if (shippingAddress != null) {
                shippingAddress.phoneNumber = phone;
            }
        }

        vatNumber = jsonObject.optString("vat_number");

        items = new ArrayList<>();
        // A missing items array leaves an empty list, never null.
        JSONArray itemsArray = jsonObject.optJSONArray("items");
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.length(); i++) {
                items.add(new GBVariantOrder(itemsArray.optJSONObject(i)));
            }
        }

        availableShippingMethods = new ArrayList<>();
        JSONArray shippingMethodsArray = jsonObject.optJSONArray("available_shipping_methods");
        if (shippingMethodsArray != null) {
            for (int i = 0; i < shippingMethodsArray.length(); i++) {
                // This local shippingMethod shadows the field, which is why the match below uses
                // this.shippingMethod.
                GBShippingMethod shippingMethod = new GBShippingMethod(shippingMethodsArray.optJSONObject(i));
                availableShippingMethods.add(shippingMethod);

                // The selected id is read earlier, so it must be set before this loop. It is
                // matched case-insensitively. If several entries match, the last one's name wins;
                // with no match, shippingMethodName stays null.
                if (Utils.isStringValid(this.shippingMethod) && shippingMethod.id.equalsIgnoreCase(this.shippingMethod)) {
                    shippingMethodName = shippingMethod.name;
                }
            }

        }
        
        // Must come after the loop above, because it reads availableShippingMethods.
        listShippingMethodIDS = getListShippingMethodsIds();
        availablePaymentMethods = new GBPaymentServicesInfo(jsonObject.optJSONObject("available_payment_methods"));

        // A missing shipping_cost becomes NaN, which getShippingCost treats as not positive, so it
        // falls back to the pricing details.
        shippingCost = jsonObject.optDouble("shipping_cost");
        
        // Stats initialization
        setStatsOrder(this);

    }

    /**
     * Collects ids in list order, keeping duplicates. Returns an empty list when
     * availableShippingMethods is null.
     */
    private ArrayList<String> getListShippingMethodsIds() {
        ArrayList<String> listShimmingMethodsIds = new ArrayList<>();
        if (availableShippingMethods != null)
        for (GBShippingMethod shippingMethod : availableShippingMethods) {
            listShimmingMethodsIds.add(shippingMethod.id);
        }
        return listShimmingMethodsIds;
    }

    /**
     * Case-insensitive id lookup. Returns false for a null or invalid id, a null or empty list, or
     * no match.
     */
    public boolean isShippingMethodValid(String shippingMethodId) {
        if (hasShippingMethods() && Utils.isStringValid(shippingMethodId)) {
            for (GBShippingMethod shippingMethod : availableShippingMethods) {
                if (shippingMethodId.equalsIgnoreCase(shippingMethod.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasShippingMethods() {
        return availableShippingMethods != null && availableShippingMethods.size() > 0;
    }

    /**
     * True when the stored shippingMethod id appears in availableShippingMethods.
     */
    public boolean hasShippingMethodSelected() {
        return Utils.isStringValid(shippingMethod) && isShippingMethodValid(shippingMethod);
    }

    public boolean isSelectedShippingMethodValid() {
        return hasShippingMethods() && hasShippingMethodSelected();
    }

    /**
     * GBPaymentServicesInfo initialises its services list, so only availablePaymentMethods needs a
     * null check. The result is true when at least one service was parsed, UNKNOWN entries
     * included.
     */
    public boolean hasPaymentMethods() {
        return availablePaymentMethods != null && availablePaymentMethods.getServices().size() > 0;
    }

    /**
     * A positive shippingCost wins. Otherwise (0, negative or NaN) the pricing details' shipping
     * total is used: with shippingCost NaN and a shipping total of 4.5, it returns 4.5. With
     * neither available, it returns 0.
     */
    public double getShippingCost() {
        if (shippingCost > 0) return shippingCost;
        if(pricingDetails != null && pricingDetails.shipping != null) return pricingDetails.shipping.total;
        else return 0;
    }

    public List<GBVariantOrder> getItems() {
        return items;
    }

    /**
     * statusType is public and may be cleared, so it is recomputed from status when null.
     */
    public GBOrderStatusType getStatusType() {
        if (statusType == null) {
            statusType = GBOrderStatusType.getTypeFromValue(status);
        }
        return statusType;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }

    public boolean isReadyToPay() {
        return readyToPay;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public double getTotal() {
        return total;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getBagId() {
        return bagId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrigin() {
        return origin;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public GBCustomerAddress getBillingAddress() {
        return billingAddress;
    }

    public GBCustomerAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public List<GBShippingMethod> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getShippingMethodName() {
        return shippingMethodName;
    }

    public GBCheckoutPricingDetails getPricingDetails() {
        return pricingDetails;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getEmail() {
        return email;
    }

    public GBPaymentServicesInfo getAvailablePaymentMethods() {
        return availablePaymentMethods;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<String> getListShippingMethodIDS() {
        return listShippingMethodIDS;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public enum GBOrderStatusType {
        //COMMON STATUS
        CANCELLED("CANCELLED"),
        DELIVERED("DELIVERED"),
        EXPIRED("EXPIRED"),
        PAID("PAID"),
        RECOVERED("RECOVERED"),
        REFUND("REFUND"),
        FULFILLED("FULFILLED"),
        ONGOING("ONGOING"),
        PENDING("PENDING"),

        //DEFAULT STATUS
        UNKNOWN("unknown");

        private String value;

        GBOrderStatusType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches each constant's value case-insensitively, so "paid" gives PAID. Null, invalid or
         * unmatched strings give UNKNOWN.
         */
        public static GBOrderStatusType getTypeFromValue(String value) {
            if (Utils.isStringValid(value)) {
                for (GBOrderStatusType status : GBOrderStatusType.values()) {
                    if (status.getValue().equalsIgnoreCase(value)) {
                        return status;
                    }
                }
            }
            return UNKNOWN;
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract. The Parcel constructor must read the same fields, with the
     * same types, in exactly this order, including the inherited id in the middle. Adding a field
     * means changing both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNumber);
        dest.writeString(this.createdAt);
        dest.writeString(this.status);
        dest.writeDouble(this.total);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.billingAddress, flags);
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeDouble(this.shippingCost);
        dest.writeDouble(this.subtotal);
        dest.writeTypedList(this.availableShippingMethods);
        dest.writeString(this.shippingMethodName);
        dest.writeString(this.shippingMethod);
        dest.writeString(this.invoiceUrl);
        dest.writeParcelable(this.pricingDetails, flags);
        dest.writeString(this.trackingUrl);
        dest.writeDouble(this.discount);
        dest.writeString(this.id);
        // Each boolean is stored as one byte, 1 for true, and read back as true when non-zero.
        dest.writeByte((byte) (this.acceptTerms ? 1 : 0));
        dest.writeByte((byte) (this.readyToPay ? 1 : 0));
        dest.writeDouble(this.taxRate);
        dest.writeString(this.promoCode);
        dest.writeString(this.bagId);
        dest.writeString(this.userId);
        dest.writeString(this.origin);
        dest.writeDouble(this.taxAmount);
        dest.writeString(this.billingAddressId);
        dest.writeString(this.shippingAddressId);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.vatNumber);
        // Payment services travel as a Serializable, not a Parcelable.
        dest.writeSerializable(this.availablePaymentMethods);
    }

    /**
     * Reads fields in writeToParcel order and does not call the JSON constructor. Stats fields are
     * not restored, so statsOrder and statsPaymentMethod are null and the checkout path stays at
     * its initial REGULAR.
     */
    protected GBOrder(Parcel in) {
        this.orderNumber = in.readString();
        this.createdAt = in.readString();
        this.status = in.readString();
        this.total = in.readDouble();
        this.items = in.createTypedArrayList(GBVariantOrder.CREATOR);
        this.billingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        this.shippingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        this.shippingCost = in.readDouble();
        this.subtotal = in.readDouble();
        this.availableShippingMethods = in.createTypedArrayList(GBShippingMethod.CREATOR);
        this.shippingMethodName = in.readString();
        this.shippingMethod = in.readString();
        this.invoiceUrl = in.readString();
        this.pricingDetails = in.readParcelable(GBCheckoutPricingDetails.class.getClassLoader());
        this.trackingUrl = in.readString();
        this.discount = in.readDouble();
        this.id = in.readString();
        this.acceptTerms = in.readByte() != 0;
        this.readyToPay = in.readByte() != 0;
        this.taxRate = in.readDouble();
        this.promoCode = in.readString();
        this.bagId = in.readString();
        this.userId = in.readString();
        this.origin = in.readString();
        this.taxAmount = in.readDouble();
        this.billingAddressId = in.readString();
        this.shippingAddressId = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.vatNumber = in.readString();
        this.availablePaymentMethods = (GBPaymentServicesInfo) in.readSerializable();
        // Derived fields that were not written are rebuilt from the values just read.
        this.listShippingMethodIDS = getListShippingMethodsIds();
        this.statusType = GBOrderStatusType.getTypeFromValue(status);
    }

    public static final Parcelable.Creator<GBOrder> CREATOR = new Parcelable.Creator<GBOrder>() {
        @Override
        public GBOrder createFromParcel(Parcel source) {
            return new GBOrder(source);
        }

        @Override
        public GBOrder[] newArray(int size) {
            return new GBOrder[size];
        }
    };

    public StatsManager.OrderStatsInfos getStatsOrder() {
        return statsOrder;
    }

    /**
     * Creates stats info from the given order and resets the checkout path to REGULAR. Any
     * setStatsCheckoutPath call must therefore come after this one to take effect.
     */
    public GBOrder setStatsOrder(GBOrder order) {
        this.statsOrder = new StatsManager.OrderStatsInfos(order);
        /* We set by default the checkout path to REGULAR which can be modified depending
         * the way the user has access to the checkout page
         */
        setStatsCheckoutPath(StatsManager.CheckoutPath.REGULAR);
        return this;
    }

    public StatsManager.PaymentMethod getStatsPaymentMethod() {
        return statsPaymentMethod;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public GBOrder setStatsPaymentMethod(StatsManager.PaymentMethod paymentMethod) {
        this.statsPaymentMethod = paymentMethod;
        return this;
    }

    public StatsManager.CheckoutPath getStatsCheckoutPath() {
        return statsCheckoutPath;
    }

    public GBOrder setStatsCheckoutPath(StatsManager.CheckoutPath path) {
        this.statsCheckoutPath = path;
        return this;
    }
}
