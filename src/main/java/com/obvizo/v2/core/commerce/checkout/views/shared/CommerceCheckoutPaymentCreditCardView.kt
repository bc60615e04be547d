/*
 * Shows the credit card payment choice in checkout as a selectable radio row. The constructors add
 * a card input, a save-card checkbox and a hidden modify button to the layout that the base row
 * inflates. initUI styles these views and links them to the checkout view model for the section,
 * then observes stripe data and scanned cards. When a default customer source with a card is
 * found, updateCreditCardView replaces the form with a one-line card summary and the modify
 * button, and clears mDisplayCardFields. setContent and changeSelectState read that flag, so
 * initUI must run before either is used.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager

import com.obvizo.v2.R as GBR
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBCardInputView
import com.obvizo.v2.core.common.views.GBEditText
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.CreditCardFormatter
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.core.users.data.GBCustomerStripeData
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R

import io.card.payment.CreditCard

class CommerceCheckoutPaymentCreditCardView : CommerceCheckoutRadioButtonView {

    val inputCard: GBCardInputView
    val saveCardCheckbox: CommerceCheckoutCheckboxView
    val modifyButton: GBButtonIcon
    /**
     * Assigned only in initUI, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: CommerceCheckoutViewModel
    /**
     * Is true while the card entry form is in use and false once a stored card summary replaces
     * it. updateCreditCardView sets it, and setContent and changeSelectState read it.
     */
    var mDisplayCardFields  = true

    // region constructor

    constructor(context: Context) : super(context) {
        // The base constructor must already have inflated the view_extra_container, view_container
        // and view_iv_icon views, because every lookup is forced with !! and throws if one is
        // missing. The card input is added before the checkbox, so the checkbox sits below it.
        this.inputCard = GBCardInputView(context)
        findViewById<LinearLayout>(GBR.id.view_extra_container)!!.addView(inputCard)
        saveCardCheckbox = CommerceCheckoutCheckboxView(context)
        findViewById<LinearLayout>(GBR.id.view_extra_container)!!.addView(saveCardCheckbox)
        modifyButton = GBButtonIcon(context)
        // The button needs an id because updateCreditCardView places the text container LEFT_OF
        // it, and RelativeLayout rules refer to ids.
        modifyButton.id = R.id.view_to_display
        findViewById<RelativeLayout>(GBR.id.view_container)!!.addView(modifyButton)
        // The cast holds because a RelativeLayout gives a child added without params its own
        // RelativeLayout.LayoutParams.
        var lp: RelativeLayout.LayoutParams = modifyButton.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        modifyButton.layoutParams = lp
        // The button stays hidden until updateCreditCardView finds a stored card.
        modifyButton.visibility = View.GONE
        // Converts 7dp to pixels for equal padding on all four sides of the button.
        var dpSize = UiUtils.convertDpToPixel(7f)
        modifyButton.setPadding(dpSize,dpSize,dpSize,dpSize)
        // Lets the icon take the width of its image.
        lp = findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.layoutParams as RelativeLayout.LayoutParams
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.layoutParams = lp
    }

    /**
     * Does the same setup as the one-argument constructor, so any change must be made in all three
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.inputCard = GBCardInputView(context)
        findViewById<LinearLayout>(GBR.id.view_extra_container)!!.addView(inputCard)
        saveCardCheckbox = CommerceCheckoutCheckboxView(context)
        findViewById<LinearLayout>(GBR.id.view_extra_container)!!.addView(saveCardCheckbox)
        modifyButton = GBButtonIcon(context)
        modifyButton.id = R.id.view_to_display
        findViewById<RelativeLayout>(GBR.id.view_container)!!.addView(modifyButton)
        var lp: RelativeLayout.LayoutParams = modifyButton.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        modifyButton.layoutParams = lp
        modifyButton.visibility = View.GONE
        var dpSize = UiUtils.convertDpToPixel(7f)
        modifyButton.setPadding(dpSize,dpSize,dpSize,dpSize)
        lp = findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.layoutParams as RelativeLayout.LayoutParams
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.layoutParams = lp
    }

    /**
     * Does the same setup as the other two constructors, with a default style attribute passed to
     * the base.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.inputCard = GBCardInputView(context)
        findViewById<LinearLayout>(GBR.id.view_extra_container)!!.addView(inputCard)
        saveCardCheckbox = CommerceCheckoutCheckboxView(context)
        findViewById<LinearLayout>(GBR.id.view_extra_container)!!.addView(saveCardCheckbox)
        modifyButton = GBButtonIcon(context)
        modifyButton.id = R.id.view_to_display
        findViewById<RelativeLayout>(GBR.id.view_container)!!.addView(modifyButton)
        var lp: RelativeLayout.LayoutParams = modifyButton.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        modifyButton.layoutParams = lp
        modifyButton.visibility = View.GONE
        var dpSize = UiUtils.convertDpToPixel(7f)
        modifyButton.setPadding(dpSize,dpSize,dpSize,dpSize)
        lp = findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.layoutParams as RelativeLayout.LayoutParams
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.layoutParams = lp
    }

    // endregion

    // region Overrided
    override fun initUI(groupHandler: GBRadioGroupHandler, uiParams: CommerceCheckoutRadioButtonView.UIParams) {
        super.initUI(groupHandler, uiParams)

        // The view model is keyed by sectionId, so views in the same section of this activity
        // share one instance. The context must be a FragmentActivity, or this cast throws.
        mViewModel = ViewModelProviders.of(context as FragmentActivity).get(uiParams.sectionId,CommerceCheckoutViewModel::class.java)

        // This one colour is used for the field border, the text font and the tint of the card
        // input.
        val textColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosPaymentfieldtextcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)

        val uiParamsEditText = GBEditText.UIParams()
        uiParamsEditText.mFieldBackgroundColor = Color.TRANSPARENT
        uiParamsEditText.mFieldBorderColor = textColor
        val fontBuilder = GBSettingsFont.Builder()
        fontBuilder.setDefaultColor(textColor)
        uiParamsEditText.mFieldTextFont = fontBuilder.build()
        this.inputCard.initUIWithParams(uiParamsEditText)
        this.inputCard.setTintColor(textColor)

        // Card input events go to a separate listener object that keeps a reference to this view.
        inputCard.setOnCardInputListener(CommerceCheckoutPaymentCreditCardViewInitUIClosure(this))
        inputCard.setScanButtonListener(View.OnClickListener {
            // If the view model has no checkout callback, the scan click does nothing.
            val callbackView = mViewModel.getOnCheckoutViewCallback()
            callbackView?.onScanCardClick()
        })

        val textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        val checkboxUiParams = CommerceCheckoutCheckboxView.UIParams(uiParams.sectionId,
                textFont,
                textFont.color,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosButtonbackgroundcolor(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG),
                textFont.color,
                Languages.getShopCardRegister())
        this.saveCardCheckbox.initUI(checkboxUiParams)
        // Each change of the checkbox is sent to the view model as the save-card choice.
        saveCardCheckbox.findViewById<CheckBox>(GBR.id.view_checkbox)!!.setOnCheckedChangeListener { _, isChecked ->
            this.mViewModel.updateSaveCreditCard(isChecked)
        }

        val baseInfos = mViewModel.mCommerceBaseInfosLiveData.value
        // The base infos LiveData must already hold a value here; if it or guest_order_enabled is
        // null, the !! throws.
        if (baseInfos?.guest_order_enabled!!) {
            val user = GBApiUserManager.instance()
            // Only a guest who is not logged in gets a checkbox tied to the create-account switch.
            // Otherwise the checkbox keeps the visibility it already has.
            if (!user.isLoggedIn) {
                //Display checkbox
                mViewModel.mIsCreateAccountActive.observe((context as LifecycleOwner), Observer<Boolean> {
                    if (it != null) {
                        saveCardCheckbox.visibility = if (it) View.VISIBLE else View.GONE
                    }
                })
            }
        }
        // Adds the standard vertical checkout margin above the checkbox, which sits below the card
        // input.
        val padding = resources.getDimensionPixelSize(R.dimen.commerce_checkout_vertical_margins)
        var lp = saveCardCheckbox.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = padding
        saveCardCheckbox.layoutParams = lp
        modifyButton.styleButtonWithLevel(2, DesignSettings.getGbsettingsSectionsDesignCheckoutInfosModifycardbutton(uiParams.sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        modifyButton.setText(Languages.getModify())
        // The emitted value is ignored and mStripeData.value is read again. If the view model has
        // no default source, the card stored on the current app user is used instead. Either
        // result, even null, goes to updateCreditCardView.
        mViewModel.mStripeData.observe((context as LifecycleOwner), Observer<GBCustomerStripeData> {
            var source = mViewModel.mStripeData.value?.getDefaultCustomerSource()
            if (source == null) {
                // Fall back on the card stored on the logged user
                var user = GBAppUser.instance()
                source = user.getCustomer()?.getStripeData()?.getDefaultCustomerSource()
            }
            updateCreditCardView(source)
        })
        mViewModel.mScannedCreditCard.observe((context as LifecycleOwner), Observer<CreditCard> {
            // A scanned card from the view model fills the input fields.
            this.inputCard.fillCreditCardFromScan(it)
        })
    }

    override fun setContent(id: String, titleText: String, description: String?, icon_url: String?) {
        // super.setContent may reset the title, so when a stored card summary is on show the
        // summary title is built again below.
        super.setContent(id, titleText, description, icon_url)
        if (!mDisplayCardFields) {
            var source = mViewModel.mStripeData.value?.getDefaultCustomerSource()
            if (source == null) {
                // Fall back on the card stored on the logged user
                var user = GBAppUser.instance()
                source = user.getCustomer()?.getStripeData()?.getDefaultCustomerSource()
            }
            // The title becomes the credit card label, a space, then the one-line card info, the
            // same text that updateCreditCardView writes.
            if (source !== null) {
                val cardInfo = CreditCardFormatter.getOneLineCardInfo(source.getCard())
                findViewById<GBTextView>(GBR.id.view_tv_title)!!.text = Languages.getCommerceCheckoutCreditCard() + " " + cardInfo
            }
        }
    }
    // endregion


    // region Private Methods
    private fun updateCreditCardView(source : GBCustomerSource?) {
        // A stored source only counts if it carries a card; a source without one takes the form
        // branch.
        if (source != null
                && source.getCard() != null) {
            modifyButton.setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.setVisibility(View.GONE)
            // The icon state is also recorded in uiParams, if any, so it matches the hidden icon.
            uiParams?.hasIcon = false
            // The entry form is hidden whatever the selection state, because the stored card is
            // used instead.
            findViewById<LinearLayout>(GBR.id.view_extra_container)!!.visibility = View.GONE
            val cardInfo = CreditCardFormatter.getOneLineCardInfo(source.getCard())
            findViewById<GBTextView>(GBR.id.view_tv_title)!!.text = Languages.getCommerceCheckoutCreditCard() + " " + cardInfo
            mDisplayCardFields = false
            val lp = findViewById<LinearLayout>(GBR.id.view_text_container)!!.layoutParams as RelativeLayout.LayoutParams
            // The text container is placed left of the modify button, and the title is allowed two
            // lines, so a long summary wraps instead of running under the button.
            lp.addRule(RelativeLayout.LEFT_OF, modifyButton.id)
            findViewById<LinearLayout>(GBR.id.view_text_container)!!.layoutParams = lp
            findViewById<GBTextView>(GBR.id.view_tv_title)!!.maxLines = 2
            // The stored source is given to the view model as the payment card.
            mViewModel.updatePaymentCard(source)
        } else {
            modifyButton.setVisibility(View.GONE)
            findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.setVisibility(View.VISIBLE)
            uiParams?.hasIcon = true
            val lp = findViewById<LinearLayout>(GBR.id.view_text_container)!!.layoutParams as RelativeLayout.LayoutParams
            // The text container is placed left of the icon again, undoing the modify-button
            // placement.
            lp.addRule(RelativeLayout.LEFT_OF, findViewById<AppCompatImageView>(GBR.id.view_iv_icon)!!.id)
            findViewById<LinearLayout>(GBR.id.view_text_container)!!.layoutParams = lp
            findViewById<GBTextView>(GBR.id.view_tv_title)!!.maxLines = 1
            // The form is shown again only if this row is already selected; otherwise
            // changeSelectState will show it on selection.
            if (isSelected) {
                findViewById<LinearLayout>(GBR.id.view_extra_container)!!.visibility = View.VISIBLE
            }
            mDisplayCardFields = true
        }
    }


    override fun changeSelectState(selected: Boolean) {
        // Calls that do not change the state are ignored, so the transition does not run again.
        if (selected != isSelected) {
            super.changeSelectState(selected)
            // While a stored card summary is on show, selecting the row never opens the form.
            if (mDisplayCardFields) {
                if (selected) {
                    if (parent is ViewGroup) {
                        // Animates the parent as the form expands; this only applies when the
                        // parent is a ViewGroup.
                        TransitionManager.beginDelayedTransition(parent as ViewGroup)
                    }
                    findViewById<LinearLayout>(GBR.id.view_extra_container)!!.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(GBR.id.view_extra_container)!!.visibility = View.GONE
                }
            }
        }
    }

    // endregion




}
