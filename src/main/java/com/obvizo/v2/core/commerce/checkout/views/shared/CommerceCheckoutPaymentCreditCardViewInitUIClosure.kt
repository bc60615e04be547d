/*
 * Turns card input from a credit-card payment view into a Stripe source and reports it to that
 * view's view model; loading is switched on before the asynchronous request and off in both
 * callbacks, then the payment card is stored or cleared.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.StripeUtils
import com.obvizo.v2.core.common.views.GBCardInputView
import com.stripe.android.SourceCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Source

internal class CommerceCheckoutPaymentCreditCardViewInitUIClosure(val view: CommerceCheckoutPaymentCreditCardView) : GBCardInputView.OnCardInputListener {

    override fun onCardGenerated(c: Card?) {
        GBLog.d("CommerceCheckoutFragment", "CommerceCheckoutFragment OnCardInput")
        // The card is read from the view's input field, not from the callback argument c.
        val card: Card? = view.inputCard.cardObject
        if(card != null) {
            view.mViewModel.changeIsLoadingState(true)
            StripeUtils.generateSourceFromCard(card, object : SourceCallback {

                override fun onSuccess(source: Source?) {
                    view.mViewModel.changeIsLoadingState(false)
                    // A null source on success leaves the stored payment card unchanged.
                    source?.let {
                        view.mViewModel.updatePaymentCard(it)
                    }
                }

                override fun onError(error: Exception?) {
                    view.mViewModel.changeIsLoadingState(false)
                    GBLog.e("CommerceCheckoutPaymentCreditCardView", error?.message, error)
                    // A failed conversion clears any card stored earlier.
                    view.mViewModel.removePaymentCard()
                }
            })
        } else view.mViewModel.removePaymentCard()
    }
}
