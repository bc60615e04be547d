package com.obvizo.v2.core.commerce.checkout.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R

/**
 * A spinner and its text while a payment is processed. Shown as a dialog, it dismisses itself when [isLoading]
 * becomes false; put in a container, it is the screen's content.
 */
class CommerceCheckoutLoadingDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private const val EXTRA_LOADING_TEXT = "EXTRA_LOADING_TEXT"
        private const val EXTRA_TEXT_COLOR = "EXTRA_TEXT_COLOR"

        /**
         * @param textColor the text's colour, -1 for the colour of the checkout's titles
         * @param isLoading false dismisses the dialog
         */
        fun newInstance(sectionId: String?, loadingText: String, textColor: Int, isLoading: MutableLiveData<Boolean>): CommerceCheckoutLoadingDialogFragment {
            val fragment = CommerceCheckoutLoadingDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_SECTIONID, sectionId)
            args.putString(EXTRA_LOADING_TEXT, loadingText)
            args.putInt(EXTRA_TEXT_COLOR, textColor)
            fragment.arguments = args
            fragment.isLoading = isLoading
            return fragment
        }
    }

    private var isLoading: MutableLiveData<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.commerce_checkout_loading_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val sectionId = args.getString(EXTRA_SECTIONID)
        val font = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        val textView = view.findViewById<GBTextView>(R.id.view_tv_loading)!!
        textView.setGBSettingsFont(font)
        val textColor = args.getInt(EXTRA_TEXT_COLOR, -1)
        textView.setTextColor(if (textColor == -1) font.color else textColor)
        textView.text = args.getString(EXTRA_LOADING_TEXT)

        isLoading?.observe(viewLifecycleOwner, Observer { loading ->
            if (loading == false && showsDialog && isAdded) {
                dismissAllowingStateLoss()
            }
        })
        // Recreated by the system without its loading state: nothing could ever dismiss the dialog.
        if (isLoading == null && showsDialog) {
            dismissAllowingStateLoss()
        }
    }
}
