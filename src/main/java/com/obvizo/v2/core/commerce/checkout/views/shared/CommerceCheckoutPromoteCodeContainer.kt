/*
 * Builds a promo-code panel in which a toggle line shows or hides a code input. The typed code
 * goes to onApplyClickListener when the apply button is clicked or the keyboard's Done action
 * fires. Each constructor inflates the layout and registers this view as the toggle's switch
 * listener. initUI must run before the input and button respond, since it styles the children and
 * wires their listeners. shouldUpdateErrorMessage gates displayErroCodeMessage: each apply attempt
 * raises it, and showing a message or switching the toggle on clears it, so at most one error
 * appears per attempt.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBButtonIcon
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutPromoteCodeContainer : RelativeLayout, CompoundButton.OnCheckedChangeListener{

    /**
     * Receives the typed code on apply, or an empty string when the toggle is switched off; while
     * it is null, applies do nothing beyond setting the flag.
     */
    var onApplyClickListener: ((couponCode: String) -> Unit)? = null
    /**
     * Starts false, so messages passed to displayErroCodeMessage before any apply attempt are
     * dropped.
     */
    var shouldUpdateErrorMessage = false

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_promotecode_layout, this, true)
        // The switch listener is registered here rather than in initUI, so opening and closing the
        // panel works even before initUI runs.
        findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)!!
            .setSwitchListener(this)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr){
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_promotecode_layout, this, true)
        findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)!!
            .setSwitchListener(this)
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_promotecode_layout, this, true)
        findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)!!
            .setSwitchListener(this)
    }

    fun initUI(uiParams: UIParams) {
        setBackgroundColor(uiParams.backgroundColor)

        findViewById<CommerceCheckoutToggleLineView>(R.id.view_toggle_container)!!.initUI(
            Languages.getCommerceCheckoutPromo(),
            uiParams.labelFont,
            uiParams.toggleColor,
            uiParams.selectedToggleColor
        )

        findViewById<EditText>(R.id.view_edt_entercode_input)!!.setTextColor(uiParams.editTextColor)
        findViewById<EditText>(R.id.view_edt_entercode_input)!!.setHintTextColor(uiParams.editTextHintColor)
        findViewById<EditText>(R.id.view_edt_entercode_input)!!.setHint(Languages.getCommerceCheckoutEnterPromo())
        // mutate() gives this EditText its own drawable state, so tinting its background does not
        // change other views that share the same drawable.
        findViewById<EditText>(R.id.view_edt_entercode_input)!!.background.mutate()
            .setColorFilter(uiParams.editTextColor, PorterDuff.Mode.SRC_ATOP);
        findViewById<EditText>(R.id.view_edt_entercode_input)!!.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Any edit hides a visible error, so an old message disappears as soon as the user
                // types.
                findViewById<GBTextView>(R.id.view_tv_code_error)!!.visibility = View.GONE
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        findViewById<EditText>(R.id.view_edt_entercode_input)!!.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the Done action; any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    applyCouponCodeClick()
                    return true;
                }

                return false;
            }

        })
        findViewById<GBButtonIcon>(R.id.view_btn_apply_coupon)!!.styleButtonWithLevel(
            1,
            uiParams.applyButtonSettings
        )
        findViewById<GBButtonIcon>(R.id.view_btn_apply_coupon)!!.setText(Languages.getCommerceCheckoutApplyCode())
        findViewById<GBButtonIcon>(R.id.view_btn_apply_coupon)!!.setOnClickListener(object: OnClickListener{
            override fun onClick(v: View?) {
                applyCouponCodeClick()
            }

        })

    }

    fun applyCouponCodeClick(){
        val couponCode = findViewById<EditText>(R.id.view_edt_entercode_input)!!.text.toString()
        shouldUpdateErrorMessage = true
        // When Utils.isStringValid rejects the code, the required-field message is shown instead
        // of calling the listener; the flag set just above lets that message through.
        if (!Utils.isStringValid(couponCode)){
            displayErroCodeMessage(Languages.getShopErrorFieldRequired())
        } else {
            onApplyClickListener?.invoke(couponCode)
        }
    }


    /**
     * Shows the message only if it passes Utils.isStringValid and an apply attempt is pending. It
     * then clears the flag, so a second call shows nothing until the next apply.
     */
    fun displayErroCodeMessage(message: String?){
        if (Utils.isStringValid(message) && shouldUpdateErrorMessage){
            findViewById<GBTextView>(R.id.view_tv_code_error)!!.text = message
            findViewById<GBTextView>(R.id.view_tv_code_error)!!.visibility = View.VISIBLE
            shouldUpdateErrorMessage = false
        }
    }

    override fun onCheckedChanged(isChecked: CompoundButton?, checked: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (checked) {
            findViewById<EditText>(R.id.view_edt_entercode_input)!!.requestFocus()
            // Clearing the flag on open drops any error that arrives before the user applies
            // again.
            shouldUpdateErrorMessage = false
            imm.showSoftInput(findViewById<EditText>(R.id.view_edt_entercode_input)!!, InputMethodManager.SHOW_FORCED)
            findViewById<LinearLayout>(R.id.view_entercode_container)!!.visibility = View.VISIBLE
        } else {
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.view_edt_entercode_input)!!.getWindowToken(), 0)
            findViewById<LinearLayout>(R.id.view_entercode_container)!!.visibility = View.GONE
            // Closing empties the input and then reports an empty code to the listener.
            findViewById<EditText>(R.id.view_edt_entercode_input)!!.setText("")
            onApplyClickListener?.invoke("")
        }

    }

    /**
     * Styling values passed to initUI; the Int fields are used as colors.
     */
    data class UIParams (
        val backgroundColor: Int,
        val toggleColor: Int,
        val selectedToggleColor: Int,
        val labelFont: GBSettingsFont,
        val editTextColor: Int,
        val editTextHintColor: Int,
        val applyButtonSettings: GBSettingsButton
    )

}
