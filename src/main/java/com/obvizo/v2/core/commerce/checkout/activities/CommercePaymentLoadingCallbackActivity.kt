/*
 * Shows a transparent loading screen when the payment provider sends the user back, then settles a
 * pending payment and routes to the success screen or an error banner. For Stripe it polls the
 * payment status, and for PayPal it executes the payment once. onCreate reads sectionId and
 * orderId from the callback URL extra, hosts the loader fragment, and checks the payment response
 * held by CommerceRepository. Only a PENDING response leads to a network call; any other case
 * finishes the activity at once. Every outcome writes the response back to the repository and ends
 * with finish().
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R

class CommercePaymentLoadingCallbackActivity : GBNavbarActivity() {

    companion object {
        val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"
        val EXTRA_CALLBACK_URL = "EXTRA_CALLBACK_URL"

        /**
         * With 4 attempts and 2000 ms per attempt, there is the first request plus up to four
         * delayed retries. That makes five requests and about 8 seconds of waiting before the
         * payment is treated as failed.
         */
        val MAX_ATTEMPTS = 4
        val DELAY_PER_ATTEMPT = 2000L

        fun startActivity(context: Context, callbackUrl: String, paymentMethod: String) {
            val intent = Intent(context, CommercePaymentLoadingCallbackActivity::class.java)
            intent.putExtra(EXTRA_CALLBACK_URL, callbackUrl)
            intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)
            // The new-task flag allows this to be started from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun isNavbarCollapsed(): Boolean {
        return false
    }

    lateinit var paymentMethod: GBPaymentServicesInfo.PaymentType
    var getPaymentStatusAttempts: Int = 0
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. That is
     * the main thread, so delayed retries run there.
     */
    val handler = Handler()

    override fun onBackPressed() {
        // Back is ignored while waiting for the payment result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)
        // The content area is made transparent behind the loading fragment.
        mContent.setBackgroundColor(Color.TRANSPARENT)

        val intent = intent
        // The `!!` throws if no extras were passed, and startActivity always sets both of them.
        val callbackUri = Uri.parse(intent.extras!!.getString(EXTRA_CALLBACK_URL))

        // Both query values may be null. They are forced with `!!` only inside the Stripe and
        // PayPal branches, so a URL missing them crashes there.
        val sectionId = callbackUri.getQueryParameter("sectionId")
        val orderId = callbackUri.getQueryParameter("orderId")

        // The loader flag is posted as true before the fragment is built, and the fragment
        // receives this LiveData to observe.
        val displayLoader = MutableLiveData<Boolean>()
        paymentMethod =
            GBPaymentServicesInfo.PaymentType.getTypeByName(intent.getStringExtra(EXTRA_PAYMENT_METHOD))

        displayLoader.postValue(true)

        val loadingText = Languages.getCommerceCheckoutPaymentLoading()
        val textStyle = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(
            sectionId,
            DesignSettings.DesignType.COMMERCE_BAG
        )

        val loadingFragment = CommerceCheckoutLoadingDialogFragment.newInstance(
            sectionId,
            loadingText,
            textStyle.color,
            displayLoader
        )

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, loadingFragment)
        transaction.commit()

        val repo = CommerceRepository.getInstance()
        // The current value is read directly, without observing. If no response is stored yet, or
        // its status is already final, the screen closes without any request.
        val paymentResponse = repo.getPaymentResponse().value

        if (paymentResponse != null && paymentResponse.status == GBPaymentResponse.PaymentStatus.PENDING) {
            when (paymentMethod) {
                GBPaymentServicesInfo.PaymentType.STRIPE -> {
                    getPaymentStatus(sectionId!!, orderId!!)
                }

                GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                    // The parameter names are case-sensitive ("PayerID"). Either value may be null
                    // and is passed on unchanged.
                    val paymentId = callbackUri.getQueryParameter("paymentId")
                    val payerId = callbackUri.getQueryParameter("PayerID")
                    executePaypalPayment(sectionId!!, orderId!!, payerId, paymentId)
                }

                else -> {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Each call sends one status request. Unfinished results re-enter this method through handler,
     * and getPaymentStatusAttempts is shared across those calls.
     */
    private fun getPaymentStatus(sectionId: String, orderId: String) {
        CheckoutAPIManager.getPaymentStatus(
            orderId,
            object : CommerceAPIManagerListener<GBPaymentResponse> {
                override fun onRequestResponse(responseApi: CommerceAPIResponse<GBPaymentResponse>?) {
                    // Success needs both a successful API result and a SUCCESS status. The
                    // response is stored before the success screen opens.
                    if (responseApi != null && responseApi.isSuccess &&
                        responseApi.dataResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS
                    ) {

                        CommerceRepository.getInstance()
                            .setPaymentResponse(responseApi.dataResponse)
                        CommercePaymentSuccessActivity.startActivity(
                            this@CommercePaymentLoadingCallbackActivity,
                            sectionId,
                            responseApi.dataResponse!!
                        )
                        finish()
                        return
                    } else if (responseApi != null && responseApi.dataResponse != null &&
                        responseApi.dataResponse.status == GBPaymentResponse.PaymentStatus.FAILED
                    ) {

                        // FAILED is honoured even when isSuccess is false, as long as dataResponse
                        // is present.
                        CommerceRepository.getInstance()
                            .setPaymentResponse(responseApi.dataResponse)
                        // The server's language key is preferred for the message, and the generic
                        // payment-failed text is the fallback when the key has no translation.
                        if (responseApi.hasErrorData() && Utils.isStringValid(responseApi.errorResponse.errorLanguageVar)) {
                            displayErrorMessage(
                                Languages.getLanguageString(
                                    responseApi.errorResponse.errorLanguageVar,
                                    Languages.getShopErrorPaymentFailed()
                                )
                            )
                        } else {
                            displayErrorMessage(Languages.getShopErrorPaymentFailed())
                        }
                        finish()
                        return

                    } else {
                        // Status not final yet: poll again after a delay
                        if (getPaymentStatusAttempts < MAX_ATTEMPTS) {
                            // The counter goes up before the retry is scheduled. For example,
                            // after four retries it reads 4, and the next unfinished result takes
                            // the failure branch.
                            getPaymentStatusAttempts++
                            handler.postDelayed({
                                getPaymentStatus(sectionId, orderId)
                            }, DELAY_PER_ATTEMPT)
                        } else {
                            // Out of tries: the payment failed, the checkout left behind must not take it for pending
                            responseApi?.dataResponse?.let {
                                // If responseApi or its data is null, nothing is written here, so
                                // the repository keeps whatever it already held.
                                it.status = GBPaymentResponse.PaymentStatus.FAILED
                                CommerceRepository.getInstance().setPaymentResponse(it)
                            }
                            displayErrorMessage(Languages.getShopErrorPaymentFailed())
                            finish()
                        }
                    }
                }
            })
    }

    /**
     * PayPal makes a single request with no polling. The response is stored before its status is
     * checked, so the repository receives it whether or not the payment succeeded.
     */
    fun executePaypalPayment(
        sectionId: String,
        orderId: String,
        payerId: String?,
        paymentId: String?
    ) {
        CheckoutAPIManager.postPaypalExecutePayment(
            orderId,
            payerId,
            paymentId,
            object : CommerceAPIManagerListener<GBPaymentResponse> {
                override fun onRequestResponse(responseApi: CommerceAPIResponse<GBPaymentResponse>) {
                    CommerceRepository.getInstance()
                        .setPaymentResponse(responseApi.dataResponse)
                    // Any result other than isSuccess together with SUCCESS shows an error,
                    // including PENDING.
                    if (responseApi.isSuccess &&
                        responseApi.dataResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS
                    ) {

                        CommercePaymentSuccessActivity.startActivity(
                            this@CommercePaymentLoadingCallbackActivity,
                            sectionId,
                            responseApi.dataResponse!!
                        )
                    } else {
                        if (responseApi.hasErrorData() && Utils.isStringValid(responseApi.errorResponse.errorLanguageVar)) {
                            displayErrorMessage(
                                Languages.getLanguageString(
                                    responseApi.errorResponse.errorLanguageVar,
                                    Languages.getShopErrorPaymentFailed()
                                )
                            )
                        } else {
                            displayErrorMessage(Languages.getShopErrorPaymentFailed())
                        }
                    }
                    // finish() runs in both branches, so this screen never stays after the
                    // response arrives.
                    finish()
                }
            })
    }

    /**
     * The banner is queued under the checkout activity's banner id, not this screen's, so it can
     * show after this activity finishes.
     */
    fun displayErrorMessage(message: String) {
        BannerMessageManager.getInstance().displayMessage(
            CommerceCheckoutActivity.getCheckoutBannerId(),
            BannerMessageManager.BannerMessageData(message, BannerMessageManager.InfoBannerType.ERROR)
        )
    }

    override fun onStart() {
        super.onStart()

        // This is an app-wide count of started activities, paired with the decrement in onStop.
        GBApplication.incrementCounter()
        val statsManager = StatsManager.getInstance()
        // Tracking starts only if it is not already running, so several started activities share
        // one tracking session.
        if (!statsManager.ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // The decrement comes first, so a count of zero means no other activity is started.
        // Tracking stops then, before super.onStop().
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }
}
