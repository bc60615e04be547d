/*
 * Drives the checkout screen by keeping the bag's order, the guest address forms, the signup data
 * and the chosen payment method in LiveData, and by turning address, shipping, terms, coupon and
 * login changes into CheckoutAPIManager requests keyed by the current order id. A successful
 * response replaces mOrderLiveData with the order the server returns, and most failures go to the
 * checkout banner; promo code failures go to mErrorMessageLiveData instead. getReadyToPayState
 * combines local form state with flags on that order. startPaymentFlow consults it, then either
 * registers an account first or runs executePayment, which dispatches to the card, sandbox, PayPal
 * or Google Pay path whose result ends in onPaymentResponse. Order creation starts at
 * construction, payment is ignored while the loading flag is set, and mSectionId must be assigned
 * before a card or PayPal payment.
 */
package com.obvizo.v2.core.commerce.checkout.data

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBBag
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.commerce.errors.BannerMessageManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.core.users.data.GBCustomerStripeData
import com.stripe.android.model.Source

import io.card.payment.CreditCard

import java.lang.ref.WeakReference

/**
 * Properties and both init blocks run top to bottom. The first init block therefore works only
 * with the payment-method and Stripe fields declared above it, and the second starts order
 * creation only after mIsInitialOrderLoadFinished exists, since loadCheckoutOrder posts to it.
 */
class CommerceCheckoutViewModel(application: Application) : AndroidViewModel(application) {
    val TAG = "CommerceCheckoutViewModel"

    /**
     * Whether a form is in editing state. Payment is not ready while a form is being edited.
     */
    val mIsFormEditing = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Emits the readyToPay status of the order when query asked.
     */
    val mReadyToPayStateLive = MutableLiveData<ReadyToPayState>().apply { value = getReadyToPayState() }
    /**
     * Emits value when applying payment for the pay now button to be in loading state.
     */
    val mIsPayingLoadingLiveData = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Emits when payment processing is pending.
     */
    val mIsPendingPayment = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Emits bag of commerce once loaded.
     */
    private val mBagLiveData: LiveData<GBBag> = CommerceRepository.getInstance().bagRepository.gbBagLive

    /**
     * Emits the created order from API.
     * Also registered as the pending order of the bag repository.
     */
    val mOrderLiveData: MutableLiveData<GBOrder?> = MutableLiveData<GBOrder?>().also {
        // The bag repository receives this exact LiveData instance as its pending order at
        // construction; deleteCurrentOrder later sets the pending order back to null.
        CommerceRepository.getInstance().bagRepository.setPendingOrder(it)
    }
    /**
     * Emitted when user accpeted terms and conditions.
     */
    val mIsAcceptedToS = MutableLiveData<Boolean>().apply { value = GBApiUserManager.instance().isLoggedIn }
    /**
     * Store error message data when accessed by application.
     */
    val mErrorMessageLiveData = MutableLiveData<String>().apply { postValue(null) }
    /**
     * Event triggered on each api request sent to API.
     * Used to display loading views while waiting for response.
     */
    val mIsLoading = MutableLiveData<Boolean>().apply { changeIsLoadingState(false) }
    /**
     * Object that stores and triggers update of user form when changed in the view.
     */
    val mShippingUserForm = MutableLiveData<GBCustomerAddress?>()
    /**
     * Object that stores and triggers update of user form when changed in the view.
     */
    val mBillingUserForm = MutableLiveData<GBCustomerAddress?>()
    /**
     * Toggle that triggers show or hide shipping address.
     */
    val mShippingFormDiffersFromBilling = MutableLiveData<Boolean?>().apply { postValue(false) }
    /**
     * Commerce base infos (e.g. guest order availability).
     */
    val mCommerceBaseInfosLiveData = CommerceRepository.getInstance().commerceInfos
    /**
     * Triggered when user tries to click next but forms are not filled properly.
     */
    val mDisplayFormErrors = MutableLiveData<Boolean>().apply { postValue(false) }
    var mShippingFormDiffersFromBillingInitialized = false
    /**
     * Billing toggle for a logged-in user, set by
     * updateLoggedInUserDifferentBillingAddressToggleState and forwarded with every
     * changeOrderAddress request.
     */
    private var mUserBillingDiffersFromShipping = false
    /**
     * Starts from the app user's current Stripe data, or null when the user has no customer;
     * loadPaymentCards and changePaymentCard replace it later.
     */
    val mStripeData = MutableLiveData<GBCustomerStripeData>().apply { value = GBAppUser.instance().customer?.stripeData }
    /**
     * Holds one CommerceCheckoutPaymentMethod object; the update helpers below change its fields
     * in place and then post the same instance again so observers are notified.
     */
    val mPaymentMethodLiveData = MutableLiveData<CommerceCheckoutPaymentMethod?>().apply {
        value = CommerceCheckoutPaymentMethod()
    }

