/*
 * Receives the Google Pay result for a checkout view model. On success it sends the token with the
 * current order id to the checkout API, records the start of a Google Pay payment flow tagged with
 * the one-click or regular path, and passes the API response to the view model. On failure it
 * shows a payment-failed error banner and clears the paying loading state. isOneClick is fixed at
 * construction and only selects the stats path.
 */
package com.obvizo.v2.core.commerce.checkout.data

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager

import org.json.JSONObject

class CommerceCheckoutViewModelPayGooglePayClosure(val viewModel: CommerceCheckoutViewModel, val isOneClick : Boolean) : GBGooglePayManager.OnGPayCallback {
    override fun onPaymentResponse(status: Boolean, googlePayToken: JSONObject?) {
        if (status) {
            // The order id is read from the live data when the token arrives, so it is null if no
            // order is loaded.
            CheckoutAPIManager.payOrderGPay(viewModel.mOrderLiveData.value?.id, googlePayToken, object : CommerceAPIManagerListener<GBPaymentResponse> {
                override fun onRequestResponse(commerceApiResponse: CommerceAPIResponse<GBPaymentResponse>?) {
                    if (isOneClick) {
                        // Recorded once the API has answered, whatever the outcome, since the
                        // response is not inspected before this call.
                        CommerceRepository.getInstance().bagRepository.registStartPaymentFlow(StatsManager.PaymentMethod.GOOGLE_PAY, StatsManager.CheckoutPath.ONE_CLICK)
                    } else {
                        CommerceRepository.getInstance().bagRepository.registStartPaymentFlow(StatsManager.PaymentMethod.GOOGLE_PAY, StatsManager.CheckoutPath.REGULAR)
                    }
                    viewModel.onPaymentResponse(commerceApiResponse)
                }
            })
        } else {
            BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(), BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
            // Nothing else runs on this branch, so the paying loading state must be cleared here.
            viewModel.setIsPayingLoading(false)
        }
    }

}
