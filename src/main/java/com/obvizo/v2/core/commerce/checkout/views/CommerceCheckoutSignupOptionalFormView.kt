/*
 * Shows the optional create-account part of checkout: a toggle and a password field whose edits
 * flow into the view model's signup LiveData. initUI must run first, since it binds the lateinit
 * LiveData that the validator and the text watcher read. Each keystroke writes the password into
 * the current signup object at once, but the LiveData is only reassigned (so observers fire) after
 * typing pauses for TIME_TO_UPDATE_MULTIPLE. Losing focus on the field runs validateInputData,
 * which shows an error only while create-account is active.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorInt
import androidx.lifecycle.MutableLiveData

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_optional_form_layout.view.*

class CommerceCheckoutSignupOptionalFormView : CommerceCheckoutBaseView {

    // Bound in initUI from the view model; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var mSignupDataLiveData: MutableLiveData<CommerceCheckoutSignupData?>
    // Debounce handler shared by every keystroke; clearing it on each change leaves at most one
    // pending publish.
    val mUpdateDelayHandler = Handler()

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_optional_form_layout, this, true)
    }

    fun initUI(uiParams: UIParams) {
        initUI(uiParams.sectionId)
        setBackgroundColor(uiParams.backgroundColor)

        // Fails fast with NullPointerException when no view model is attached or it returns no
        // signup LiveData.
        mSignupDataLiveData = mViewModel?.getSignupLiveData() ?: throw NullPointerException()

        view_toggle_container.initUI(
                Languages.getCommerceCheckoutCreateAccount(),
                uiParams.labelFont,
                uiParams.toggleColor,
                uiParams.selectedToggleColor
        )

        view_edt_password_input.editText.setTextColor(uiParams.editTextColor)
        view_edt_password_input.editText.setHintTextColor(uiParams.editTextHintColor)
        view_edt_password_input.editText.hint = Languages.getPassword()
        // mutate() gives this field its own drawable state, so the tint does not spread to other
        // views sharing the same background.
        view_edt_password_input.editText.background.mutate().setColorFilter(uiParams.editTextColor, PorterDuff.Mode.SRC_ATOP)
        view_edt_password_input.editText.addTextChangedListener(onTextWatch(view_edt_password_input))

        view_edt_password_input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
        // Runs after the input type is set, so this later call decides the typeface.
        view_edt_password_input.editText.typeface = null

        view_edt_password_input.editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                when (hasFocus) {
                    true -> { }
                    // Validation runs only on focus loss, not while the user is still typing.
                    false -> validateInputData(view_edt_password_input)
                }
            }
        }

    }

    fun isPasswordValid(): Boolean {
        // Throws NullPointerException when the LiveData holds no signup data instead of answering
        // false.
        return mSignupDataLiveData.value?.isPasswordValid() ?: throw NullPointerException()
    }


    // Passing null validates every field, and passing the password view validates just that field;
    // any other view shows nothing. Throws when the view model or its create-account flag is
    // missing, and does nothing while that flag is false.
    fun validateInputData(clickedView: View?) {
        if (mViewModel?.mIsCreateAccountActive?.value ?: throw NullPointerException()) {
            val signupData = mSignupDataLiveData.value ?: throw NullPointerException()
            if (signupData.isPasswordValid().not()) {
                if (clickedView == null || clickedView == view_edt_password_input) {
                    view_edt_password_input.animateFieldError(Languages.getPasswordLengthError(8))
                }
            }
        }
    }

    fun onTextWatch(view: View?): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Cancels the publish queued by the previous keystroke, so only the last edit of a
                // burst is published.
                mUpdateDelayHandler.removeCallbacksAndMessages(null)

                val signupData = mSignupDataLiveData.value
                // Mutates the object already held in the LiveData, so getters see the new password
                // before observers are notified.
                signupData?.password = view_edt_password_input.fieldData
                // Publish the edited data once typing pauses, keeping the focus on the password field
                val updateLiveDataValue = object : Runnable {
                    override fun run() {
                        // Focus is read before the assignment because observers reacting to the
                        // new value may move focus; it is restored only if the field had it.
                        val isHasFocus = view_edt_password_input.hasFocus()
                        mSignupDataLiveData.value = signupData
                        if (isHasFocus) {
                            view_edt_password_input.editText.requestFocus()
                        }
                    }
                }
                // Example: typing at 0 s and again at 2 s publishes once, at 5 s.
                mUpdateDelayHandler.postDelayed(updateLiveDataValue, TIME_TO_UPDATE_MULTIPLE)
            }
        }
    }

    // Colours and font used by initUI; sectionId is also passed to the base initUI.
    data class UIParams(val sectionId: String,
                        @ColorInt val backgroundColor: Int,
                        @ColorInt val toggleColor: Int,
                        @ColorInt val selectedToggleColor: Int,
                        val labelFont: GBSettingsFont,
                        @ColorInt val editTextColor: Int,
                        @ColorInt val editTextHintColor: Int
    ) : BaseUIParameters()

    companion object {
        /**
         * Exposed to Java as a mutable static field; value is in milliseconds (3000).
         */
        @JvmField
        var TIME_TO_UPDATE_MULTIPLE = 1000 * 3L
    }
}
