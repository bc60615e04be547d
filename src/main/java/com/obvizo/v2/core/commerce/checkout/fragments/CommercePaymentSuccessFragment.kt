/*
 * Shows the order confirmation screen after a successful payment, styled by per-section design
 * settings. The factory stores the section id and payment response in the fragment arguments.
 * onCreate copies them into lateinit fields, and onViewCreated reads those fields for the
 * background color, alignment, fonts and the texts that carry the order number and email. The home
 * button either goes to the root and finishes the host, or asks the browsing menu to open its
 * first section. The host must be a CommercePaymentSuccessActivity, because its navbar height is
 * added to the container's top padding.
 */
package com.obvizo.v2.core.commerce.checkout.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CommercePaymentSuccessFragment : Fragment() {
    /**
     * Both fields are set only in onCreate from the arguments, so reading them before that, or
     * without arguments, throws UninitializedPropertyAccessException.
     */
    lateinit var sectionId: String
    lateinit var paymentResponse: GBPaymentResponse
    /**
     * Assigned in onViewCreated from the host activity and read there right away for the padding.
     */
    lateinit var mNavbar: CommonNavbar

    companion object {
        private val LAYOUT_ID = R.layout.commerce_payment_success
        private val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private val EXTRA_PAYMENTRESPONSE = "EXTRA_PAYMENTRESPONSE"

        /**
         * Arguments are the only source for the fields, and the FragmentManager keeps them when it
         * recreates the fragment. The response goes in as a Serializable and is cast back in
         * onCreate.
         */
        fun newInstance(sectionId: String, paymentResponse: GBPaymentResponse):
                CommercePaymentSuccessFragment {
            val frag = CommercePaymentSuccessFragment()
            val args = Bundle()
            args.putString(EXTRA_SECTIONID, sectionId)
            args.putSerializable(EXTRA_PAYMENTRESPONSE, paymentResponse)
            frag.arguments = args
            return frag
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With null arguments this block is skipped and both fields stay unset, so onViewCreated
        // fails on its first use of sectionId.
        arguments?.let {
            // The !! throws a NullPointerException if the id was never put under this key.
            this.sectionId = it.getString(EXTRA_SECTIONID)!!
            this.paymentResponse = it.getSerializable(EXTRA_PAYMENTRESPONSE) as GBPaymentResponse
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout_* attributes are not resolved against the
        // container.
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(
            sectionId, DesignSettings.DesignType.COMMERCE_BAG))

        // Each branch sets the container's horizontal gravity and the gravity of the three texts.
        // For example, CENTER gives the container CENTER_HORIZONTAL and each text CENTER. Any
        // other value keeps the gravity from the layout XML.
        when (Settings.getGbsettingsSectionsCheckoutConfirmHorizontalalign(sectionId)) {
            SettingsConstants.HorizontalAlign.LEFT -> {
                requireView().findViewById<LinearLayout>(R.id.view_container)!!.setHorizontalGravity(Gravity.LEFT)
                requireView().findViewById<GBTextView>(R.id.view_tv_title)!!.gravity = Gravity.LEFT
                requireView().findViewById<GBTextView>(R.id.view_tv_subtitle)!!.gravity = Gravity.LEFT
                requireView().findViewById<GBTextView>(R.id.view_tv_text)!!.gravity = Gravity.LEFT
            }
            SettingsConstants.HorizontalAlign.CENTER -> {
                requireView().findViewById<LinearLayout>(R.id.view_container)!!.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
                requireView().findViewById<GBTextView>(R.id.view_tv_title)!!.gravity = Gravity.CENTER
                requireView().findViewById<GBTextView>(R.id.view_tv_subtitle)!!.gravity = Gravity.CENTER
                requireView().findViewById<GBTextView>(R.id.view_tv_text)!!.gravity = Gravity.CENTER
            }
            SettingsConstants.HorizontalAlign.RIGHT -> {
                requireView().findViewById<LinearLayout>(R.id.view_container)!!.setHorizontalGravity(Gravity.RIGHT)
                requireView().findViewById<GBTextView>(R.id.view_tv_title)!!.gravity = Gravity.RIGHT
                requireView().findViewById<GBTextView>(R.id.view_tv_subtitle)!!.gravity = Gravity.RIGHT
                requireView().findViewById<GBTextView>(R.id.view_tv_text)!!.gravity = Gravity.RIGHT
            }
            else -> {
            }
        }

        requireView().findViewById<GBTextView>(R.id.view_tv_title)!!.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTitlefont(sectionId,
                DesignSettings.DesignType.COMMERCE_BAG))
        requireView().findViewById<GBTextView>(R.id.view_tv_title)!!.text = Languages.getCommerceCheckoutPaymentConfirmTitle()

        requireView().findViewById<GBTextView>(R.id.view_tv_subtitle)!!.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(sectionId,
                DesignSettings.DesignType.COMMERCE_BAG))
        // The "[X]" placeholder becomes the order number. If the localized text has no "[X]", it
        // is shown unchanged.
        requireView().findViewById<GBTextView>(R.id.view_tv_subtitle)!!.text = Languages.getCommerceCheckoutPaymentConfirmSubtitle().replace(
            "[X]", paymentResponse.orderNum)

        requireView().findViewById<GBTextView>(R.id.view_tv_text)!!.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTextfont(sectionId,
                DesignSettings.DesignType.COMMERCE_BAG))
        // Same pattern: "[EMAIL]" is replaced with the email from the payment response.
        requireView().findViewById<GBTextView>(R.id.view_tv_text)!!.text = Languages.getCommerceCheckoutPaymentConfirmText().replace(
            "[EMAIL]", paymentResponse.email)

        // Styled as a level 1 button with the section's checkout confirm home button design.
        requireView().findViewById<GBButtonIcon>(R.id.view_btn_home)!!.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmHomebutton(sectionId,
            DesignSettings.DesignType.COMMERCE_BAG))
        requireView().findViewById<GBButtonIcon>(R.id.view_btn_home)!!.text = Languages.getCommerceCheckoutPaymentConfirmReturnHomeButton()
        requireView().findViewById<GBButtonIcon>(R.id.view_btn_home)!!.setOnClickListener {
            // The fragment's context is its host activity. Outside a root browsing activity, it
            // navigates to the root and then finishes the host, so this screen does not stay
            // behind the root.
            if (context !is AbsRootBrowsingActivity) {
                GBLinksManager.instance().navigateToRoot(context)
                activity?.finish()
            }
            else {
                // Inside a root browsing activity nothing is finished; the menu controller is
                // asked to open the first section instead.
                BrowsingMenuControllerHelper.sendOpenFirstSectionAction(context)
            }
        }
        // The cast throws a ClassCastException in any other host. The navbar height is added to
        // the current top padding, so 16 px of XML padding and a 56 px navbar give 72 px. Running
        // this again would add the height a second time.
        mNavbar = (activity as CommercePaymentSuccessActivity).getNavbar()
        // Push the content below the navbar
        requireView().findViewById<LinearLayout>(R.id.view_container)!!.setPadding(requireView().findViewById<LinearLayout>(R.id.view_container)!!.paddingLeft, requireView().findViewById<LinearLayout>(R.id.view_container)!!.paddingTop + mNavbar.getNavBarHeight(), requireView().findViewById<LinearLayout>(R.id.view_container)!!.paddingRight,
            requireView().findViewById<LinearLayout>(R.id.view_container)!!.paddingBottom)
        // Stops the container from passing nested scroll events to a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<LinearLayout>(R.id.view_container)!!, false)
    }
}
