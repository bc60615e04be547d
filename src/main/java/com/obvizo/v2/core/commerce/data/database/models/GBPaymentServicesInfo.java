/*
 * Parses the payment services offered for an order from JSON into PaymentType values, sorts them
 * by a fixed display rank, and keeps a list of their names in the same order. It also stores the
 * Stripe country, public key and account id. Stripe is reported as usable only when the service is
 * listed and all three strings are valid. The class is Serializable, which is how GBOrder carries
 * it through a Parcel.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPaymentServicesInfo implements Serializable {

    public enum PaymentType {
        STRIPE("stripe"),
        PAYPAL("paypal"),
        APPLEPAY("apple_pay"),
        GPAY("google_pay"),
        SANDBOX("sandbox"),
        CLASSIC("classic"),
        ONECLICK("one_click"),
        CB_ONECLICK("cb_one_click"),
        UNKNOWN("unknown");

        public String serviceName;

        PaymentType(String name) {
            this.serviceName = name;
        }
        
        /**
         * Fixed sort rank used by PaymentTypeComparator. SANDBOX and CLASSIC share rank 4, and
         * every type not listed, such as UNKNOWN, ranks last at 7.
         */
        public int getIndexPosition() {
            switch (this) {
                case STRIPE:
                    return 0;
                case PAYPAL:
                    return 1;
                case ONECLICK:
                    return 2;
                case GPAY:
                    return 3;
          
                case SANDBOX:
                case CLASSIC:
                    return 4;
                    
                case APPLEPAY:
                    return 5;
                case CB_ONECLICK:
                    return 6;
                    
                default:
                    return 7;
            }
        }

        /**
         * Case-insensitive lookup. Null, or a name not matched by the checks below, returns
         * UNKNOWN.
         */
        public static PaymentType getTypeByName(String serviceName) {
            if (serviceName != null) {
                if (serviceName.equalsIgnoreCase(STRIPE.serviceName))
                    return STRIPE;
                else if (serviceName.equalsIgnoreCase(PAYPAL.serviceName))
                    return PAYPAL;
                else if (serviceName.equalsIgnoreCase(GPAY.serviceName))
                    return GPAY;
                else if (serviceName.equalsIgnoreCase(SANDBOX.serviceName))
                    return SANDBOX;
                else if (serviceName.equalsIgnoreCase(CLASSIC.serviceName))
                    return CLASSIC;
                else if (serviceName.equalsIgnoreCase(ONECLICK.serviceName))
                    return ONECLICK;
                else if (serviceName.equalsIgnoreCase(CB_ONECLICK.serviceName))
                    return CB_ONECLICK;
            }
            return UNKNOWN;
        }

        public static class PaymentTypeComparator implements Comparator<PaymentType> {

            @Override
            public int compare(PaymentType pType1, PaymentType pType2) {
                // Sorts ascending by rank. The subtraction cannot overflow because ranks run only
                // from 0 to 7.
                return pType1.getIndexPosition() - pType2.getIndexPosition();
            }
            
        }
    }

    /**
     * The constructor keeps this list in rank order, with duplicates and UNKNOWN entries retained.
     */
    private ArrayList<PaymentType> services = new ArrayList<>();
    public ArrayList<String> listServicesNames = new ArrayList<>();
    
    private String stripeCountry;
    private String stripePublicKey;
    private String stripeAccountId;

    public GBPaymentServicesInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("services")) {
                JSONArray servicesArray = jsonObject.optJSONArray("services");
                for (int i = 0; i < servicesArray.length(); i++) {
                    services.add(PaymentType.getTypeByName(servicesArray.optString(i)));
                }
            }
            // Collections.sort is stable, so equal ranks keep their input order. For example,
            // ["paypal", "stripe", "bogus"] becomes STRIPE, PAYPAL, UNKNOWN.
            Collections.sort(services, new PaymentType.PaymentTypeComparator());

            // Built after sorting so the names line up with services. Unrecognised input appears
            // as "unknown", not as the original string.
            for (PaymentType sType : services) {
                listServicesNames.add(sType.serviceName);
            }
            
            // Missing keys default to empty strings rather than null.
            stripeCountry = jsonObject.optString("stripe_country", "");
            stripePublicKey = jsonObject.optString("stripe_public_key", "");
            stripeAccountId = jsonObject.optString("stripe_account_id", "");
            jsonObject.optString("gpay_merchant_id", "");
        }
    }

    public ArrayList<PaymentType> getServices() {
        return services;
    }

    private boolean isServiceAvailable(PaymentType paymentType) {
        return services != null && services.contains(paymentType);
    }

    public boolean isStripeAvailable() {
        // Requires STRIPE in the list and all three Stripe settings valid according to
        // Utils.areStringValid.
        return isServiceAvailable(PaymentType.STRIPE) && Utils.areStringValid(stripePublicKey, stripeCountry, stripeAccountId);
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

}
