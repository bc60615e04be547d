/*
 * Holds the shopper's chosen payment type plus either a newly entered card source or a stored
 * customer source, and derives from that pair a validity check, a label string and the source id
 * used for payment. The customer source can only be set through setCustomerSource, while the other
 * fields are written directly by callers.
 */
package com.obvizo.v2.core.commerce.checkout.data

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.stripe.android.model.Source

class CommerceCheckoutPaymentMethod {

    var selectedPaymentMethod : GBPaymentServicesInfo.PaymentType = GBPaymentServicesInfo.PaymentType.UNKNOWN
    var card : Source? = null
    private var customerSource : GBCustomerSource? = null
    var saveCreditCard = false

    fun setCustomerSource(customerSource: GBCustomerSource?) {
        this.customerSource = customerSource
    }

    fun isPaymentMethodValid() : Boolean {
        // For STRIPE, either a new card or a stored source whose isSourceValid returns true is
        // enough; any other type counts as valid unless it is still the default UNKNOWN.
        return if (selectedPaymentMethod == GBPaymentServicesInfo.PaymentType.STRIPE) {
            card != null || (customerSource != null && customerSource?.isSourceValid()!!)
        } else selectedPaymentMethod != GBPaymentServicesInfo.PaymentType.UNKNOWN
    }

    fun getPaymentLabel(): String {
        return when (selectedPaymentMethod) {
            GBPaymentServicesInfo.PaymentType.STRIPE -> {
                // A new card takes precedence here, so with both set the label is CB; with STRIPE
                // and neither set the label is empty.
                when {
                    card != null -> "CB"
                    customerSource != null -> "CB_REGISTERED"
                    else -> ""
                }
            }
            GBPaymentServicesInfo.PaymentType.CB_ONECLICK -> "CB_ONECLICK"
            GBPaymentServicesInfo.PaymentType.CLASSIC -> "PAYMENT_REQUEST_API"
            else -> ""
        }
    }

    fun getSourceId() : String? {
        return if (selectedPaymentMethod == GBPaymentServicesInfo.PaymentType.STRIPE) {
            // The stored source id is returned ahead of the card id when both exist; every
            // non-STRIPE type yields null.
            if (customerSource != null) customerSource!!.id else card?.id
        } else null
    }
    /**
     * True only for STRIPE or ONECLICK together with a source id from getSourceId that passes
     * Utils.isStringValid.
     */
    fun isOneClickEnabled() : Boolean {
        return (selectedPaymentMethod == GBPaymentServicesInfo.PaymentType.STRIPE ||
                selectedPaymentMethod == GBPaymentServicesInfo.PaymentType.ONECLICK) &&
                Utils.isStringValid(getSourceId())
    }
}
