/*
 * Handles the reply to updating the order before paying: loading is switched off first, then a
 * successful order is published on the main thread and payment started, while a failure is shown
 * in the checkout banner.
 */
package com.obvizo.v2.core.commerce.checkout.data

import android.os.Handler
import android.os.Looper

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager

class CommerceCheckoutViewModelUpdateUserRegisteredToPayClosure(val viewModel: CommerceCheckoutViewModel) : CommerceAPIManagerListener<GBOrder> {
    override fun onRequestResponse(commerceApiResponse: CommerceAPIResponse<GBOrder>) {
        viewModel.changeIsLoadingState(false)
        if (commerceApiResponse.isSuccess) {
            // LiveData's value setter must run on the main thread, and posting both steps together
            // makes executePayment run after the new order is stored.
            Handler(Looper.getMainLooper()).post {
                viewModel.mOrderLiveData.value = commerceApiResponse.dataResponse
                viewModel.executePayment()
            }
        } else {
            BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), commerceApiResponse.errorResponse)
        }
    }

}
