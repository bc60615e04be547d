/*
 * Builds the checkout order screen as a single-column linear list of indicator rows, all driven by
 * one pending-order LiveData. updateOrder either refreshes the existing rows or rebuilds them.
 * Anonymous users get sign-up and user forms, and logged-in users get a recap and their details.
 * Every user then gets shipping, payment, an optional promo code row, a styled title, one row per
 * item and a total. The isIndicatorsInitialized flag chooses between refresh and rebuild. For a
 * logged-in user, setOnModifyClickListener must be called before updateOrder.
 */
package com.obvizo.v2.core.commerce.checkout.adapter

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutOrderItemIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutOrderItemsTotalIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutOrderRecapIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutPaymentMethodIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutPromoCodeIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutShippingMethodIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutSignupFormIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutSignupOptionalFormIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutTitleIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutUserDetailsIndicator
import com.obvizo.v2.core.commerce.checkout.indicator.CommerceCheckoutUserFormIndicator
import com.obvizo.v2.core.commerce.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings

/**
 * Rows never come from list data; addListData ignores its input, and every row is an indicator
 * built in updateOrder.
 */
class CommerceCheckoutOrderAdapter(context: Context, sectionId: String?, val fragmentManager: FragmentManager) : GBBaseRecyclerAdapter<GBOrder?>(context, sectionId) {

    /**
     * Keep a boolean set if we have load / create the indicators in the adapter
     */
    private var isIndicatorsInitialized: Boolean = false

    /**
     * Must be set before updateOrder runs for a logged-in user, because building the user details
     * row throws NullPointerException while this is still null.
     */
    private var onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener? = null

    /**
     * Setting false makes the next updateOrder call rebuild every indicator instead of only
     * notifying.
     */
    fun setIndicatorsInitialized(isIndicatorsInitialized: Boolean) {
        this.isIndicatorsInitialized = isIndicatorsInitialized
    }

    fun setOnModifyClickListener(onModifyClickListener: CommerceCheckoutUserAddressView.OnModifyClickListener?) {
        this.onModifyClickListener = onModifyClickListener
    }

    /**
     * Each indicator holds the LiveData itself, so notifyDataSetChanged lets existing rows re-read
     * the current order. forceUpdate is needed when the set of rows must change, for example after
     * a login change or a different item count, since items get one row each.
     */
    fun updateOrder(order: LiveData<GBOrder?>, forceUpdate: Boolean = false) {

        if (isIndicatorsInitialized && !forceUpdate) {
            notifyDataSetChanged()
        } else {
            val infos = CommerceRepository.getInstance().commerceInfos.value

            val indicatorsList: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
            // With a null order value no rows are built. addGBListIndicators still runs with an
            // empty list and the flag is still set, so later calls without forceUpdate only
            // notify.
            order.value?.let {

                if (!GBApiUserManager.instance().isLoggedIn) {
                    indicatorsList.add(CommerceCheckoutSignupFormIndicator(order))
                    indicatorsList.add(CommerceCheckoutUserFormIndicator(order))

                    // The optional sign-up form appears only when guest_order_enabled is exactly
                    // true; null infos counts as disabled.
                    if (infos?.guest_order_enabled == true) {
                        indicatorsList.add(CommerceCheckoutSignupOptionalFormIndicator(order))
                    }
                }

                // If the user is logged in, show the order recap
                if (GBApiUserManager.instance().isLoggedIn) {
                    indicatorsList.add(CommerceCheckoutOrderRecapIndicator(order))
                }

                // If the user is logged in, show the user details
                if (GBApiUserManager.instance().isLoggedIn) {
                    indicatorsList.add(CommerceCheckoutUserDetailsIndicator(order, onModifyClickListener ?: throw NullPointerException()))
                }

                indicatorsList.add(CommerceCheckoutShippingMethodIndicator(order))
                indicatorsList.add(CommerceCheckoutPaymentMethodIndicator(order))

                // If discount codes are not enabled, don't show the promo code indicator
                if (!GBApiUserManager.instance().isLoggedIn && infos?.discountsCodeAvailable == true) indicatorsList.add(CommerceCheckoutPromoCodeIndicator(order))

                // The title background uses the COMMERCE_BAG list background colour, with the
                // configured list opacity applied on top.
                val indicatorColor: Int = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG), DesignSettings.getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG))
                val uiParams: CommerceCheckoutTitleIndicator.UIParams = CommerceCheckoutTitleIndicator.UIParams(
                        indicatorColor,
                        DesignSettings.getGbsettingsSectionsDesignCheckoutOrderBlocktitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
                        if (GBApiUserManager.instance().isLoggedIn) Languages.getCommerceCheckoutOrderDetail()
                        else  Languages.getCommerceCheckoutOrder())
                indicatorsList.add(CommerceCheckoutTitleIndicator(uiParams))

                // Add the items
                if (order.value?.items != null) {
                    // Adds one row per item, in list order, placed after the title and before the
                    // total.
                    for (item in order.value?.items ?: throw NullPointerException()) indicatorsList.add(CommerceCheckoutOrderItemIndicator(item, mSectionId))
                }


                // Add the total indicator
                indicatorsList.add(CommerceCheckoutOrderItemsTotalIndicator(order))
            }

            // Rows reach the base adapter in build order: forms or recap and details, then
            // shipping, payment, promo code, title, items and total.
            addGBListIndicators(indicatorsList, true)

            isIndicatorsInitialized = true
        }
    }

    /**
     * A single column, matching the linear layout below, so each indicator takes a full-width row.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun addListData(feedList: List<GBOrder?>?, isLastPage: Boolean) {
        // Indicators are built in updateOrder
    }
}