    init {
        // The card service is the default selection; the held object changes at once, while the
        // posted value reaches observers on a later main-loop pass.
        changePaymentMethodSelection(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
        // Runs after the selection above, so a saved default source, if the customer has one, is
        // attached to the already selected card method.
        initDefaultPaymentMethod()
    }

    /**
     * Id of the shipping method the server last accepted; it is posted only after a successful
     * request in changeShippingMethodSelection.
     */
    val mShippingMethodSelected = MutableLiveData<String?>()
    val mIsOneClickEnabledLiveData = MutableLiveData<Boolean>().apply { postValue(false) }
    val mIsOneClickAbleToDisplay = MutableLiveData<Boolean?>().apply { value = true }
    /**
     * Storing an information if the first load of data is finished.
     */
    val mIsInitialOrderLoadFinished = MutableLiveData<Boolean>().apply { value = false }

    init {
        // Order creation starts as soon as the view model exists; until an order is stored,
        // getReadyToPayState keeps returning NOT_READY_PROCESSING_PENDING.
        loadCheckoutOrder()
    }

    /**
     * Live data with the response of the payment processing.
     */
    val mPaymentResponseLiveData = CommerceRepository.getInstance().paymentResponse.apply {
        // The repository LiveData is shared, and clearing it here means isPaymentSuccessful and
        // isPaymentPending start out false for this view model.
        value = null
        mPaymentMethodLiveData.value = null
        // The payment services list is requested again each time a view model is created.
        CommerceRepository.getInstance().loadPaymentServices()
    }
    /**
     * Signup information to create account.
     */
    private val mSignupDataLiveData = MutableLiveData<CommerceCheckoutSignupData?>().apply { postValue(CommerceCheckoutSignupData()) }
    /**
     * LiveData with information of the checkbox to create account.
     */
    val mIsCreateAccountActive = MutableLiveData<Boolean>().apply { postValue(false) }
    /**
     * Live data of scanned credit card.
     */
    val mScannedCreditCard = MutableLiveData<CreditCard>()


    /* Properties */
    lateinit var mIsGooglePayReadyToPay: LiveData<Boolean>
    /**
     * Read by payWithCreditCard and payPaypal; reading this lateinit property before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mSectionId: String
    /**
     * The weak reference lets the list view be garbage collected even while this view model lives
     * on; it is set through setViewListContainer.
     */
    lateinit var mListContainer: WeakReference<GBRecyclerView>
    /**
     * Null once the view has been collected; throws if setViewListContainer was never called,
     * because mListContainer is lateinit.
     */
    val viewListContainer: GBRecyclerView?
        get() = mListContainer.get()

    /**
     * Also weak, so getOnCheckoutViewCallback returns null both when nothing was set and when the
     * callback object was collected.
     */
    private var onCheckoutViewCallback: WeakReference<CheckoutViewCallback>? = null

    /**
     * @return Value of LiveData object with signup info.
     */
    fun getSignupLiveData(): MutableLiveData<CommerceCheckoutSignupData?> {
        return mSignupDataLiveData
    }

    /**
     * @return Info if on signup form the creation of account is active.
     */
    fun getIsCreateAccountActive(): LiveData<Boolean> {
        return mIsCreateAccountActive
    }

    /**
     * Sets activity of on signup form creating account.
     */
    fun setIsCreateAccountActive(isActive: Boolean) {
        mIsCreateAccountActive.value = isActive
    }

    /**
     * Fires change of default payment method at start if there is one.
     */
    fun initDefaultPaymentMethod() {
        // The view model's own Stripe data is preferred and the app user's customer is the
        // fallback; at construction both come from the same customer.
        val defaultCustomerSource = mStripeData.value?.defaultCustomerSource ?: GBAppUser.instance().customer?.stripeData?.defaultCustomerSource

        // When no default source exists the payment method is left untouched.
        defaultCustomerSource?.let {
            updatePaymentCard(it)
        }
    }

    fun changeEditingFormState(isEditing: Boolean) {
        // Writes only on a real change, so observers never see the same state twice in a row;
        // setValue means this must be called on the main thread.
        if (mIsFormEditing.value != isEditing) {
            mIsFormEditing.value = isEditing
        }
    }

    fun setViewListContainer(listContainer: GBRecyclerView) {
        mListContainer = WeakReference(listContainer)
    }

    fun changeIsLoadingState(isLoading: Boolean) {
        // Posting through a main-looper Handler lets callers on any thread, API callbacks
        // included, change the flag; the value lands on a later main-loop pass, so a read right
        // after this call still sees the old state.
        Handler(Looper.getMainLooper()).post {
            mIsLoading.value = isLoading
        }
    }

    private fun changeIsAcceptedToSLiveData(isAcceptedToS: Boolean) {
        // Same deferred main-thread write as changeIsLoadingState.
        Handler(Looper.getMainLooper()).post {
            mIsAcceptedToS.value = isAcceptedToS
        }
    }

    fun isPayingLoading(): Boolean {
        return mIsPayingLoadingLiveData != null && mIsPayingLoadingLiveData.value!!
    }

    /**
     * Sends a POST with current shopping bag content to create the checkout order.
     */
    fun loadCheckoutOrder() {
        // Loading is switched on and the initial-load flag reset here; this method never clears
        // them, and the result goes to the handler passed to postOrder.
        changeIsLoadingState(true)
        // Sends whatever bag is cached at this moment, which is null if the bag repository has not
        // emitted one yet.
        val gbBag = mBagLiveData.value
        mIsInitialOrderLoadFinished.postValue(false)
        CheckoutAPIManager.postOrder(gbBag, CommerceCheckoutViewModelLoadCheckoutOrderClosure(this))
    }

    fun deleteCurrentOrder() {
        // Once the payment has succeeded, the order stays on the server and the bag is not
        // reloaded.
        if (!isPaymentSuccessful()) {
            if (mOrderLiveData.value != null) {
                // The local order is cleared and the bag reloaded whatever the delete response
                // says, success or failure.
                CheckoutAPIManager.deleteOrder(mOrderLiveData.value?.id, object : CommerceAPIManagerListener<GBOrder> {
                    override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>?) {
                        mOrderLiveData.postValue(null)
                        CommerceRepository.getInstance().loadCommerceBag()
                    }
                })
            } else {
                CommerceRepository.getInstance().loadCommerceBag()
            }
        }
        // Runs in every case, even after a successful payment, so the repository stops holding
        // this view model's order LiveData.
        CommerceRepository.getInstance().bagRepository.setPendingOrder(null)
    }

