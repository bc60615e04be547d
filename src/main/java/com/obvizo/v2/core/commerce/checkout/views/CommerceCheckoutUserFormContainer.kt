/*
 * Checkout section that shows the billing and shipping address forms, styles them from the
 * commerce bag design settings, and connects them to the view model. initUI needs mViewModel to be
 * set already, and it needs the context to be a LifecycleOwner, because every observer is
 * registered on that context. Form edits flagged toUpdateOnServer are sent to the view model as
 * billing or shipping updates. Signup changes and the different-shipping switch both end in
 * refreshFormAddresses.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_userform_container.view.*

class CommerceCheckoutUserFormContainer : CommerceCheckoutBaseView, CompoundButton.OnCheckedChangeListener {


    // Each constructor inflates the same layout attached to this view, so the synthetic view_
    // references resolve whichever constructor created it.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userform_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userform_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_userform_container, this, true)
    }

    override fun initUI(moduleId: String?) {
        super.initUI(moduleId)

        // The list background color from the design settings gets its separate opacity value
        // applied by UiUtils.addOpacity.
        setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                        moduleId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                        moduleId, DesignSettings.DesignType.COMMERCE_BAG)))

        view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(
                moduleId, DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_title.text = Languages.getCommerceCheckoutDetails()

        //Init form views
        if (mViewModel?.mCommerceBaseInfosLiveData?.value?.guest_order_enabled!!) {
            // With guest ordering enabled, the billing form shows an email field and is linked to
            // the signup live data.
            view_userform_billing.setHasEmailField(true)
            view_userform_billing.setSignupLiveData(mViewModel?.getSignupLiveData()!!)
        } else {
            view_userform_billing.setHasEmailField(false)
        }
        // Both forms take the view model's form live data, which the observers below watch for
        // edits.
        view_userform_billing.initUI(moduleId, mViewModel?.mBillingUserForm!!)
        view_userform_shipping.initUI(moduleId, mViewModel?.mShippingUserForm!!)

        //Observe the billing form
        mViewModel?.mBillingUserForm?.observe(context as LifecycleOwner, Observer { customerAddress: GBCustomerAddress? ->
            customerAddress?.let {
                // Only addresses flagged toUpdateOnServer are sent, so a value posted without the
                // flag updates the form with no server call.
                if (customerAddress.toUpdateOnServer) {
                    mViewModel?.updateBillingAddress(customerAddress)
                }
            }
        })

        //Observe the shipping form
        mViewModel?.mShippingUserForm?.observe(context as LifecycleOwner, Observer { customerAddress: GBCustomerAddress? ->
            customerAddress?.let {
                if (customerAddress.toUpdateOnServer) {
                    mViewModel?.updateShippingAddress(customerAddress)
                }
            }
        })

        //Display the form errors
        mViewModel?.mDisplayFormErrors?.observe(context as LifecycleOwner, Observer { shouldDisplayErrors: Boolean? ->
            if (shouldDisplayErrors!!) {
                displayFieldError()
                // Posting false right after showing errors makes each true request display them
                // once, because the false value skips this block.
                mViewModel?.mDisplayFormErrors?.postValue(false)
            }
        })

        //Refresh the form addresses when the signup data changes
        mViewModel?.getSignupLiveData()?.observe(context as LifecycleOwner, Observer { signupData ->
            signupData?.let {
                // Any non-null signup data triggers a refresh of both form addresses.
                mViewModel?.refreshFormAddresses()
            }
        })


        //Init the shipping toggle
        view_userform_shipping_toggle.initUI(
                Languages.getCommerceCheckoutShippingifferent(),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(moduleId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(moduleId, DesignSettings.DesignType.COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(moduleId, DesignSettings.DesignType.COMMERCE_BAG)
        )
        // This view is the switch listener, so toggling lands in onCheckedChanged.
        view_userform_shipping_toggle.setSwitchListener(this)

    }

    // The caller's observer uses the same context lifecycle as the observers above.
    fun setObserverOnIsDifferentShipping(observer: Observer<Boolean?>) {
        mViewModel?.mShippingFormDiffersFromBilling?.observe(context as LifecycleOwner, observer)
    }

    // The same field id goes to both forms, so billing and shipping mark errors together.
    fun displayFieldError(fieldId: Int = -1) {
        view_userform_billing.displayFieldError(fieldId)
        view_userform_shipping.displayFieldError(fieldId)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        //Only react when the state actually changes
        if (isChecked != mViewModel?.mShippingFormDiffersFromBilling?.value) {

            //Recall the shipping address
            if (isChecked) {
                // Turning the switch on first refills the shipping form from its live data, then
                // sets the flag and refreshes the addresses.
                view_userform_shipping.updateViewContent(mViewModel?.mShippingUserForm?.value)
            }

            mViewModel?.mShippingFormDiffersFromBilling?.value = isChecked
            mViewModel?.refreshFormAddresses()
        }
    }

}
