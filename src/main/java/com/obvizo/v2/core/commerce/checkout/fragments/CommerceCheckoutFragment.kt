/*
 * Runs a checkout screen that shows one order through a RecyclerView adapter and keeps it in step
 * with a view model shared across the host activity. onCreate reads the section id and builds the
 * adapter, then onViewCreated fits the list under the navbar, gets the view model and registers
 * every observer in initViewModel. Changes to the order drive the address forms, a pending
 * payment, shipping method selection and the one-click pay state. Payment responses lead to the
 * success screen or an external authorization screen. Address, card and card-scan screens return
 * through request codes 4001, 4002 and 4003, which feed their results back into the view model.
 */
package com.obvizo.v2.core.commerce.checkout.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentExternalAuthorizationActivity
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.core.commerce.checkout.adapter.CommerceCheckoutOrderAdapter
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.ouacom.fosodexo.R
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import kotlinx.android.synthetic.main.commerce_checkout_fragment_container.*

class CommerceCheckoutFragment : Fragment(), CommerceCheckoutViewModel.CheckoutViewCallback {

    // newInstance is the only place shown that stores EXTRA_SECTIONID, and onCreate reads that
    // argument with !!, so the fragment must be built through it.
    companion object {
        val TAG = "CommerceCheckoutFragment"
        val LAYOUT_ID = R.layout.commerce_checkout_fragment_container
        private const val EXTRA_SECTIONID = "EXTRA_SECTIONID"

        fun newInstance(sectionId: String): CommerceCheckoutFragment {
            val newFragment = CommerceCheckoutFragment()
            val args = Bundle()
            args.putString(EXTRA_SECTIONID, sectionId)
            newFragment.arguments = args
            return newFragment
        }
    }

    // Taken from the host CommerceCheckoutActivity in onViewCreated; it stays null until then,
    // which is why navbar calls are guarded.
    private var mNavbar: CommonNavbar? = null
    private lateinit var mAdapter: CommerceCheckoutOrderAdapter

    // Section id that keys the view model instance and every Settings and DesignSettings lookup on
    // this screen.
    private lateinit var mSectionId: String

