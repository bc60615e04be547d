/*
 * Loads an external payment authorization page in a WebView and watches its navigation for the
 * redirection callback URL. When that URL appears, its client passes the URL and payment method to
 * CommercePaymentLoadingCallbackActivity and finishes this screen. isLoadingLiveData drives a
 * loading dialog: a page start hides the WebView and shows the dialog, and a page finish clears
 * the flag, dismisses the dialog and reveals the WebView unless the page is the callback. A host
 * lookup failure on the main page posts an error banner to the checkout banner and closes the
 * screen. Stats tracking follows the same shared start/stop counter as other screens.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_stripeauthorization_layout.*

class CommercePaymentExternalAuthorizationActivity : GBNavbarActivity(){

    // url, sectionId and paymentMethod come from intent extras in onCreate and must be set before
    // initUI reads them.
    lateinit var sectionId:String
    lateinit var url:String
    lateinit var loadingFragment: CommerceCheckoutLoadingDialogFragment
    lateinit var paymentMethod : String

    // This flag is shared with the loading dialog and is true while a page load is in progress.
    private val isLoadingLiveData: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()

    companion object{
        val TAG = "CommercePaymentExternalAuthorizationActivity"
        val EXTRA_URL = "EXTRA_URL"
        val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"

        fun startActivity(context: Context, url:String, sectionId: String, paymentMethod:String) {
            val intent = Intent(context, CommercePaymentExternalAuthorizationActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_SECTIONID, sectionId)
            intent.putExtra(EXTRA_PAYMENT_METHOD,paymentMethod)
            context.startActivity(intent)
        }
    }

    init {
        // Gives the flag an initial false, which onPageStarted relies on because it unwraps value
        // with !!.
        isLoadingLiveData.postValue(false)
    }

    override fun isNavbarCollapsed() = false

    fun isLoadingLiveData() = isLoadingLiveData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! makes a launch without any of the three extras throw; the companion startActivity
        // always puts all three.
        url = intent.getStringExtra(EXTRA_URL)!!
        sectionId = intent.getStringExtra(EXTRA_SECTIONID)!!
        paymentMethod = intent.getStringExtra(EXTRA_PAYMENT_METHOD)!!

        setContentView(R.layout.commerce_stripeauthorization_layout)
        initUI()
    }

    private fun initUI(){

        val loadingText = Languages.getCommerceCheckoutPaymentLoading()
        loadingFragment = CommerceCheckoutLoadingDialogFragment.newInstance(sectionId,loadingText, -1, isLoadingLiveData())

        // DOM storage, database storage and JavaScript are all enabled for the payment page.
        view_webview.settings.domStorageEnabled = true
        view_webview.settings.databaseEnabled = true
        view_webview.settings.javaScriptEnabled = true
        view_webview.webChromeClient = CustomWebChromeClient()
        view_webview.webViewClient = object : CustomWebViewClient() {

            override fun onPageStarted(view: WebView?, pageUrl: String?, favicon: Bitmap?) {
                super.onPageStarted(view, pageUrl, favicon)

                // The WebView is hidden at every page start, so only finished pages become
                // visible.
                view_webview.visibility = View.GONE

                // The callback is also caught here, not only in shouldOverrideUrlLoading, so a
                // callback URL that starts loading without an override check still hands off.
                if(pageUrl != null && CommerceAPIUtils.isRedirectionUrlCallback(pageUrl)) {
                    CommercePaymentLoadingCallbackActivity.startActivity(baseContext, pageUrl, paymentMethod)
                    finish()
                } else if (!isLoadingLiveData().value!!) {
                    // If two pages start before either finishes, the second start sees the flag as
                    // true and skips this block, so the dialog is not shown twice.
                    if(!loadingFragment.isAdded) {
                        loadingFragment.show(supportFragmentManager,
                            TAG
                        )
                    }
                }

                // The flag is set after the check, so later page starts in the same load skip
                // showing the dialog.
                isLoadingLiveData().postValue(true)
            }

            // This String overload is used on older API levels. Returning true cancels the WebView
            // load once the hand-off has started.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                if(Utils.isStringValid(url) && CommerceAPIUtils.isRedirectionUrlCallback(url)) {
                    CommercePaymentLoadingCallbackActivity.startActivity(baseContext, url!!, paymentMethod)
                    finish()
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }

            }

            // This WebResourceRequest overload runs on newer API levels and applies the same
            // callback test to the request URL.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return if(request != null && request.url != null && CommerceAPIUtils.isRedirectionUrlCallback(request.url.toString())){
                    CommercePaymentLoadingCallbackActivity.startActivity(baseContext, request.url.toString(), paymentMethod)
                    finish()
                    return true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onPageFinished(view: WebView?, pageUrl: String?) {
                // Clearing the flag lets the next page start show the dialog again.
                isLoadingLiveData().postValue(false)
                if(loadingFragment != null){
                    loadingFragment.dismiss()
                }

                // The webview stays hidden when the page is the redirection callback
                if(pageUrl == null || !CommerceAPIUtils.isRedirectionUrlCallback(pageUrl)){
                    view_webview.visibility = View.VISIBLE
                }

                super.onPageFinished(view, pageUrl)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only a host lookup failure closes the screen; for other errors the page stays as
                // loaded.
                if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
                    val errorMessage = Languages.getShopErrorPaymentFailed()
                    BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(), BannerMessageManager.BannerMessageData(errorMessage, BannerMessageManager.InfoBannerType.ERROR))
                    finish()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                e: WebResourceError?
            ) {
                super.onReceivedError(view, request, e)
                // Only main-frame failures count, so a failed subresource, such as an image, does
                // not end the payment flow.
                if(e != null && request != null && request.isForMainFrame && e.errorCode == WebViewClient.ERROR_HOST_LOOKUP){
                    val errorMessage = Languages.getShopErrorPaymentFailed()
                    BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(), BannerMessageManager.BannerMessageData(errorMessage, BannerMessageManager.InfoBannerType.ERROR))
                    finish()
                }
            }
        }

        // Loading starts only after the clients are installed, so the first navigation is also
        // checked for the callback.
        view_webview.loadUrl(url)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still holds it.
        view_webview.destroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        GBApplication.incrementCounter()

        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // This pairs with the increment in onStart; the two must stay balanced for the zero check
        // to stop tracking correctly.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
