/*
 * Shows a checkout signup form whose email and password fields feed the view model's signup
 * LiveData. initUI must run first: it binds that LiveData, styles the view and wires each field's
 * text watcher and focus listener. Each keystroke writes both field values into the current signup
 * object and then publishes it only after a quiet period. When a field loses focus,
 * validateInputData reads the same LiveData to decide which error to show.
 */
package com.obvizo.v2.core.commerce.checkout.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.R
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField
import com.obvizo.v2.data.DesignSettings

import kotlinx.android.synthetic.main.commerce_checkout_signup_layout.view.*

class CommerceCheckoutSignupFormView:CommerceCheckoutBaseView {
    companion object {
        /**
         * Delay in milliseconds (3000) before edits are published; as a companion var it is shared
         * by every instance and can be changed at runtime.
         */
        var TIME_TO_UPDATE_MULTIPLE = 3000L;
    }

    lateinit var mSignupDataLiveData: MutableLiveData<CommerceCheckoutSignupData?>
    // Built with no Looper argument, so it binds to the looper of the thread that creates the
    // view, and the delayed publish runs there.
    val mUpdateDelayHandler = Handler()

    constructor(context: Context) : super(context){
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_signup_layout,this,true)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_signup_layout,this,true)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_signup_layout,this,true)
    }

    override fun initUI(storeId: String?) {
        super.initUI(storeId)
        setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(storeId ,DesignSettings.DesignType.COMMERCE_BAG)
                , DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(storeId ,DesignSettings.DesignType.COMMERCE_BAG)))
        // Any text watcher or validation call before this line would hit an uninitialized lateinit
        // property; a missing view model or signup LiveData throws here instead.
        mSignupDataLiveData = mViewModel?.getSignupLiveData() ?: throw NullPointerException()


        view_btn_login.styleButtonWithLevel(1,DesignSettings.getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(storeId,
                DesignSettings.DesignType.COMMERCE_BAG))
        view_btn_login.setText(Languages.getCommerceCheckoutAccountQuestion())
        view_btn_login.setOnClickListener{
            // Assumes the view's context is an Activity; any other context makes this cast throw.
            LoginOrSignupV2Activity.startActivity(context as Activity, false)
        }

        // When guest ordering is enabled the signup form is hidden, leaving only the login button;
        // missing base info throws.
        view_form_container.visibility = if ( mViewModel?.mCommerceBaseInfosLiveData?.value?.guest_order_enabled ?: throw NullPointerException()) View.GONE else View.VISIBLE

        view_tv_title.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(storeId ,DesignSettings.DesignType.COMMERCE_BAG))
        view_tv_title.text = Languages.getSignup()

        val fieldParams = GBAbsField.UIParams()
        val subTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(storeId,
                DesignSettings.DesignType.COMMERCE_BAG)
        val textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(storeId,
                DesignSettings.DesignType.COMMERCE_BAG)
        fieldParams.mFieldBackgroundColor = Color.TRANSPARENT
        fieldParams.mFieldTextFont = subTitleFont
        fieldParams.mLabelColor = textFont.getColor()
        fieldParams.mFieldBorderColor = textFont.getColor()
        view_et_login.initField(fieldParams,true)
        view_et_login.setRegexPattern("^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
        view_et_login.setLabel(Languages.getEmail())
        view_et_login.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
        view_et_login.editText.addTextChangedListener(onTextWatch(view_et_login))
        view_et_login.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateInputData(view_et_login)
            }
        }
        view_et_password.initField(fieldParams,true)
        view_et_password.setLabel(Languages.getPassword())
        view_et_password.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD or InputType.TYPE_CLASS_TEXT)
        // The password input type can change the edit text's typeface, so it is cleared here and
        // falls back to the default.
        view_et_password.editText.typeface = null
        view_et_password.editText.addTextChangedListener(onTextWatch(view_et_password))
        view_et_password.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateInputData(view_et_password)
            }
        }

    }

    // Only one error is shown at a time, with email checked before password. A null field shows
    // whichever error applies, so an invalid email with a too-short password shows only the email
    // error. A field that loses focus shows only its own error: leaving the password field while
    // the email is invalid shows nothing.
    fun validateInputData(field: View?) {
        val currentData = mSignupDataLiveData.value ?: throw NullPointerException()
        if (!currentData.isEmailValid()) {
            if (field == null || field === view_et_login) {
                view_et_login.animateFieldError(Languages.getYourEmailIsInvalid())
            }
        } else if (!(mSignupDataLiveData.value ?: throw NullPointerException()).isPasswordValid()) {
            if (field == null || field === view_et_password) {
                view_et_password.animateFieldError(Languages.getPasswordLengthError(8))
            }
        }
    }

    fun onTextWatch(view: View?): TextWatcher {
        return object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Cancels every pending publish on this handler, so only the last edit in a burst
                // gets posted, 3000 ms after typing stops.
                mUpdateDelayHandler.removeCallbacksAndMessages(null)
                val currentData = mSignupDataLiveData.value
                // Both fields are copied on each change, whichever one fired, and the object
                // already held by the LiveData is mutated in place. If it is null, the assignments
                // are skipped and null is posted.
                currentData?.email = view_et_login.fieldData
                currentData?.password = view_et_password.fieldData
                // Publish the data only once typing has paused
                val updateRunnable = Runnable { mSignupDataLiveData.postValue(currentData) }
                mUpdateDelayHandler.postDelayed(updateRunnable, TIME_TO_UPDATE_MULTIPLE)
            }

            override fun afterTextChanged(editable: Editable?) {}
        }
    }
}
