/*
 * Describes a shipping method offered at checkout, built from JSON, carried between Android
 * components as a Parcelable and turned into display text. getTitleWithPrice labels the method
 * with its price, or with a free marker for local pickup. getDescriptionWithDelivery builds either
 * the description, delivery range and free-shipping threshold or, for pickup, the commerce name
 * and address. Both draw localized strings from Languages and price formatting from CommerceUtils,
 * and the description also reads commerce details from CommerceRepository.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;

public class GBShippingMethod extends AbsCommerceBaseModel implements Parcelable{

    private static final String TAG = GBShippingMethod.class.getSimpleName();

    private static final long serialVersionUID = 306431427749447156l;

    public String name; // shipping method name
    public String description;
    public String deliveryTime; // is String estimatedDelivery => example: "3-5" (min-max)
    public double price; // shippingMethodPrice
    public double stripeTotal; // shippingMethodStripeTotal store total
    public boolean isLocalPickup; // true when the method is a local pickup
    public int freeShippingMin;
    private String pricingType;

    public GBShippingMethod(JSONObject objectJson) {

        super(objectJson);

        this.name = objectJson.optString("name");
        this.description = objectJson.optString("description");
        this.deliveryTime = objectJson.optString("delivery_time");
        // A missing price becomes NaN, and NaN > 0 is false, so the title then shows no price.
        this.price = objectJson.optDouble("price");
        isLocalPickup = objectJson.optBoolean("is_local_pickup");
        // A missing free_shipping_min becomes -1, and since only values above 0 are shown, no
        // free-shipping line appears.
        this.freeShippingMin = objectJson.optInt("free_shipping_min", -1);
        stripeTotal = objectJson.optDouble("stripe_total");
        pricingType = objectJson.optString("pricing_type");
    }

    protected GBShippingMethod(Parcel in) {
        // Reads follow writeToParcel's order exactly, with the inherited id first and the pickup
        // flag stored as one byte.
        id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.deliveryTime = in.readString();
        price = in.readDouble();
        stripeTotal = in.readDouble();
        this.isLocalPickup = in.readByte() != 0;
        this.freeShippingMin = in.readInt();
        this.pricingType = in.readString();
    }

    public static final Creator<GBShippingMethod> CREATOR = new Creator<GBShippingMethod>() {
        @Override
        public GBShippingMethod createFromParcel(Parcel in) {
            return new GBShippingMethod(in);
        }

        @Override
        public GBShippingMethod[] newArray(int size) {
            return new GBShippingMethod[size];
        }
    };

    public String getTitleWithPrice() {

        final StringBuilder builder = new StringBuilder();

        if (Utils.isStringValid(name)) {

            builder.append(name);
        }

        // Local pickup always shows the free label whatever the price. Otherwise a price of 0 or
        // less adds nothing, so a price of 4.5 gives the name followed by the formatted 4.5, while
        // 0 gives just the name.
        if (isLocalPickup) {

            builder.append(" (" + Languages.getCommerceCheckoutFree() + ")");
        } else if (price > 0) {

            builder.append(" (");
            builder.append(CommerceUtils.getFormattedPrice(price));
            builder.append(")");
        }

        return builder.toString();
    }

    public String getDescriptionWithDelivery() {

        final StringBuilder builder = new StringBuilder();

        if (!isLocalPickup) {
            // assemble the description and the delevery
            if (Utils.isStringValid(description))
                builder.append(description);

            try {
                // Only a dash-separated range is parsed. For example, 3-5 yields min 3 and max 5
                // and uses the two-value day text, while 1-1 or 0-1 uses the single-day text. A
                // non-numeric part or a missing max throws, and the catch below logs it, which
                // skips both the delivery text and the free-shipping line.
                if (Utils.isStringValid(deliveryTime) && deliveryTime.contains("-")) {
                    String[] split = deliveryTime.split("-");
                    int min = Integer.valueOf(split[0]);
                    int max = Integer.valueOf(split[1]);
                    if (builder.length() > 0)
                        builder.append(" ");

                    builder.append("(");

                    if (min <= 1 && max == 1) {
                        builder.append(Languages.getCommerceCheckoutShippingDeliveryDay());
                    } else {
                        builder.append(Languages.getCommerceCheckoutShippingDeliveryDay(String.valueOf(min), String.valueOf(max)));
                    }
                    builder.append(")");

                }
                // The threshold appears only when it is above 0 and commerce information has
                // loaded, and it goes on a new line if any text precedes it.
                if (freeShippingMin > 0 && CommerceRepository.getInstance().getCommerceInfos().getValue() != null) {

                    if (builder.length() > 0)
                        builder.append("\n");

                    // By weight the value is the number followed by the commerce weight unit, by
                    // price it is formatted as money, and otherwise it is the bare number.
                    switch (getPricingType()) {
                        case BY_WEIGHT:
                            builder.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]",
                                    freeShippingMin + " " + CommerceRepository.getInstance().getCommerceInfos().getValue().weight_unit));
                            break;
                        case BY_PRICE:
                            builder.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", CommerceUtils.getFormattedPrice(freeShippingMin)));
                            break;
                        default:
                            builder.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", String.valueOf(freeShippingMin)));
                            break;
                    }

                }

            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {

            // add pickup's local location
            GBCommerceBaseInfos infos = CommerceRepository.getInstance().getCommerceInfos().getValue();
            if (infos != null){
                builder.append(infos.legal_name);
                builder.append(", ");
                builder.append(infos.commerce_address);
            }

        }

        return builder.toString();
    }


    public PricingType getPricingType() {
        return PricingType.getType(pricingType);
    }

    public enum PricingType {
        BY_WEIGHT, BY_PRICE, UNKNOWN;

        /**
         * Matching is exact and case-sensitive, so by_weight or an empty string gives UNKNOWN.
         */
        public static PricingType getType(String pPricingType) {
            switch (pPricingType) {
                case "BY_WEIGHT":
                    return BY_WEIGHT;
                case "BY_PRICE":
                    return BY_PRICE;
                default:
                    return UNKNOWN;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.deliveryTime);
        dest.writeDouble(this.price);
        dest.writeDouble(this.stripeTotal);
        dest.writeByte((byte) (this.isLocalPickup ? 1 : 0));
        dest.writeInt(this.freeShippingMin);
        dest.writeString(this.pricingType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
