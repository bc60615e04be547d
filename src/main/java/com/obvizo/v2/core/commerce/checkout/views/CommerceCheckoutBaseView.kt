/*
 * Base layout for checkout sections: initUI records the section id, looks up a view model shared
 * across the hosting activity and keyed by that id, then pads all four sides with one dimension.
 * Subclasses must call initUI before reading viewModel, which stays null until then or when the id
 * is null.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.ouacom.fosodexo.R

open class CommerceCheckoutBaseView : RelativeLayout {


    protected var mSectionID: String? = null
    var mViewModel: CommerceCheckoutViewModel? = null

    val viewModel: CommerceCheckoutViewModel?
        get() = mViewModel


    constructor(context: Context?):super(context)
    constructor(context: Context?, attr : AttributeSet?): super(context,attr)
    constructor(context: Context?, attr : AttributeSet?, id :Int): super(context,attr,id)

    open fun initUI(sectionId: String?) {
        this.mSectionID = sectionId

        sectionId?.let {
            // Keying by section id gives each section its own instance in the activity's store.
            // The cast throws if the view's context is not a FragmentActivity.
            mViewModel = ViewModelProviders.of(context as FragmentActivity).get(it, CommerceCheckoutViewModel::class.java)
        }

        val marginsSide: Int = resources.getDimensionPixelSize(R.dimen.commerce_checkout_side_margins)
        setPadding(marginsSide, marginsSide, marginsSide, marginsSide)
    }




}
