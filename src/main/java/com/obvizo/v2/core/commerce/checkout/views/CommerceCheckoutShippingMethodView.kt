/*
 * Shows the checkout section where the buyer picks a shipping method, either as a group of
 * radio-button rows or as a bordered placeholder message when the order offers none. Each
 * constructor inflates the same layout, hands its row container to a GBRadioGroupHandler and
 * registers this view as that handler's listener. initUI styles the background and placeholder
 * from the section's design settings. updateContent rebuilds the rows from the order and then
 * restores a selection, while onSelectionChange passes a new pick back to the view model.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler.RadioButtonInterface
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler.RadioGroupListener
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings.DesignType.COMMERCE_BAG
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor
import com.obvizo.v2.data.DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor

class CommerceCheckoutShippingMethodView : CommerceCheckoutBaseView, RadioGroupListener {

    /**
     * Owns the radio rows inside view_rd_btn_container. Every constructor assigns it, so it is set
     * for the view's whole life, and updateContent and onSelectionChange both work through it.
     */
    var radioGroupHandler: GBRadioGroupHandler

    /**
     * All three constructors repeat the same inflate-and-wire steps, so a change to one must be
     * copied to the other two. The !! throws if the layout has no view_rd_btn_container.
     */
    constructor(context: Context):super(context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        val llContainerRadiobox = findViewById<LinearLayout>(R.id.view_rd_btn_container)!!
        radioGroupHandler = GBRadioGroupHandler(llContainerRadiobox)
        // Registering this view is what routes row picks into onSelectionChange.
        radioGroupHandler.setRadioGroupListener(this)
    }

    constructor(context: Context, attrs: AttributeSet):super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        val llContainerRadiobox = findViewById<LinearLayout>(R.id.view_rd_btn_container)!!
        radioGroupHandler = GBRadioGroupHandler(llContainerRadiobox)
        radioGroupHandler.setRadioGroupListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        val llContainerRadiobox = findViewById<LinearLayout>(R.id.view_rd_btn_container)!!
        radioGroupHandler = GBRadioGroupHandler(llContainerRadiobox)
        radioGroupHandler.setRadioGroupListener(this)
    }

    override fun initUI(sectionID: String?) {
        super.initUI(sectionID)

        // The list background colour from the design settings is combined with its separate
        // opacity setting before it is applied.
        setBackgroundColor(UiUtils.addOpacity(getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionID, COMMERCE_BAG), getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionID, COMMERCE_BAG)))

        //Empty Placeholder
        val emptyFont = getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionID, COMMERCE_BAG)
        findViewById<GBTextView>(R.id.view_tv_emptymessage)!!.setGBSettingsFont(emptyFont)
        // A stroke-only ShapeDrawable gives the empty-state box an outline with no fill. It is 1dp
        // wide, converted to pixels, and uses the option border colour.
        val container_empty_shape = ShapeDrawable()
        container_empty_shape.paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = UiUtils.convertDpToPixel(1.0f).toFloat()
            color = getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, COMMERCE_BAG)
        }
        val emptyContainer = findViewById<FrameLayout>(R.id.view_empty_container)!!
        emptyContainer.background = container_empty_shape
    }

    fun updateContent(order: GBOrder?) {
        //Title
        val titleFont = if (GBApiUserManager.instance().isLoggedIn) getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionID, COMMERCE_BAG)
                        else getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(mSectionID, COMMERCE_BAG)
        findViewById<GBTextView>(R.id.view_tv_title)!!.setGBSettingsFont(titleFont)
        findViewById<GBTextView>(R.id.view_tv_title)!!.text = Languages.getCommerceCheckoutShippingSubtitle()

        order?.let {
            if (it.hasShippingMethods()) {
                findViewById<View>(R.id.view_empty_container)!!.visibility = View.GONE
                // Rows are rebuilt only when the handler reports that the order's IDs differ from
                // the list stored by setListData. Repeated updates with the same methods therefore
                // keep the existing rows.
                if (!radioGroupHandler.isNewDataEquals(it.listShippingMethodIDS)) {
                    // Clearing first stops rows from a previous method list from staying next to
                    // the new ones.
                    radioGroupHandler.reset()

                    // Both fonts carry a normal and a selected colour, so each row can restyle its
                    // title and text when it becomes the selected one.
                    val subtitlefont = getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionID, COMMERCE_BAG).apply {
                        color = getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(mSectionID, COMMERCE_BAG)
                        selectedColor = getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(mSectionID, COMMERCE_BAG)
                    }
                    val textfont = getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionID, COMMERCE_BAG).apply {
                        color = getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionID, COMMERCE_BAG)
                        selectedColor = getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(mSectionID, COMMERCE_BAG)
                    }

                    // mSectionID must be non-null here or the !! throws. The final argument is a
                    // fixed light grey, not a design setting.
                    val params = CommerceCheckoutRadioButtonView.UIParams(mSectionID!!, subtitlefont, textfont,
                        getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, COMMERCE_BAG),
                        getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionID, COMMERCE_BAG),
                        getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionID, COMMERCE_BAG),
                        getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionID, COMMERCE_BAG),
                        getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionID, COMMERCE_BAG),
                        Color.parseColor("#E0E0E0"))

                    // One row is added per available method, keyed by the method's id. The title
                    // includes the price and the description includes delivery details, and the
                    // fourth setContent argument is passed as null.
                    it.availableShippingMethods.forEach { shippingMethod ->
                        val rbView = CommerceCheckoutRadioButtonView(context).apply {
                            initUI(radioGroupHandler, params)
                            setContent(shippingMethod.id,
                                shippingMethod.getTitleWithPrice(),
                                shippingMethod.getDescriptionWithDelivery(),
                                null)
                        }
                        radioGroupHandler.addRadioButton(rbView)
                    }
                    // Stores the IDs that the next isNewDataEquals call compares against.
                    radioGroupHandler.setListData(it.listShippingMethodIDS)
                }

                // The order's saved method is always reselected. Only when the order has none and
                // nothing is selected yet is the first ID chosen. For example, with IDs [a, b], no
                // saved method and no selection, row a is selected. Indexing [0] assumes the ID
                // list is non-empty whenever hasShippingMethods is true.
                if(Utils.isStringNonNull(it.shippingMethod)) radioGroupHandler.selectRadioButtonById(it.shippingMethod)
                else if (radioGroupHandler.currentSelection == null) radioGroupHandler.selectRadioButtonById(it.listShippingMethodIDS[0])

            } else {
                // With no methods, the rows are cleared and the placeholder is shown. A missing
                // shipping address gives the "unfilled" message, and an address that has one but
                // yields no methods gives the "unavailable" message.
                radioGroupHandler.reset() //this will reset previously set data
                findViewById<View>(R.id.view_empty_container)!!.visibility = View.VISIBLE
                findViewById<GBTextView>(R.id.view_tv_emptymessage)!!.text = if (it.shippingAddress == null)
                    Languages.getCommerceCheckoutShippingPlaceholderUnfilled()
                else Languages.getCommerceCheckoutShippingPlaceholderUnavailable()
            }
        } ?: run {
            // A null order only clears the rows. The placeholder's visibility and message stay as
            // the last update left them.
            radioGroupHandler.reset()
        }
    }

    //RadioGroupListener
    override fun onSelectionChange(rbi: RadioButtonInterface?) {
        // A null button is ignored, and so is a pick made when the view model has no order value.
        // The view model is asked to change the method only when the picked ID differs from the
        // order's current shipping method. Selecting the already-saved method, as the restore step
        // in updateContent does, therefore sends no request.
        rbi?.let {
            val order = mViewModel?.mOrderLiveData?.value

            //check if new selection is different from current
            if (order != null && it.radioButtonID != order.shippingMethod) {
                mViewModel?.changeShippingMethodSelection(it.radioButtonID)
            }
        }
    }
}
