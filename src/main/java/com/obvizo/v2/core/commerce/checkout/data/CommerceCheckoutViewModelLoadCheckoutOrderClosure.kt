/*
 * Applies the result of a checkout-order request to a CommerceCheckoutViewModel on the main
 * thread. On success it ends loading, publishes the order, tracks the begin-checkout event and,
 * for logged-out users, refreshes the form addresses. On failure it ends loading and publishes a
 * null order. Error code 3001 first asks the repository to drop missing products from the bag and
 * clears only when that call answers. Each failure is also reported to the banner manager and
 * logged.
 */
package com.obvizo.v2.core.commerce.checkout.data

import android.os.Handler
import android.os.Looper

import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.SettingsConstants

class CommerceCheckoutViewModelLoadCheckoutOrderClosure(val viewModel: CommerceCheckoutViewModel) : CommerceAPIManagerListener<GBOrder> {


    override fun onRequestResponse(commerceApiResponse: CommerceAPIResponse<GBOrder>?) {
        // Posting to the main looper makes setting LiveData.value legal even if this callback
        // arrives on another thread.
        Handler(Looper.getMainLooper()).post {
            if (commerceApiResponse != null && commerceApiResponse.isSuccess) {
                //Everything went fine
                viewModel.changeIsLoadingState(false)
                viewModel.mOrderLiveData.value = commerceApiResponse.dataResponse
                // Reads back the value just set, so tracking is skipped when the response carried
                // no order.
                viewModel.mOrderLiveData.value?.let { order ->
                    StatsManager.getInstance().trackBeginCheckout(order.subtotal,
                        CommerceRepository.getInstance().commerceInfos.value?.currency,
                        order.orderNumber)
                }

                if (GBApiUserManager.instance().isLoggedIn().not()) {
                    viewModel.refreshFormAddresses()
                }
            } else {
                if (commerceApiResponse != null && commerceApiResponse.hasErrorData() == true) {
                    // Only code 3001 triggers bag cleanup; any other error code clears the order
                    // at once.
                    if (commerceApiResponse.errorResponse.errorCode != 3001) {
                        viewModel.changeIsLoadingState(false)
                        viewModel.mOrderLiveData.postValue(null)
                    } else {
                        CommerceRepository.getInstance().removeProductsNotFoundBag(commerceApiResponse?.errorResponse?.errorIds, object: CommerceAPIManagerListener<GBBagVariant> {
                            override fun onRequestResponse(commerceApiResponseBag: CommerceAPIResponse<GBBagVariant>) {
                                if (commerceApiResponseBag.isSuccess && commerceApiResponseBag.dataResponse != null) {
                                    // Only the variant returned in the response is removed
                                    // locally; loading and the order are cleared whether or not
                                    // removal succeeded.
                                    CommerceRepository.getInstance().bagRepository.removeVariantFromLocalBag(commerceApiResponseBag.dataResponse!!.id)
                                }
                                viewModel.changeIsLoadingState(false)
                                viewModel.mOrderLiveData.postValue(null)
                            }
                        })
                    }
                } else {
                    viewModel.changeIsLoadingState(false)
                    viewModel.mOrderLiveData.postValue(null)
                }
                // Runs on every failure path, in the 3001 case before the bag call answers; a null
                // response passes a null error response.
                BannerMessageManager.getInstance().onAPIResponse(SettingsConstants.ModuleType.COMMERCE_BAG.name, commerceApiResponse?.errorResponse, arrayOf("3002"))
                GBLog.e(viewModel.TAG, "Couldn't get the order correctly: ${commerceApiResponse?.jsonResponse}")
            }
        }
    }
}