    // Assigned in initViewModel during onViewCreated; onResume and onDestroy read it, so they
    // depend on that call having run first.
    private lateinit var mViewModel: CommerceCheckoutViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = (arguments as Bundle).getString(EXTRA_SECTIONID)!!
        // Built in onCreate, before any view exists, so initUI and the observers can use it as
        // soon as the view is created.
        mAdapter = CommerceCheckoutOrderAdapter(context!!, mSectionId, childFragmentManager)
        // An address view's modify button reports whether it is the shipping or the billing
        // address, and this passes that flag on to displayModifyAddress.
        mAdapter.setOnModifyClickListener(object :
            CommerceCheckoutUserAddressView.OnModifyClickListener {
            override fun onClickListener(isShipping: Boolean) {
                displayModifyAddress(isShipping)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(CommerceCheckoutFragment.LAYOUT_ID, null) as ViewGroup
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so mViewModel is set by now; while the view model
        // reports a pending payment, coming back to this screen closes the whole checkout
        // activity.
        if (mViewModel.isPaymentPending()) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast fails unless the host is a CommerceCheckoutActivity.
        mNavbar = (activity as CommerceCheckoutActivity).getNavbar()
        // Adds the navbar height to the existing top padding so the first list item starts below
        // the navbar.
        view_container.setPadding(
            view_container.paddingLeft,
            view_container.paddingTop + mNavbar!!.navBarHeight,
            view_container.paddingRight,
            view_container.paddingBottom
        )
        view_top_banner.setErrorBgColor(Settings.getGbsettingsSectionsCheckoutInfosErrorbannerbackgroundcolor(mSectionId)).setTextColor(
            Settings.getGbsettingsSectionsCheckoutInfosErrorbannertextcolor(mSectionId))
        view_top_banner.setBannerId(CommerceCheckoutActivity.getCheckoutBannerId())
        view_top_banner.attachNavbar(mNavbar)
        // initViewModel must come before initUI and updateCheckoutView calls, because the
        // observers read mViewModel and update the adapter that initUI attaches.
        initViewModel()
        initUI()
        attachNavbarToScroll(view_container)
        // This runs after initUI, so it replaces the transparent background set there; the list
        // ends up with the design colour at the configured opacity.
        view_container.setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                    mSectionId,
                    DesignSettings.DesignType.COMMERCE_BAG
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                    mSectionId,
                    DesignSettings.DesignType.COMMERCE_BAG
                )
            )
        )
    }

    protected fun attachNavbarToScroll(scrollView: RecyclerView?) {
        if (mNavbar != null && scrollView != null) {
            val animHelper: NavbarScrollHelper.Builder = NavbarScrollHelper.Builder(mNavbar)
            // A threshold of 0 lets the navbar helper react to list scrolling from the first pixel
            // moved.
            animHelper.setRecycler(scrollView).setAnimThreshold(0)
            animHelper.build()
        }
    }

    private fun initUI() {
        view_container.setGBAdapter(mAdapter)
        // Short-lived: onViewCreated sets the design background right after initUI returns.
        view_container.setBackgroundColor(Color.TRANSPARENT)
        (view_container.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // Navbar
        if (mNavbar != null) {
            // Back
            val button: CommonNavbarButton = CommonNavbarButton.createBackButton(context, mSectionId)
            // The back button closes the whole host activity, not just this fragment.
            mNavbar!!.addLeftButton(button, View.OnClickListener { v -> activity?.finish()
            })
        }
        // Set title
        mNavbar?.setTitle(Languages.getCommerceCheckoutCheckout(), true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 4001 returns an address choice; IS_SHIPPING defaults to true when the extra is
        // missing, while ADDRESS_ID must be present or the !! throws.
        if (requestCode == 4001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val isShipping = data.getBooleanExtra("IS_SHIPPING", true)
                val addressId = data.getStringExtra("ADDRESS_ID")!!
                mViewModel.changeOrderAddress(isShipping, addressId)
            }
        } else if (requestCode == 4002) {
            // Code 4002 returns the chosen payment source id, which must be present.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val sourceId = data.getStringExtra("SOURCE_ID")!!
                mViewModel.changePaymentCard(sourceId)
            }
        } else if (requestCode == 4003) {
            // Code 4003 returns the card scan; the result is posted even if the parcel reads back
            // as null, and results without the extra are ignored.
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                val scanResult: CreditCard? = data.getParcelableExtra("io.card.payment.scanResult")
                mViewModel.mScannedCreditCard.postValue(scanResult)
            }
        }
    }

    protected fun displayModifyAddress(isShipping: Boolean) {
        // Fetch corresponding addressId
        val addressId: String? = if (isShipping) {
            // Either id is null while no order is loaded, and the customer screen then opens with
            // a null address id.
            mViewModel.mOrderLiveData.value?.shippingAddressId
        } else {
            mViewModel.mOrderLiveData.value?.billingAddressId
        }
        CommerceCheckoutCustomerActivity.startActivityForAddress(
            this,
            mSectionId,
            addressId,
            isShipping
        )
    }

    override fun onDisplayModifyCardClick() {
        // Fetch cardId
        val cardId: String? = mViewModel.mPaymentMethodLiveData.value?.getSourceId()
        CommerceCheckoutCustomerActivity.startActivityForCard(this, mSectionId, cardId)
    }

    override fun onScanCardClick() {
        startScanning()
    }

    fun initViewModel() {
        // The view model is scoped to the activity and keyed by section id, so sections get
        // separate instances and the state outlives this fragment's view.
        val viewModelProvider = ViewModelProviders.of(activity as FragmentActivity)
        mViewModel = viewModelProvider.get(mSectionId, CommerceCheckoutViewModel::class.java)
        mViewModel.setViewListContainer(view_container)
        mViewModel.setOnCheckoutViewCallback(this)
        // Two-way link with the Google Pay manager: the view model takes the manager's
        // ready-to-pay live data, and the manager takes this checkout's order live data.
        mViewModel.mIsGooglePayReadyToPay = GBGooglePayManager.getInstance().isReadyToPayLiveData
        // Display data
        GBGooglePayManager.getInstance().checkoutOrderLiveData = mViewModel.mOrderLiveData
        mViewModel.mSectionId = mSectionId
        // Every new order refreshes the address forms and the list, may start a pending payment,
        // and then settles the shipping method; a null order closes the activity.
        mViewModel.mOrderLiveData.observe(this, Observer { order ->
            if (order != null) {
                // Update billing and shipping address in viewModel
                mViewModel.mBillingUserForm.postValue(order.billingAddress)
                mViewModel.mShippingUserForm.postValue(order.shippingAddress)
                updateCheckoutView()

                // Start manage payment
                if (mViewModel.isReadyToPay()) {
                    // Runs only once the view model says it is ready to pay; mIsPendingPayment
                    // must hold a non-null value here because of the !!.
                    if (mViewModel.mIsPendingPayment?.value!!) {
                        mViewModel.executePayment()
                    }
                }

                updateOneClickPayButtonState()

                //Changing or selecting shipping method
                if (!Utils.isStringNonNull(order.shippingMethod) && (Utils.isStringValid(mViewModel.mShippingMethodSelected.value) || order.hasShippingMethods())) {
                    if (order.isShippingMethodValid(mViewModel.mShippingMethodSelected.value)) {
                        val newShippingMethod = mViewModel.mShippingMethodSelected.value!!
                        mViewModel.changeShippingMethodSelection(newShippingMethod)
                    } else if (order.hasShippingMethods()) {
                        val shippingMethodId = order.availableShippingMethods[0].id
                        mViewModel.changeShippingMethodSelection(shippingMethodId)
                    } else mViewModel.mIsInitialOrderLoadFinished.value = true
                } else //No shipping method selected
                if (!order.hasShippingMethodSelected() && order.hasShippingMethods()) {
                    val shippingMethodId = order.availableShippingMethods[0].id
                    mViewModel.changeShippingMethodSelection(shippingMethodId)
                } else mViewModel.mIsInitialOrderLoadFinished.value = true
            } else {
                activity?.finish()
            }
        })
        mViewModel.mIsLoading.observe(this, Observer { loading ->
            if (!mViewModel.isPayingLoading()) {
                view_overlay_container.visibility = if (loading!!) View.VISIBLE else View.GONE
            }
        })
        mViewModel.mIsPayingLoadingLiveData.observe(this, Observer { loading ->
            if (loading!!) {
                CommerceCheckoutLoadingDialogFragment.newInstance(
                    mSectionId,
                    Languages.getCommerceCheckoutPaymentLoading(),
                    -1,
                    mViewModel.mIsPayingLoadingLiveData
                )
                    .show(childFragmentManager.beginTransaction(), "CommerceCheckoutLoadingDialogFragment")
            }
        })

        // Observe User State
        var userState = GBApiUserManager.instance().getUserStateLiveData().value
        GBApiUserManager.instance()
            .getUserStateLiveData().observe(this, Observer { updatedUserState ->
                if (userState !== updatedUserState) {
                    when (updatedUserState) {
                        GBApiUserManager.UserState.LOGGEDIN -> {
                            mAdapter.setIndicatorsInitialized(false)
                            // Update loggedin
                            mViewModel.updateUserLoggedin()
                            // Fetch payment cards
                            mViewModel.loadPaymentCards()
                        }
                        else -> {
                        }
                    }
                }
                userState = updatedUserState
            })

        mViewModel.mPaymentResponseLiveData.observe(this, Observer { resp ->
            if (resp != null) {
                // SUCCESS clears the pay loading, opens the success screen and closes checkout.
                // Other non-pending statuses only clear the loading.
                when (resp.status) {
                    GBPaymentResponse.PaymentStatus.SUCCESS -> {
                        mViewModel.setIsPayingLoading(false)
                        // Navigate to success
                        CommercePaymentSuccessActivity.startActivity(context!!, mSectionId, resp)
                        activity?.finish()
                    }
                    GBPaymentResponse.PaymentStatus.PENDING -> {
                        // PENDING with a redirect URL opens external authorization and leaves the
                        // pay loading set; a selected payment method and its service name must
                        // exist because of the !!.
                        if (Utils.isStringValid(resp.finalRedirectUrl)) {
                            CommercePaymentExternalAuthorizationActivity.startActivity(
                                context!!,
                                resp.finalRedirectUrl,
                                mSectionId,
                                mViewModel.mPaymentMethodLiveData.value!!.selectedPaymentMethod.serviceName!!
                            )
                        }
                    }
                    else -> {
                        mViewModel.setIsPayingLoading(false)
                    }
                }
            }
        })

        // GooglePay
        val initialIsReadyToPay = mViewModel.mIsGooglePayReadyToPay.getValue()
        // The list is redrawn whenever the value differs from the one captured once here, not from
        // the previous value; every change also hands the current activity to the Google Pay
        // manager.
        mViewModel.mIsGooglePayReadyToPay.observe(this, Observer { isReadyToPay ->
            updateOneClickPayButtonState()
            if (initialIsReadyToPay != isReadyToPay) {
                updateCheckoutView()
            }
            // Set actual activity in google pay manager
            GBGooglePayManager.getInstance().setActivity(activity)
        })
        mViewModel.mPaymentMethodLiveData.observe(this, Observer { paymentMethod ->
            updateOneClickPayButtonState()
            updateCheckoutView()
        })
        // Any non-null payment data redraws the whole adapter.
        mViewModel.mStripeData.observe(this, Observer { data ->
            if (data != null) {
                mAdapter.notifyDataSetChanged()
            }
        })
        // Fetch payment cards
        if (mViewModel.mStripeData.value == null) {
            mViewModel.loadPaymentCards()
        }
        // The first delivery only sets the initialized flag; later changes ask the view model to
        // update the forms to match whether shipping differs from billing.
        mViewModel.mShippingFormDiffersFromBilling.observe(this, Observer {
            if (mViewModel.mShippingFormDiffersFromBillingInitialized) {
                // Check if billing user form should be updated according to given data
                mViewModel.updateAddresssFormDifferent()
            }
            mViewModel.mShippingFormDiffersFromBillingInitialized = true
        })
        mViewModel.mIsInitialOrderLoadFinished.observe(this, Observer { isInitialOrderLoadFinished ->
            if (isInitialOrderLoadFinished!! && !mViewModel.isReadyToPay()) {
                if (mViewModel?.mIsOneClickAbleToDisplay?.value!!)
                    mViewModel.mIsOneClickAbleToDisplay.postValue(false)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each time the fragment is destroyed, the current order in the shared view model is
        // deleted.
        mViewModel?.deleteCurrentOrder()
    }

    private fun updateCheckoutView() {
        // Order
        if (mViewModel.mOrderLiveData.value != null) {
            view_container.setVisibility(View.VISIBLE)
            // The adapter receives the live data itself, not a snapshot of the order.
            mAdapter.updateOrder(mViewModel.mOrderLiveData)
        } else {
            view_container.setVisibility(View.GONE)
        }
    }

    private fun updateOneClickPayButtonState() {
        // postValue applies the result asynchronously on the main thread, so readers may briefly
        // see the previous state.
        mViewModel.mIsOneClickEnabledLiveData.postValue(mViewModel.isOneClickPayEnabled())
    }

    /** ---------------------------------------------------
     * Scanning
     * --------------------------------------------------  */
    private fun startScanning() {
        // With camera permission, the scan screen opens without requiring expiry, CVV or name, and
        // with its logo hidden; the result comes back as code 4003.
        if (PermissionsUtils.isCameraPermissionGranted()) {
            if (activity != null) {
                UiUtils.hideSoftKeyboard(activity!!)
                val scanIntent = Intent(activity, CardIOActivity::class.java)
                scanIntent.putExtra("io.card.payment.requireExpiry", false)
                scanIntent.putExtra("io.card.payment.requireCVV", false)
                scanIntent.putExtra("io.card.payment.requireCardholderName", false)
                scanIntent.putExtra("io.card.payment.hideLogo", true)
                startActivityForResult(scanIntent, 4003)
            }
        } else {
            // Without permission, a request is made and the answer arrives in
            // onRequestPermissionsResult.
            PermissionsUtils.requestCameraPermissionFromFragment(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request code 0 is treated as the camera request: granted leads to a new scan attempt,
        // denied shows a toast, and any other code goes to the default handling.
        if (requestCode == 0) {
            if (PermissionsUtils.isCameraPermissionGranted()) {
                startScanning()
            } else {
                PermissionsUtils.showToastForCameraPermission()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
