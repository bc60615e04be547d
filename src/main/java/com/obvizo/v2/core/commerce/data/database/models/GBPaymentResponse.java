/*
 * Reads a payment result from JSON: the order number, a status mapped to PaymentStatus, the email,
 * and two candidate redirect URLs. getFinalRedirectUrl returns the first of those URLs that is
 * present.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBPaymentResponse extends AbsCommerceBaseModel {

    public enum PaymentStatus {
        SUCCESS("success"),
        PENDING("pending"),
        FAILED("failed"),
        UNKNOWN("unknown");

        public String value;

        PaymentStatus(String paymentStatusValue) {
            this.value = paymentStatusValue;
        }

        /**
         * Matching is case-insensitive. Any other text, including the empty string that optString
         * gives for a missing status, maps to UNKNOWN. paymentValue must be non-null.
         */
        public static PaymentStatus getTypeByValue(String paymentValue) {
            if (paymentValue.equalsIgnoreCase(SUCCESS.value))
                return SUCCESS;
            else if (paymentValue.equalsIgnoreCase(PENDING.value))
                return PENDING;
            else if (paymentValue.equalsIgnoreCase(FAILED.value))
                return FAILED;
            else
                return UNKNOWN;
        }
    }

    public String orderNum;
    public PaymentStatus status;
    public String email;

    private String redirectUrl;
    private String approvalUrl;

    public GBPaymentResponse(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            orderNum = jsonObject.optString("order_num");
            status = PaymentStatus.getTypeByValue(jsonObject.optString("status"));
            email = jsonObject.optString("email");
            redirectUrl = jsonObject.optString("redirect_url");
            approvalUrl = jsonObject.optString("approval_url");
        }
    }

    /**
     * redirect_url takes precedence over approval_url. Returns null when neither passes
     * Utils.isStringValid, which includes the case where the JSON was null.
     */
    public String getFinalRedirectUrl() {
        if (Utils.isStringValid(redirectUrl))
            return redirectUrl;
        if (Utils.isStringValid(approvalUrl))
            return approvalUrl;
        return null;
    }

}
