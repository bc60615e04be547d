/*
 * Single-method callback that hands one GBPaymentServicesInfo object to its implementer.
 */
package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;

public interface PaymentServicesInfosListener {
    void onPaymentServicesInfos(GBPaymentServicesInfo paymentServicesInfos);
}
