/*
 * Shows the checkout section where the user picks a payment method for an order, as a radio group
 * of options. Each constructor inflates the layout and wraps its button container in a radio group
 * handler. initUI styles the background and the bordered empty-state box from the section's design
 * settings. updateCheckoutOrder sets the title, rebuilds the option buttons only when the order's
 * list of service names changes, and then restores a selection from the view model or falls back
 * to the order's first service. Private helpers turn each payment type into a label, an icon and
 * an availability check.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.FragmentManager

import com.ouacom.fosodexo.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutPaymentCreditCardView
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.StripeUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType.COMMERCE_BAG

import kotlinx.android.synthetic.main.commerce_checkout_paymentmethod_layout.view.*

class CommerceCheckoutPaymentContainer : CommerceCheckoutBaseView {

    // Wraps view_rd_btn_container, so it can only be built after inflation in each constructor. It
    // also keeps the last list of service names passed to setListData, which updateCheckoutOrder
    // compares against to decide whether to rebuild.
    var radioGroupHandler: GBRadioGroupHandler
    lateinit var fragmentManager: FragmentManager

    constructor(context: Context?) : super(context) {
        // Inflation must come before the handler is created, because the synthetic
        // view_rd_btn_container lookup finds nothing until the layout's children are attached to
        // this view.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(view_rd_btn_container)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(view_rd_btn_container)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        radioGroupHandler = GBRadioGroupHandler(view_rd_btn_container)
    }

    // super.initUI runs first, and only then is section styling applied. The border color is read
    // through mSectionID, while the fonts and background use the sectionId argument.
    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        // The list background color and its opacity setting are merged into one color by
        // UiUtils.addOpacity.
        setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, COMMERCE_BAG)
            )
        )
        view_tv_emptymessage.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                sectionId,
                COMMERCE_BAG
            )
        )
        view_tv_emptymessage.text = Languages.getCommerceCheckoutPaymentEmptyMessage()

        // A ShapeDrawable with no shape draws a rectangle over its bounds, so with a STROKE paint
        // it outlines the empty-message container with a 1dp border in the option border color.
        var borderShapeDrawable = ShapeDrawable()
        borderShapeDrawable.paint.style = Paint.Style.STROKE
        borderShapeDrawable.paint.strokeWidth = UiUtils.convertDpToPixel(1f).toFloat()
        borderShapeDrawable.paint.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(
            mSectionID,
            COMMERCE_BAG
        )
        view_empty_container.background = borderShapeDrawable
    }

    // With a null order only the title is updated and both containers keep their current
    // visibility. With an order that has no payment methods, the empty message is shown in place
    // of the buttons.
    fun updateCheckoutOrder(sectionId: String?, order: GBOrder?) {

        var titledesign: GBSettingsFont
        // Logged-in users get the title font and the subtitle text; guests get the block title
        // font and the plain payment text.
        if (GBApiUserManager.instance().isLoggedIn()) {
            titledesign =
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, COMMERCE_BAG)
            view_tv_title.text = Languages.getCommerceCheckoutPaymentSubtitle()
        } else {
            titledesign =
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(
                    sectionId,
                    COMMERCE_BAG
                )
            view_tv_title.text = Languages.getCommerceCheckoutPayment()
        }
        view_tv_title.setGBSettingsFont(titledesign)

        if (order != null) {
            if (order.hasPaymentMethods()) {
                view_empty_container.visibility = View.GONE
                view_rd_btn_container.visibility = View.VISIBLE

                // The compared list is the one stored by setListData below. When the names are
                // unchanged, the existing buttons and their selection are kept, so repeated
                // updates with the same methods do no rebuild.
                if (!radioGroupHandler.isNewDataEquals(order.availablePaymentMethods.listServicesNames)) {
                    radioGroupHandler.reset()

                    // The subtitle font is given the option title colors for the normal and
                    // selected states. This object and optionTextDesign are shared by every button
                    // built in this pass.
                    val optionTitleCostDesign =
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionID, COMMERCE_BAG)
                    optionTitleCostDesign.color =
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(mSectionID, COMMERCE_BAG)
                    optionTitleCostDesign.selectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(
                        mSectionID, COMMERCE_BAG)

                    val optionTextDesign =
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionID, COMMERCE_BAG)
                    optionTextDesign.color =
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionID, COMMERCE_BAG)
                    for (paymentMethodType in order.availablePaymentMethods.getServices()) {
                        // The same UIParams values are built again for each service. mSectionID!!
                        // throws if the section id was never set.
                        val commerceRadioButtonUiParams =
                            CommerceCheckoutRadioButtonView.UIParams(
                                mSectionID!!,
                                optionTitleCostDesign,
                                optionTextDesign,
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(
                                    mSectionID,
                                    COMMERCE_BAG
                                ),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(
                                    mSectionID,
                                    COMMERCE_BAG
                                ),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(
                                    mSectionID,
                                    COMMERCE_BAG
                                ),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionID, COMMERCE_BAG),
                                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(
                                    mSectionID,
                                    COMMERCE_BAG
                                ),
                                Color.parseColor("#E0E0E0"),
                                true
                            )

                        // A service that fails the validity check gets no button. Its name is
                        // still stored at setListData, so the check runs again only when the name
                        // list changes.
                        if (isPaymentMethodValid(paymentMethodType)) {
                            val buttonView = when (paymentMethodType) {
                                // Stripe gets the credit card view, whose modify button routes to
                                // displayModifyPaymentCard. Every other valid type gets a plain
                                // radio button, and both go through the same initUI, setContent
                                // and icon calls.
                                GBPaymentServicesInfo.PaymentType.STRIPE -> {
                                    CommerceCheckoutPaymentCreditCardView(context).apply {
                                        modifyButton.setOnClickListener { displayModifyPaymentCard(sectionId) }
                                    }
                                }
                                else -> CommerceCheckoutRadioButtonView(context)
                            }
                            buttonView.initUI(radioGroupHandler, commerceRadioButtonUiParams)
                            // serviceName serves as the button's id, and it is the same id that
                            // selectRadioButtonById matches below.
                            buttonView.setContent(
                                paymentMethodType.serviceName,
                                getPaymentMethodName(paymentMethodType),
                                null, null
                            )
                            buttonView.setIconDrawable(getPaymentMethodIcon(paymentMethodType))
                            radioGroupHandler.addRadioButton(buttonView)
                        }
                    }
                    radioGroupHandler.setListData(order.availablePaymentMethods.listServicesNames)
                }

                // This runs on every update, even when no rebuild happened. If the live data holds
                // no value, the chain yields null, which differs from UNKNOWN, so this branch runs
                // and passes a null id.
                if ((mViewModel?.mPaymentMethodLiveData?.value as CommerceCheckoutPaymentMethod?)?.selectedPaymentMethod != GBPaymentServicesInfo.PaymentType.UNKNOWN) {
                    radioGroupHandler.selectRadioButtonById(
                        (mViewModel?.mPaymentMethodLiveData?.value as CommerceCheckoutPaymentMethod?)?.selectedPaymentMethod?.serviceName
                    )
                } else if (radioGroupHandler.currentSelection == null) {
                    // Reached only when the view model holds UNKNOWN and nothing is selected yet.
                    // It indexes the first service the order lists, which relies on
                    // hasPaymentMethods having been true.
                    radioGroupHandler.selectRadioButtonById(
                        (order.availablePaymentMethods.getServices()[0]).serviceName
                    )
                }
            } else {
                // With no payment methods, the handler is reset and the bordered empty message
                // replaces the button container.
                radioGroupHandler.reset()
                view_empty_container.visibility = View.VISIBLE
                view_rd_btn_container.visibility = View.GONE
            }
        }
    }

    // Forwards to the view model's checkout callback. If the view model or its callback is null,
    // nothing happens.
    protected fun displayModifyPaymentCard(sectionId: String?) {
        mViewModel?.getOnCheckoutViewCallback()?.onDisplayModifyCardClick()
    }

    // Labels come from Languages for sandbox and Stripe, and the rest are fixed strings. ONECLICK
    // and GPAY both read "Google Pay", and any other type gets an empty label.
    private fun getPaymentMethodName(type: GBPaymentServicesInfo.PaymentType): String {
        return when (type) {
            GBPaymentServicesInfo.PaymentType.SANDBOX -> Languages.getCommerceCheckoutFakePayment()
            GBPaymentServicesInfo.PaymentType.STRIPE -> Languages.getCommerceCheckoutCreditCard()
            GBPaymentServicesInfo.PaymentType.PAYPAL -> "Paypal"
            GBPaymentServicesInfo.PaymentType.ONECLICK -> "Google Pay"
            GBPaymentServicesInfo.PaymentType.CLASSIC -> "Payment request api"
            GBPaymentServicesInfo.PaymentType.GPAY -> "Google Pay"
            else -> ""
        }
    }

    // Stripe uses StripeUtils' brand icon and the wallet types use vector resources; both Google
    // Pay variants share one icon. Sandbox, CLASSIC and any other type get a null icon.
    private fun getPaymentMethodIcon(type: GBPaymentServicesInfo.PaymentType): Drawable? {
        return when (type) {
            GBPaymentServicesInfo.PaymentType.STRIPE -> StripeUtils.getSvgBrandIcon("Multi")
            GBPaymentServicesInfo.PaymentType.PAYPAL -> DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_paypal)
            GBPaymentServicesInfo.PaymentType.ONECLICK -> DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            GBPaymentServicesInfo.PaymentType.GPAY -> DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            else -> null
        }
    }

    // Both Google Pay variants are offered only when GBGooglePayManager's readiness live data is
    // true. The !! throws if that live data has no value yet, and every other type always passes.
    private fun isPaymentMethodValid(type: GBPaymentServicesInfo.PaymentType): Boolean {
        return when (type) {
            GBPaymentServicesInfo.PaymentType.ONECLICK -> {
                GBGooglePayManager.getInstance().isReadyToPayLiveData.value!!
            }
            GBPaymentServicesInfo.PaymentType.GPAY -> {
                GBGooglePayManager.getInstance().isReadyToPayLiveData.value!!
            }
            else -> true
        }
    }
}