    fun updateAddresssFormDifferent() {
        changeIsLoadingState(true)
        val orderId = mOrderLiveData.value?.id
        // The toggle must already hold a value: its initial false is posted, so it can be read
        // only after the main loop has run once.
        mShippingFormDiffersFromBilling.value!!.let { isShippingFfferent ->
            CheckoutAPIManager.patchOrderAddressFormShippingIsDifferent(orderId, isShippingFfferent, object : CommerceAPIManagerListener<GBOrder> {
                override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                    changeIsLoadingState(false)
                    if (responseAPI.isSuccess()) {
                        mOrderLiveData.postValue(responseAPI.dataResponse)
                    } else {
                        BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), responseAPI.errorResponse)
                    }
                }
            })
        }
    }

    fun loadPaymentCards() {
        // Nothing is requested unless the app user reports itself valid.
        if (GBAppUser.instance().isValid()) {
            GBApiCommerceUserManager.instance().getCardsList(GBApplication.getAppContext(), object : GBApiUserManager.GBApiUserListener {
                override fun onRequestSuccess() {
                    val customerStripeData = GBAppUser.instance().customer?.stripeData
                    // Copies the refreshed customer Stripe data into the view model with setValue.
                    mStripeData.value = customerStripeData
                }

                override fun onRequestFailed(error: String) {
                    GBLog.e(TAG, "Loading cards - Failed on getting user cards: $error")
                }
            }, false)
        }
    }

    fun changeShippingMethodSelection(shippingMethodId: String) {
        // Loading is shown only when a method was already selected. Example: with
        // mShippingMethodSelected still null on the first selection the flag is set false, while a
        // change from a stored id such as "std" sets it true.
        changeIsLoadingState(Utils.isStringValid(mShippingMethodSelected.value))
        CheckoutAPIManager.patchOrderShippingMethod(mOrderLiveData.value?.id, shippingMethodId, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)

                if (responseAPI.isSuccess()) {
                    // The selection is recorded only on success, so a failed change keeps the
                    // previous id.
                    mShippingMethodSelected.postValue(shippingMethodId)
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                        BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), responseAPI.errorResponse)
                }

                // Posted after success and failure alike, so the first shipping-method response
                // marks the initial order load as finished.
                mIsInitialOrderLoadFinished.postValue(true)
            }
        })
    }

    fun changePaymentMethodSelection(paymentMethod: String) {
        val checkoutPaymentMethod = mPaymentMethodLiveData.value
        // The held method object is changed in place; when none is held, null is posted.
        checkoutPaymentMethod?.selectedPaymentMethod = GBPaymentServicesInfo.PaymentType.getTypeByName(paymentMethod)

        setCommerceCheckoutPaymentMethod(checkoutPaymentMethod)
    }

    fun changePaymentCard(sourceId: String) {
        // When Stripe data exists, its source list is refreshed from the app user's customer
        // before the new default is set, and the double !! needs that customer and its Stripe data
        // to exist; without Stripe data, customer stays null.
        val customer: GBCustomerStripeData? = if (mStripeData.value != null) {
            mStripeData.value!!.also {
                it.sources = GBAppUser.instance().customer!!.stripeData!!.sources
            }
        } else mStripeData.value

        // Posting the same object notifies observers of the changed default source.
        customer?.defaultSource = sourceId
        mStripeData.postValue(customer)

        // Picking a saved card always switches the selection back to the card service. Example:
        // choosing a card while PayPal is selected moves the selection to STRIPE, carrying the new
        // default source.
        val checkoutPaymentMethod = mPaymentMethodLiveData.value?.apply {
            selectedPaymentMethod = GBPaymentServicesInfo.PaymentType.getTypeByName(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
            setCustomerSource(customer?.defaultCustomerSource)
        }

        setCommerceCheckoutPaymentMethod(checkoutPaymentMethod)
    }

    fun changeOrderAddress(isShipping: Boolean, addressId: String) {
        changeIsLoadingState(true)
        // The last argument forwards the logged-in user's billing toggle with each address change.
        CheckoutAPIManager.patchOrderAddressIdChanged(mOrderLiveData.value?.id, isShipping, addressId, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)
                if (responseAPI.isSuccess()) {
                    mOrderLiveData.postValue(responseAPI.dataResponse)
                } else {
                    BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), responseAPI.errorResponse)
                }
            }
        }, mUserBillingDiffersFromShipping)
    }

    fun updateUserLoggedin() {
        changeIsLoadingState(true)

        // Without a customer, only the loading flag is reset and no request is sent.
        if (GBAppUser.instance()!!.customer != null) {
            CheckoutAPIManager.patchOrderUserLoggedinChanged(mOrderLiveData.value?.id, GBAppUser.instance().userId, object : CommerceAPIManagerListener<GBOrder> {
                override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                    if (responseAPI.isSuccess()) {
                        // A successful link to the logged-in user also marks the terms as accepted
                        // locally.
                        changeIsAcceptedToSLiveData(true)
                        mOrderLiveData.postValue(responseAPI.dataResponse)
                    } else {
                        BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), responseAPI.errorResponse)
                    }
                    changeIsLoadingState(false)
                }
            })
        } else {
            changeIsLoadingState(false)
        }
    }

    fun updateUserRegisteredToPay() {
        changeIsLoadingState(true)

        if (GBAppUser.instance()!!.customer != null) {
            // Sends the same request as updateUserLoggedin, but the response goes to the
            // registered-to-pay closure instead of an inline handler.
            CheckoutAPIManager.patchOrderUserLoggedinChanged(mOrderLiveData.value?.id, GBAppUser.instance().userId, CommerceCheckoutViewModelUpdateUserRegisteredToPayClosure(this))
        } else {
            changeIsLoadingState(false)
        }
    }

    fun applyCoupon(promoCode: String) {
        changeIsLoadingState(true)
        CheckoutAPIManager.patchOrderPromoCode(mOrderLiveData.value?.id, promoCode, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(responseAPI: CommerceAPIResponse<GBOrder>) {
                changeIsLoadingState(false)
                if (responseAPI.isSuccess()) {
                    // The returned order is stored even when the code was not applied, so the
                    // shown order matches the server's.
                    mOrderLiveData.postValue(responseAPI.dataResponse)

                    // The request succeeded but the returned order does not carry the requested promo code
                    if (promoCode != responseAPI.dataResponse.promoCode) {
                        // Example: requesting "SPRING10" when the returned order has no promo code
                        // posts the invalid message, while the updated order is still shown.
                        mErrorMessageLiveData.postValue(Languages.getCommerceCheckoutPromoCodeInvalid())
                    }
                } else {
                    // Any failed request shows this same invalid-code message rather than a
                    // banner, unlike the other order updates.
                    mErrorMessageLiveData.postValue(Languages.getCommerceCheckoutPromoCodeInvalid())
                }
            }
        })
    }

    /**
     * Both forms are posted back with toUpdateOnServer cleared before the request is sent. The
     * request carries the signup email and the current terms acceptance along with both addresses;
     * a null address is not posted and reaches the API as null.
     */
    private fun updateCustomerAddressAPI(shippingAddress: GBCustomerAddress?, billingAddress: GBCustomerAddress?) {
        shippingAddress?.let {
            it.toUpdateOnServer = false
            mShippingUserForm.postValue(it)
        }
        billingAddress?.let {
            it.toUpdateOnServer = false
            mBillingUserForm.postValue(it)
        }

        CheckoutAPIManager.patchOrderAddressChanged(mOrderLiveData.value?.id, mSignupDataLiveData.value?.email, shippingAddress, billingAddress, isAcceptedTermsOfService(), object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>) {
                if (response.isSuccess()) {
                    mOrderLiveData.postValue(response.dataResponse)
                } else {
                    BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), response.errorResponse)
                }
            }
        })
    }

    fun isAcceptedTermsOfService(): Boolean {
        // A logged-in user counts as having accepted; otherwise the stored checkbox value is used,
        // and it must not be null.
        return (GBApiUserManager.instance().isLoggedIn || mIsAcceptedToS.value!!)
    }

    /**
     * Re-sends the current form contents. When shipping does not differ, the billing form alone is
     * sent as both addresses and mShippingUserForm is ignored.
     */
    fun refreshFormAddresses() {
        val shippingIsddifferentFromBilling = mShippingFormDiffersFromBilling.value!!
        var shippingAddress: GBCustomerAddress?
        var billingAddress: GBCustomerAddress?
        if (shippingIsddifferentFromBilling) {
            shippingAddress = mShippingUserForm.value
            billingAddress = mBillingUserForm.value

            // Only the billing form is flagged as not being a shipping address before sending.
            billingAddress?.isShipping = false
            updateCustomerAddressAPI(shippingAddress, billingAddress)
        } else {
            shippingAddress = mBillingUserForm.value
            billingAddress = shippingAddress
            shippingAddress?.isShipping = false
            billingAddress?.isShipping = true
            updateCustomerAddressAPI(shippingAddress, billingAddress)
        }
    }

    fun updateLoggedInUserDifferentBillingAddressToggleState(isUserBillingAddressDifferent: Boolean) {
        // Stored first, so the changeOrderAddress call below and every later one forward the new
        // value.
        mUserBillingDiffersFromShipping = isUserBillingAddressDifferent

        // Turning the toggle off copies the order's shipping address id into the billing side;
        // turning it on sends nothing until the user picks an address.
        if (!isUserBillingAddressDifferent && Utils.isStringValid(mOrderLiveData.value?.shippingAddressId)) {
            changeOrderAddress(isShipping = false, addressId = mOrderLiveData.value?.shippingAddressId!!)
        }
    }

    /**
     * Example: with the toggle off, the given billing form is flagged isShipping true and sent as
     * both addresses; with it on, the current shipping form is sent alongside it.
     */
    fun updateBillingAddress(billingAddress: GBCustomerAddress?) {
        val shippingIsDifferent = mShippingFormDiffersFromBilling.value!!
        var shippingAddress: GBCustomerAddress?
        if (shippingIsDifferent) {
            shippingAddress = mShippingUserForm.value
        } else {
            shippingAddress = billingAddress
            billingAddress?.isShipping = true
        }
        updateCustomerAddressAPI(shippingAddress, billingAddress)
    }

    fun updateShippingAddress(shippingFormAddress: GBCustomerAddress?) {
        // Billing is passed as null, so only the shipping form is posted back and sent.
        updateCustomerAddressAPI(shippingFormAddress, null)
    }

    fun updateTermsOfService(isAccepted: Boolean) {
        // The local checkbox changes before the server answers and keeps the new value even if the
        // request fails.
        changeIsAcceptedToSLiveData(isAccepted)
        changeIsLoadingState(true)

        CheckoutAPIManager.patchOrderTermsOfService(mOrderLiveData.value?.id, isAccepted, object : CommerceAPIManagerListener<GBOrder> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBOrder>) {
                if (response.isSuccess()) {
                    mOrderLiveData.postValue(response.dataResponse)
                } else {
                    BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), response.errorResponse)
                }
                changeIsLoadingState(false)
            }
        })
    }

    private fun registerUser() {
        changeIsLoadingState(true)
        // Registration goes ahead only while the order is ready to pay; otherwise a generic error
        // banner built with a fixed code is shown.
        if (isReadyToPay()) {
            // The account is created from the signup email and password and from the addresses
            // already stored on the order, not from the form LiveData.
            mOrderLiveData.value!!.let { order ->
                mSignupDataLiveData.value!!.let { signupData ->
                    CheckoutAPIManager.registerUser(signupData.email, signupData.password, order.shippingAddress, order.billingAddress, mShippingFormDiffersFromBilling.value!!, object : CommerceAPIManagerListener<GBCustomer> {
                        override fun onRequestResponse(response: CommerceAPIResponse<GBCustomer>?) {
                            changeIsLoadingState(false)
                            if (response?.isSuccess() == true) {
                                // After a successful registration, the next step is handed to
                                // updateUserRegisteredToPay.
                                updateUserRegisteredToPay()
                            } else {
                                BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), response?.errorResponse)
                            }
                        }
                    })
                }
            }
        } else {
            BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(),
                    BannerMessageManager.BannerMessageData(Languages.getShopErrorGeneric("-1000"), BannerMessageManager.InfoBannerType.ERROR))
            changeIsLoadingState(false)
        }
    }

    /**
     * Triggers payment with the currently selected payment method.
     */
    fun executePayment() {
        executePayment(mPaymentMethodLiveData.value?.selectedPaymentMethod)
    }

    /**
     * Triggers payment of order with the given payment method, falling back to the selected one.
     */
    fun executePayment(paymentMethod: GBPaymentServicesInfo.PaymentType?) {
        // The paying state is raised before dispatch, and every branch that sends a request leaves
        // it raised; only the else branch resets it here.
        setIsPayingLoading(true)
        mIsPendingPayment.postValue(false)

        // Example: executePayment(UNKNOWN) with PAYPAL selected falls back to PAYPAL and calls
        // payPaypal; when nothing is selected either, the else branch runs.
        val paymentMethodToUse = if (paymentMethod == null || paymentMethod == GBPaymentServicesInfo.PaymentType.UNKNOWN) {
            mPaymentMethodLiveData.value?.selectedPaymentMethod
        } else paymentMethod

        when (paymentMethodToUse) {
            GBPaymentServicesInfo.PaymentType.STRIPE -> payWithCreditCard(false)
            GBPaymentServicesInfo.PaymentType.SANDBOX -> paySandbox()
            GBPaymentServicesInfo.PaymentType.PAYPAL -> payPaypal()
            // One-click and regular Google Pay share payGooglePay and differ only by the flag;
            // CB_ONECLICK likewise reuses the card path.
            GBPaymentServicesInfo.PaymentType.ONECLICK -> payGooglePay(true)
            GBPaymentServicesInfo.PaymentType.GPAY -> payGooglePay(false)
            GBPaymentServicesInfo.PaymentType.CB_ONECLICK -> payWithCreditCard(true)
            else -> setIsPayingLoading(false)
        }
    }

    fun startPaymentFlow() {
        // Does nothing while the loading flag is true; the flag must already hold a value because
        // it is read with !!.
        if (mIsLoading.value!!) {
            return
        }

        if (isReadyToPay()) {
            if (shouldCreateAccountFirst()) {
                registerUser()
            } else {
                executePayment()
            }
        } else {
            // When not ready, the current reason is posted to mReadyToPayStateLive and no request
            // is made.
            displayPaymentFailingReason()
        }
    }

    fun displayPaymentFailingReason() {
        getReadyToPayState().let {
            mReadyToPayStateLive.postValue(it)
        }
    }

    fun isOneClickPayEnabled(): Boolean {
        val paymentMethod = mPaymentMethodLiveData.value
        // One click is offered only for an order that is ready to pay, and then only if the method
        // reports one click or the app user has a default saved source.
        if (isReadyToPay()) {
            return (paymentMethod?.isOneClickEnabled() == true
                    || GBAppUser.instance().customer?.stripeData?.defaultCustomerSource != null)
        }

        return false
    }

    fun shouldCreateAccountFirst(): Boolean {
        // Example: a guest with guest orders enabled and the create-account box unchecked pays
        // directly, while the same guest with guest orders disabled must register first. Logged-in
        // users never register here, and the commerce infos must be loaded since they are read
        // with !!.
        return (!GBApiUserManager.instance().isLoggedIn
                && (!mCommerceBaseInfosLiveData.value!!.guest_order_enabled
                || mIsCreateAccountActive.value!!))
    }

    fun isSignupFormValid(): Boolean {
        var isValid = true

        // Logged-in users skip the signup form entirely.
        if (!GBApiUserManager.instance().isLoggedIn) {
            // A missing signup object counts as invalid.
            isValid = mSignupDataLiveData.value?.let {
                // With guest orders enabled and no account requested only the email is checked; in
                // every other case the whole form must be valid.
                if (mCommerceBaseInfosLiveData.value!!.guest_order_enabled) {
                    if (mIsCreateAccountActive.value!!) {
                        it.isValid()
                    } else {
                        it.isEmailValid()
                    }
                } else {
                    it.isValid()
                }
            } ?: false
        }

        return isValid
    }

    fun isPaymentMethodValid(): Boolean {
        // A null payment method counts as invalid.
        return mPaymentMethodLiveData.value?.isPaymentMethodValid() == true
    }

    fun isReadyToPay(): Boolean {
        return getReadyToPayState().isReadyToPay()
    }

    /**
     * Indicates if order is ready to pay according to the state of view and order from API.
     */
    fun getReadyToPayState(): ReadyToPayState {
        // The result stays NOT_READY_PROCESSING_PENDING while loading, while a form is being
        // edited, or while no order is stored. It is first called during construction, before
        // mIsLoading is assigned, and the null checks make that call return this default.
        var state = ReadyToPayState.NOT_READY_PROCESSING_PENDING

        if (mIsLoading != null && mIsLoading.value != null && !mIsLoading.value!!
            && !mIsFormEditing.value!!) {
            // Wait until end of processing before returning readyToPay
            mOrderLiveData.value?.let { order ->
                if (!GBApiUserManager.instance().isLoggedIn) {
                    // Guests are checked on the local forms first, billing before shipping, and an
                    // invalid form returns at once without looking at the order.
                    when {
                        mBillingUserForm.value?.isAddressValid() != true -> return ReadyToPayState.INVALID_BILLING_ADDRESS
                        mShippingUserForm.value?.isAddressValid() != true -> return ReadyToPayState.INVALID_SHIPPING_ADDRESS
                    }
                }
                // The checks run in order, so the first failing reason wins. Example: an order
                // with no shipping method and an invalid payment method reports NO_PAYMENT_VALID.
                // READY_TO_PAY also needs the order's own readyToPay flag and a valid selected
                // method, and NOT_READY_FROM_API covers every remaining case.
                state = when {
                    order.readyToPay && isSignupFormValid() && isPaymentMethodValid() && order.isSelectedShippingMethodValid -> ReadyToPayState.READY_TO_PAY
                    !isSignupFormValid() -> ReadyToPayState.SIGNUP_FORM_NOT_VALID
                    !isPaymentMethodValid() -> ReadyToPayState.NO_PAYMENT_VALID
                    !order.hasShippingMethods() || !order.hasShippingMethodSelected() -> ReadyToPayState.NO_SHIPPING_METHOD
                    !order.acceptTerms -> ReadyToPayState.TOS_NOT_ACCEPTED
                    else -> ReadyToPayState.NOT_READY_FROM_API
                }
            }
        }

        return state
    }

    /**
     * Updates the payment method with the flag telling whether to register the card to the user list.
     */
    fun updateSaveCreditCard(shouldSaveCreditCard: Boolean) {
        // Changes the held object in place and posts it again; with no object held, null is
        // posted.
        mPaymentMethodLiveData.value?.apply {
            saveCreditCard = shouldSaveCreditCard
        }.let {
            setCommerceCheckoutPaymentMethod(it)
        }
    }

    /**
     * Updates the payment method with the given card.
     */
    fun updatePaymentCard(card: Source) {
        // Same in-place change and repost as updateSaveCreditCard, here for a newly entered card.
        mPaymentMethodLiveData.value?.apply {
            this.card = card
        }.let {
            setCommerceCheckoutPaymentMethod(it)
        }
    }

    /**
     * Updates the payment method with the given customer source.
     */
    fun updatePaymentCard(card: GBCustomerSource) {
        // Used at construction by initDefaultPaymentMethod and for a saved source picked later.
        mPaymentMethodLiveData.value?.apply {
            setCustomerSource(card)
        }.let {
            setCommerceCheckoutPaymentMethod(it)
        }
    }

    fun removePaymentCard() {
        // Acts only when a card is set. Unlike the other updates it writes with setValue, so it
        // must run on the main thread, and observers see the change at once.
        if (mPaymentMethodLiveData.value?.card != null) {
            mPaymentMethodLiveData.value?.apply {
                card = null
            }.let {
                mPaymentMethodLiveData.value = it
            }
        }
    }

    fun setCommerceCheckoutPaymentMethod(checkoutPaymentMethod: CommerceCheckoutPaymentMethod?) {
        // Almost every payment-method update goes through this postValue, so callers on any thread
        // may use it; several posts before the main loop runs collapse into the last one.
        mPaymentMethodLiveData.postValue(checkoutPaymentMethod)
    }

    fun setOnCheckoutViewCallback(callback: CheckoutViewCallback) {
        onCheckoutViewCallback = WeakReference(callback)
    }

    fun getOnCheckoutViewCallback(): CheckoutViewCallback? {
        return onCheckoutViewCallback?.get()
    }

    fun setIsPayingLoading(isLoading: Boolean) {
        // Compares with the current value, which does not yet include a value that was posted but
        // not dispatched.
        if (mIsPayingLoadingLiveData.value != isLoading) {
            mIsPayingLoadingLiveData.postValue(isLoading)
        }
    }

    /**
     * Single handler for the responses of the card, sandbox and PayPal requests.
     */
    internal fun onPaymentResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
        if (response != null) {
            when {
                response.isSuccess() -> {
                    // Only a success stores the response, and isPaymentSuccessful and
                    // isPaymentPending read its status.
                    mPaymentResponseLiveData.postValue(response.dataResponse)
                }
                response.hasErrorData() -> {
                    // When the card was to be saved, the card list is reloaded and the save flag
                    // is cleared for the next attempt.
                    if (isRegisterCardActive()) {
                        loadPaymentCards()
                        updateSaveCreditCard(false)
                    }
                    mPaymentResponseLiveData.postValue(null)
                    // Error code 3015 clears the pending flag and recreates the order through
                    // loadCheckoutOrder without ending the paying state here; any other code ends
                    // it.
                    when (response.errorResponse.errorCode) {
                        3015 -> {
                            mIsPendingPayment.postValue(false)
                            loadCheckoutOrder()
                        }
                        else -> setIsPayingLoading(false)
                    }

                    // The server's error banner is shown for every error code, 3015 included.
                    BannerMessageManager.getInstance().onAPIResponse(CommerceCheckoutActivity.getCheckoutBannerId(), response.errorResponse)
                }
                else -> {
                    // A response with neither success nor error data gets the generic
                    // payment-failed banner.
                    setIsPayingLoading(false)
                    BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(), BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
                }
            }
        } else {
            // A missing response is handled like one without error data.
            setIsPayingLoading(false)
            BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.getCheckoutBannerId(), BannerMessageManager.BannerMessageData(Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
        }
    }

    private fun isRegisterCardActive(): Boolean {
        // False when no payment method is held; the flag itself is read with !! and must be set.
        return mPaymentMethodLiveData.value != null && mPaymentMethodLiveData.value!!.saveCreditCard!!
    }

    private fun payWithCreditCard(isPayOneClick: Boolean) {
        // Sends the section id, the order id and the whole payment-method object; one-click and
        // regular card payments share this request and differ only by the flag.
        CheckoutAPIManager.payOrderCreditCard(mSectionId, mOrderLiveData.value?.id, mPaymentMethodLiveData.value, isPayOneClick, object : CommerceAPIManagerListener<GBPaymentResponse> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
                // The start-of-payment statistic is recorded when the response arrives, before it
                // is handled, whatever its outcome.
                if (isPayOneClick) {
                    CommerceRepository.getInstance().bagRepository.registStartPaymentFlow(StatsManager.PaymentMethod.CREDIT_CARD, StatsManager.CheckoutPath.ONE_CLICK)
                } else {
                    CommerceRepository.getInstance().bagRepository.registStartPaymentFlow(StatsManager.PaymentMethod.CREDIT_CARD, StatsManager.CheckoutPath.REGULAR)
                }
                onPaymentResponse(response)
            }
        })
    }

    private fun paySandbox() {
        // Sandbox payments are recorded under the TEST method.
        CheckoutAPIManager.payOrderSandbox(mOrderLiveData.value?.id, object : CommerceAPIManagerListener<GBPaymentResponse> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
                CommerceRepository.getInstance().bagRepository.registStartPaymentFlow(StatsManager.PaymentMethod.TEST, StatsManager.CheckoutPath.REGULAR)
                onPaymentResponse(response)
            }
        })
    }

    private fun payPaypal() {
        // Needs mSectionId assigned, like the card path.
        CheckoutAPIManager.payOrderPaypal(mOrderLiveData.value?.id, mSectionId, object : CommerceAPIManagerListener<GBPaymentResponse> {
            override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>?) {
                CommerceRepository.getInstance().bagRepository.registStartPaymentFlow(StatsManager.PaymentMethod.PAYPAL, StatsManager.CheckoutPath.REGULAR)
                onPaymentResponse(response)
            }
        })
    }

    private fun payGooglePay(isOneClick: Boolean) {
        // Google Pay goes through its own manager, and the closure receives this view model and
        // the one-click flag.
        GBGooglePayManager.getInstance().executePayment(CommerceCheckoutViewModelPayGooglePayClosure(this, isOneClick))
    }

    fun isPaymentSuccessful(): Boolean {
        // deleteCurrentOrder uses this to keep a paid order on the server.
        return (mPaymentResponseLiveData.value != null && mPaymentResponseLiveData.value?.status == GBPaymentResponse.PaymentStatus.SUCCESS)
    }

    fun isPaymentPending(): Boolean {
        // Pending when the local flag is set or when the stored response says PENDING; the local
        // flag must never be null.
        return mIsPendingPayment.value!! || (mPaymentResponseLiveData.value != null && mPaymentResponseLiveData.value?.status == GBPaymentResponse.PaymentStatus.PENDING)
    }

    /**
     * Stored only through a weak reference by setOnCheckoutViewCallback, so the implementer must
     * be kept alive by its owner.
     */
    interface CheckoutViewCallback {
        fun onScanCardClick()
        fun onDisplayModifyCardClick()
    }

    companion object {
        /**
         * Only READY_TO_PAY reports true; getReadyToPayState, not this declaration order, decides
         * which reason is reported first.
         */
        enum class ReadyToPayState(private val isReadyToPay: Boolean) {
            NOT_READY_PROCESSING_PENDING(false),
            INVALID_BILLING_ADDRESS(false),
            INVALID_SHIPPING_ADDRESS(false),
            NO_SHIPPING_METHOD(false),
            NO_PAYMENT_VALID(false),
            SIGNUP_FORM_NOT_VALID(false),
            TOS_NOT_ACCEPTED(false),
            NOT_READY_FROM_API(false),
            READY_TO_PAY(true);

            fun isReadyToPay(): Boolean {
                return isReadyToPay
            }
        }
    }
}
