/*
 * Implements a checkout address form that edits a GBCustomerAddress and writes each change back to
 * a MutableLiveData, flagged for a server update. initUI must run before any field is edited,
 * because the text watchers and updateAddressServer use mViewModel and mUserFormDataLiveData,
 * which initUI assigns. Text edits and dropdown picks copy the widget values into
 * mCurrentUserFormData, and updateAddressServer then publishes it either at once or after a
 * debounce. Picking a country asks GeoAPIManager for its regions. The answer reaches
 * mStatesLiveData through onRequestResponse, and that LiveData's observer rebuilds the state
 * dropdown. getFieldViewWithError and displayFieldError run the same ordered checks: the first
 * returns the first invalid field, and the second animates that field's error.
 */
package com.obvizo.v2.core.commerce.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion
import com.obvizo.v2.core.commerce.data.requests.GeoAPIManager
import com.obvizo.v2.core.common.utils.AddressStateGuesser
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField
import com.obvizo.v2.core.users.v2.profile.views.GBProfileDropdown
import com.obvizo.v2.data.DesignSettings
import com.ouacom.fosodexo.R
import kotlinx.android.synthetic.main.commerce_checkout_userform_layout.view.*

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * Class used to display the address form fields for the checkout
 *
 */
class CommerceCheckoutUserFormView : RelativeLayout, GeoAPIManager.GeoAPIManagerListener {

    companion object {
        /**
         * Debounce delay given to Handler.postDelayed, so it is in milliseconds: a delayed update
         * lands 3 seconds after the last call that scheduled it. It sits in the companion as a
         * var, so every instance of this view shares it.
         */
        private var TIME_TO_UPDATE_MULTIPLE : Long = 3000
    }

    /**
     * Assigned in initUI only when a selector is given, from the activity-scoped provider keyed by
     * that selector, so forms using the same selector share one instance. Only
     * changeEditingFormState is called on it: true on each keystroke, false whenever an update is
     * scheduled.
     */
    lateinit var mViewModel : CommerceCheckoutViewModel

    /**
     * Outbound channel of the form. initUI reads its current value to prefill the fields, and
     * updateAddressServer writes mCurrentUserFormData into it with toUpdateOnServer set.
     */
    lateinit var mUserFormDataLiveData: MutableLiveData<GBCustomerAddress?>
    /**
     * Stays null until setSignupLiveData is called. The email focus listener writes into its
     * value, and updateViewContent reads the email back from it.
     */
    var mSignupData: MutableLiveData<CommerceCheckoutSignupData?>? = null

    /**
     * Regions of the selected country, sorted by name in onRequestResponse. The code reads it by
     * position to turn a spinner index into a region code, so its order must match the state
     * dropdown's items, which onStatesObserve builds from it.
     */
    val mStatesLiveData = MutableLiveData<List<GBGeoRegion>>()
    /**
     * Set through setHasEmailField. initUI reads it when the email field is initialised, and the
     * focus listener and updateViewContent read it later.
     */
    var mHasEmailField = false
    /**
     * Working copy of the address. updateViewContent replaces it with the object it receives,
     * keeping that same reference, so later edits mutate the caller's object. The watchers and
     * listeners overwrite its fields before each update.
     */
    var mCurrentUserFormData = GBCustomerAddress()

    /**
     * One watcher instance is attached to every text field, so a keystroke in any of them
     * re-snapshots the whole form.
     */
    val mTextWatcher = onTextWatch()
    /**
     * Attached to the zipcode field only, after mTextWatcher.
     */
    val mAutoCompletionTextWatcher = onTextWatchForAutocompletion()
    /**
     * Attached to the company field only, to show or hide the VAT field.
     */
    val mCompanyTextWatcher = onCompanyTextWatch()

    /**
     * Raised while updateViewContent writes values into the widgets. The text watcher and the
     * dropdown listeners check it, so those programmatic changes do not copy the half-filled form
     * back or schedule an update.
     */
    var mIsUpdatingContent = false

    /**
     * State code from a prefilled address, waiting for its country's regions to load.
     * onStatesObserve selects it once a list containing it arrives, and then clears it.
     */
    var mPendingStateSelection: String? = null

    /**
     * Each constructor inflates the layout into this view and observes mStatesLiveData with the
     * context cast to LifecycleOwner. The context must therefore implement LifecycleOwner, or the
     * cast throws ClassCastException.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_userform_layout, this, true)
        mStatesLiveData.observe(getContext() as LifecycleOwner, onStatesObserve())
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML
     * attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_userform_layout, this, true)
        mStatesLiveData.observe(getContext() as LifecycleOwner, onStatesObserve())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_userform_layout, this, true)
        mStatesLiveData.observe(getContext() as LifecycleOwner, onStatesObserve())
    }

    /**
     * Initialise the different fields of the view and make binding between data and UI
     *
     * @param userFormDataLiveData : Live data used for address
     * @param viewModelSelector : Selector to find the correct viewModel associated
     */
    fun initUI(viewModelSelector : String?, userFormDataLiveData: MutableLiveData<GBCustomerAddress?>) {

        // Initialise view model according to the viewModelSelector
        viewModelSelector?.let { viewModelSelectorNN ->
            mViewModel = ViewModelProviders.of(context as FragmentActivity).get(viewModelSelectorNN, CommerceCheckoutViewModel::class.java)
        }

        // Initialise livedata
        mUserFormDataLiveData = userFormDataLiveData

        // Initialise design params used to generate the Profiles Fields
        val mUiParams = GBAbsField.UIParams()
        // Both font settings come from DesignSettings for the same selector. The subtitle font
        // becomes the field text font, while the text font only supplies the colour used for
        // labels and borders.
        val labelFontMetrics = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(viewModelSelector, DesignSettings.DesignType.COMMERCE_BAG)
        val inputContentFontMetrics = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(viewModelSelector, DesignSettings.DesignType.COMMERCE_BAG)
        // Fields draw no background of their own, so only the border colour set below frames them.
        mUiParams.mFieldBackgroundColor = Color.TRANSPARENT
        mUiParams.mFieldTextFont = labelFontMetrics
        mUiParams.mLabelColor = inputContentFontMetrics.color
        mUiParams.mFieldBorderColor = inputContentFontMetrics.color

        // Initialise each field with its label, input type and listeners
        view_tv_lastname_field.initField(mUiParams, true)
        view_tv_lastname_field.setLabel(Languages.getShopLastName())
        view_tv_lastname_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        view_tv_lastname_field.editText.addTextChangedListener(mTextWatcher)

        view_tv_firstname_field.initField(mUiParams, true)
        view_tv_firstname_field.setLabel(Languages.getShopFirstName())
        view_tv_firstname_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        view_tv_firstname_field.editText.addTextChangedListener(mTextWatcher)

        view_tv_company_field.initField(mUiParams, false)
        view_tv_company_field.setLabel(Languages.getShopCompany())
        view_tv_company_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        view_tv_company_field.editText.addTextChangedListener(mTextWatcher)
        // Company has two watchers: the shared snapshot watcher, and mCompanyTextWatcher, which
        // toggles the VAT field.
        view_tv_company_field.editText.addTextChangedListener(mCompanyTextWatcher)

        view_tv_vat_number_field.initField(mUiParams, false)
        view_tv_vat_number_field.setLabel(Languages.getShopVatNumber())
        // Assigning filters replaces any filters the EditText already had with this single
        // 50-character limit.
        view_tv_vat_number_field.editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        view_tv_vat_number_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        view_tv_vat_number_field.editText.addTextChangedListener(mTextWatcher)

        // mHasEmailField is read at this moment, so what is passed here depends on whether
        // setHasEmailField was called before initUI.
        view_tv_email_field.initField(mUiParams, mHasEmailField)
        view_tv_email_field.setLabel(Languages.getEmail())
        view_tv_email_field.setRegexPattern("^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$")
        view_tv_email_field.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or EditorInfo.TYPE_CLASS_TEXT)
        view_tv_email_field.editText.addTextChangedListener(mTextWatcher)
        // Acts only when focus leaves a visible email field and the email option is on. It copies
        // the typed email into the signup data and into the address, schedules a debounced update,
        // then runs displayFieldError for this field alone, so an invalid email shows its error
        // right away. If mSignupData or its value is null, nothing is copied.
        view_tv_email_field.editText.onFocusChangeListener = View.OnFocusChangeListener { _: View, b: Boolean ->
            if (!b && view_tv_email_field.visibility == View.VISIBLE && mHasEmailField) {
                val customerData = mSignupData?.value
                if (customerData != null && mCurrentUserFormData != null) {
                    customerData.email = view_tv_email_field.fieldData
                    // The signup object is mutated in place before the post, so its value already
                    // holds the new email. Observers are notified later, on the main thread, as
                    // postValue does.
                    mSignupData?.postValue(customerData)
                    mCurrentUserFormData!!.email = customerData.email
                    // Email changes go through the delayed path, so they merge with any typing in
                    // progress.
                    updateAddressServer(true)
                    displayFieldError(R.id.view_tv_email_field)
                }
            }

        }

        // The phone number field is not used in the shipping form
        if (id == R.id.view_userform_shipping) {
            // The shipping form is recognised by this view's own id, so the hosting layout must
            // give it view_userform_shipping. In that case the phone field is hidden, removed and
            // emptied, and it never gets initField or mTextWatcher.
            view_tv_phonenumber_field.visibility = View.GONE
            removeView(view_tv_phonenumber_field)
            view_tv_phonenumber_field.removeAllViews()
        } else {
            // Outside the shipping form, the phone field is set up like the other text fields,
            // with the phone keyboard.
            view_tv_phonenumber_field.initField(mUiParams, true)
            view_tv_phonenumber_field.setLabel(Languages.getShopPhoneNumber())
            view_tv_phonenumber_field.setInputType(InputType.TYPE_CLASS_PHONE)
            view_tv_phonenumber_field.editText.addTextChangedListener(mTextWatcher)
        }

        view_tv_address_field.initField(mUiParams, true)
        view_tv_address_field.setLabel(Languages.getAddress())
        view_tv_address_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
        view_tv_address_field.editText.addTextChangedListener(mTextWatcher)

        view_tv_address2_field.initField(mUiParams, false)
        view_tv_address2_field.setLabel(Languages.getAddressLine2())
        view_tv_address2_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
        view_tv_address2_field.editText.addTextChangedListener(mTextWatcher)

        view_tv_zipcode_field.initField(mUiParams, true)
        view_tv_zipcode_field.setLabel(Languages.getPostalOrZipCode())
        // Zipcode input uses capital characters, unlike the word-capitalised text fields.
        view_tv_zipcode_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
        view_tv_zipcode_field.editText.addTextChangedListener(mTextWatcher)
        // Second watcher guesses the state from the zipcode. It is added after mTextWatcher, so
        // the snapshot is taken first for each change.
        view_tv_zipcode_field.editText.addTextChangedListener(mAutoCompletionTextWatcher)
        // Zipcode and city show a Done action on the keyboard.
        view_tv_zipcode_field.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        view_tv_city_field.initField(mUiParams, true)
        view_tv_city_field.setLabel(Languages.getCity())
        view_tv_city_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
        view_tv_city_field.editText.addTextChangedListener(mTextWatcher)
        view_tv_city_field.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        // For dropdown, we need to create the data listener to act on the multiple values selection
        view_dropdown_country_field.initField(mUiParams, true)
        view_dropdown_country_field.setLabel(Languages.getCountry())
        // Fills the country list and its default selection before the selection listener below is
        // attached.
        generateCountriesElements()
        // Every selection first requests the regions of the newly shown country. The address
        // changes, and a delayed update is scheduled, only outside updateViewContent and only when
        // the code differs from the stored one.
        view_dropdown_country_field.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                requestStatesForSelectedDropdown()
                val countryCode = getCountryCodeFromSelectedDropdown()
                // equals is case-sensitive and the code here is upper-cased. For example, a stored
                // "fr" against a selected "FR" counts as a change and triggers an update.
                if (!mIsUpdatingContent && !countryCode.equals(mCurrentUserFormData.country)) {
                    mCurrentUserFormData.country = getCountryCodeFromSelectedDropdown()
                    updateAddressServer(true)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })

        view_dropdown_state_field.initField(mUiParams, true)
        view_dropdown_state_field.setLabel(Languages.getStateOrRegion())
        // Unlike text and country edits, a changed state code is sent without delay.
        view_dropdown_state_field.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val stateCode = getStateCodeFromSelectedDropdown()
                if (!mIsUpdatingContent && !stateCode.equals(mCurrentUserFormData.state)) {
                    mCurrentUserFormData.state = stateCode
                    updateAddressServer(false)
                }
            }

            // Compares the dropdown's displayed value with the stored state. When they differ, the
            // state is cleared and a delayed update is scheduled.
            override fun onNothingSelected(parent: AdapterView<*>) {
                if (!mIsUpdatingContent && !view_dropdown_state_field.fieldData.equals(mCurrentUserFormData.state)) {
                    mCurrentUserFormData.state = ""
                    updateAddressServer(true)
                }
            }
        })
        // Fill fields with pre filled data
        updateViewContent(userFormDataLiveData.value)
        // Runs after updateViewContent, so names from a signed-in customer only fill fields that
        // are still empty. mIsUpdatingContent is false by now, so mTextWatcher treats any text
        // change these calls cause as user input.
        autoFillFields()
    }

    /**
     * Writes an address into the widgets with mIsUpdatingContent raised. A null address leaves the
     * fields and mCurrentUserFormData unchanged, though the email can still be refreshed. The
     * state is not selected here: its code is parked in mPendingStateSelection, because the
     * country's regions load asynchronously and onStatesObserve applies the selection once they
     * arrive.
     */
    fun updateViewContent(customerAddress: GBCustomerAddress?){
        customerAddress?.let { address ->
            mIsUpdatingContent = true
            mCurrentUserFormData = address

            view_tv_firstname_field.setText(address.firstName)
            view_tv_lastname_field.setText(address.lastName)
            view_tv_company_field.setText(address.company)
            view_tv_vat_number_field.setText(address.vatNumber)
            view_tv_phonenumber_field.setText(address.phoneNumber)
            view_tv_address_field.setText(address.street)
            view_tv_address2_field.setText(address.extra)
            view_tv_zipcode_field.setText(address.zipcode)
            view_tv_city_field.setText(address.city)

            val countryCode = address.country
            if(Utils.isStringNonNull(countryCode)) {
                // Empty or null country codes are skipped, which leaves the default country from
                // generateCountriesElements selected.
                selectCountry(countryCode)
            }
            val stateCode = address.state
            if(Utils.isStringNonNull(stateCode)) {
                // A missing state code leaves any earlier pending value in place.
                mPendingStateSelection = stateCode
            }
            mIsUpdatingContent = false
        }

        // The email shown comes from the signup data, not from the address.
        if(mHasEmailField && mSignupData != null) {
            view_tv_email_field.setText(mSignupData?.value?.email)
        }
    }

    /**
     * Handler bound to the looper of the thread that builds the view. It holds at most one pending
     * delayed update, because updateAddressServer clears it on every call.
     */
    val mUpdateDelayHandler: Handler = Handler()
    /**
     * Both paths flag mCurrentUserFormData for the server and hand it to mUserFormDataLiveData,
     * after cancelling any pending delayed write and setting the editing state to false. With
     * useDelay, the write waits TIME_TO_UPDATE_MULTIPLE, and each call restarts the wait. For
     * example, keys typed at 0, 1, 2, 3 and 4 s produce a single write at 7 s.
     */
    fun updateAddressServer(useDelay: Boolean){
        // To avoid updating the address too often, a delayed update replaces any pending one
        mUpdateDelayHandler.removeCallbacksAndMessages(null)

        mViewModel.changeEditingFormState(false)

        if(useDelay) {
            // The runnable reads mCurrentUserFormData when it runs, so it sends the latest
            // snapshot, not the one from scheduling time.
            val runnable = Runnable {
                mCurrentUserFormData.apply {
                    toUpdateOnServer = true
                }
                // setValue runs on the handler's thread and notifies observers right away.
                mUserFormDataLiveData.value = mCurrentUserFormData
            }
            mUpdateDelayHandler.postDelayed(runnable, TIME_TO_UPDATE_MULTIPLE)
        } else {
            mCurrentUserFormData.apply {
                toUpdateOnServer = true
            }
            // The immediate path uses postValue, so observers see it on their next main-thread
            // pass. Any delayed write cancelled just above is replaced by this one.
            mUserFormDataLiveData.postValue(mCurrentUserFormData)
        }
    }
    /**
     * Maps the code to its localised name, then selects that name's position in the sorted list.
     * An unknown code gives indexOf -1, which is passed to refreshSpinnerElements as it is.
     */
    private fun selectCountry(countryCode: String) {
        // Retrieve the country Name from the code
        val countryName = LocalizedCountries.getInstance().getCountryNameByCode(countryCode)

        // Retrieve the position in the sorted list thanks to the country name
        val countries = LocalizedCountries.getInstance().countryNamesSorted
        val userChoice = countries.indexOf(countryName)
        view_dropdown_country_field.refreshSpinnerElements(countries, userChoice)
    }

    /**
     * Only for a signed-in user: fills first and last name from the stored customer into fields
     * that are still empty. Values already entered or prefilled are left alone.
     */
    private fun autoFillFields(){
        val appUserManager = GBApiUserManager.instance()
        if(appUserManager.isLoggedIn()) {
            val appUser = GBAppUser.instance()
            val customer = appUser.customer
            if(Utils.isStringValid(customer.firstName) && !Utils.isStringValid(view_tv_firstname_field.fieldData)) {
                view_tv_firstname_field.setText(customer.firstName)
            }
            if(Utils.isStringValid(customer.lastName) && !Utils.isStringValid(view_tv_lastname_field.fieldData)) {
                view_tv_lastname_field.setText(customer.lastName)
            }
        }
    }

    // --------- Handle countries and states informations
    private fun generateCountriesElements() {
        val countries = LocalizedCountries.getInstance().countryNamesSorted
        // Starts from the device locale's country name in its own language; for example,
        // Locale.FRANCE gives "France". indexOf yields -1 if that name is not in the list.
        var defaultCountrySpinner = countries.indexOf(Locale.getDefault().getDisplayCountry(Locale.getDefault()))
        val commerceInfos = CommerceRepository.getInstance().getCommerceInfos().value
        // If the shop address has a country, we set the spinner to this default country
        if (commerceInfos != null && commerceInfos.commerce_address.country != null) {
            for (i in countries.indices) {
                val countryCode = LocalizedCountries.getInstance().getCodeByCountryName(countries[i])
                if (commerceInfos.commerce_address.country.contentEquals(countryCode)) {
                    defaultCountrySpinner = i
                    break
                }
            }
        }
        view_dropdown_country_field.refreshSpinnerElements(countries, defaultCountrySpinner)
    }

    private fun requestStatesForSelectedDropdown() {
        // The answer arrives asynchronously in onRequestResponse, with this view as the listener.
        GeoAPIManager.instance().getStates(this, getCountryCodeFromSelectedDropdown())
    }

    private fun getCountryCodeFromSelectedDropdown(): String {
        // The dropdown's fieldData is the country label. It is mapped to a code and upper-cased
        // with the default locale.
        return LocalizedCountries.getInstance().getCodeByCountryName(view_dropdown_country_field.fieldData).uppercase(Locale.getDefault())
    }

    /**
     * Turns the spinner position into a region code by indexing mStatesLiveData. This relies on
     * the spinner having been filled from that list in the same order. It returns "" when the
     * spinner is empty, nothing is selected, or the position is past the list, e.g. position 3
     * with only 3 regions loaded.
     */
    private fun getStateCodeFromSelectedDropdown(): String {
        if (view_dropdown_state_field.spinner.count > 0) {
            val indexSelected = view_dropdown_state_field.spinner.selectedItemPosition
            val statesInfos = mStatesLiveData.value
            if (statesInfos != null && indexSelected != -1 && indexSelected < statesInfos.size) {
                return statesInfos[indexSelected].regionCode!!
            }
        }
        return ""
    }

    /**
     * Returns the first field holding an invalid value
     *
     * @param fieldID : Id of the field to check, or -1 to check all fields
     * @return : View with error, or null if none
     */
    fun getFieldViewWithError(fieldID: Int = -1): View? {

        // Checks run in a fixed order: names, email, company, VAT, phone, address lines, zipcode,
        // city, country, state. With -1 the first failure is returned; a specific id runs only its
        // own check. Keep this order identical in displayFieldError.
        if (fieldID == R.id.view_tv_firstname_field || fieldID == -1) {
            if (!view_tv_firstname_field.isFieldReadyToBeSent) {
                return view_tv_firstname_field
            }
        }
        if (fieldID == R.id.view_tv_lastname_field || fieldID == -1) {
            if (!view_tv_lastname_field.isFieldReadyToBeSent) {
                return view_tv_lastname_field
            }
        }
        if (fieldID == R.id.view_tv_email_field || fieldID == -1) {
            if (!view_tv_email_field.isFieldReadyToBeSent) {
                return view_tv_email_field
            }
        }
        if (fieldID == R.id.view_tv_company_field || fieldID == -1) {
            if (!view_tv_company_field.isFieldReadyToBeSent) {
                return view_tv_company_field
            }
        }
        if (fieldID == R.id.view_tv_vat_number_field || fieldID == -1) {
            // VAT is checked only while visible, which the company watcher allows only when a
            // company is entered.
            if (!view_tv_vat_number_field.isFieldReadyToBeSent && view_tv_vat_number_field.visibility == View.VISIBLE) {
                return view_tv_vat_number_field
            }
        }
        if (fieldID == R.id.view_tv_phonenumber_field || fieldID == -1) {
            if (!view_tv_phonenumber_field.isFieldReadyToBeSent) {
                return view_tv_phonenumber_field
            }
        }
        if (fieldID == R.id.view_tv_address_field || fieldID == -1) {
            if (!view_tv_address_field.isFieldReadyToBeSent) {
                return view_tv_address_field
            }
        }
        if (fieldID == R.id.view_tv_address2_field || fieldID == -1) {
            if (!view_tv_address2_field.isFieldReadyToBeSent) {
                return view_tv_address2_field
            }
        }
        if (fieldID == R.id.view_tv_zipcode_field || fieldID == -1) {
            if (!view_tv_zipcode_field.isFieldReadyToBeSent) {
                return view_tv_zipcode_field
            }
        }
        if (fieldID == R.id.view_tv_city_field || fieldID == -1) {
            if (!view_tv_city_field.isFieldReadyToBeSent) {
                return view_tv_city_field
            }
        }
        if (fieldID == R.id.view_dropdown_country_field || fieldID == -1) {
            // The country passes when its label maps to a non-empty code.
            if (!Utils.isStringValid(getCountryCodeFromSelectedDropdown())) {
                return view_dropdown_country_field
            }
        }
        if (fieldID == R.id.view_dropdown_state_field || fieldID == -1) {
            // The state is required only when regions were loaded; an empty spinner means the
            // country has none to pick.
            if (view_dropdown_state_field.spinner.count > 0) {
                if (!Utils.isStringValid(view_dropdown_state_field.fieldData)) {
                    return view_dropdown_state_field
                }
            }
        }
        return null
    }

    /**
     * Repeats getFieldViewWithError check for check, but animates a message on the first failing
     * field and returns, so at most one field shows an error per call. Names and email get their
     * own messages; every other field uses the generic required message.
     */
    fun displayFieldError(fieldID: Int = -1) {
        if (fieldID == R.id.view_tv_firstname_field || fieldID == -1) {
            if (!view_tv_firstname_field.isFieldReadyToBeSent) {
                view_tv_firstname_field.animateFieldError(Languages.getShopErrorFirstnameRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_lastname_field || fieldID == -1) {
            if (!view_tv_lastname_field.isFieldReadyToBeSent) {
                view_tv_lastname_field.animateFieldError(Languages.getShopErrorLastnameRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_email_field || fieldID == -1) {
            if (!view_tv_email_field.isFieldReadyToBeSent) {
                view_tv_email_field.animateFieldError(Languages.getShopErrorEmailRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_company_field || fieldID == -1) {
            if (!view_tv_company_field.isFieldReadyToBeSent) {
                view_tv_company_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_vat_number_field || fieldID == -1) {
            if (!view_tv_vat_number_field.isFieldReadyToBeSent && view_tv_vat_number_field.visibility == View.VISIBLE) {
                view_tv_vat_number_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_phonenumber_field || fieldID == -1) {
            if (!view_tv_phonenumber_field.isFieldReadyToBeSent) {
                view_tv_phonenumber_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_address_field || fieldID == -1) {
            if (!view_tv_address_field.isFieldReadyToBeSent) {
                view_tv_address_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_address2_field || fieldID == -1) {
            if (!view_tv_address2_field.isFieldReadyToBeSent) {
                view_tv_address2_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_zipcode_field || fieldID == -1) {
            if (!view_tv_zipcode_field.isFieldReadyToBeSent) {
                view_tv_zipcode_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_tv_city_field || fieldID == -1) {
            if (!view_tv_city_field.isFieldReadyToBeSent) {
                view_tv_city_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_dropdown_country_field || fieldID == -1) {
            if (!Utils.isStringValid(getCountryCodeFromSelectedDropdown())) {
                view_dropdown_country_field.animateFieldError(Languages.getShopErrorFieldRequired())
                return
            }
        }
        if (fieldID == R.id.view_dropdown_state_field || fieldID == -1) {
            if (view_dropdown_state_field.spinner.count > 0) {
                if (!Utils.isStringValid(view_dropdown_state_field.fieldData)) {
                    view_dropdown_state_field.animateFieldError(Languages.getShopErrorFieldRequired())
                    return
                }
            }
        }
    }

    // ------------ Geo API Listener
    override fun onRequestResponse(newListOfRegions: List<GBGeoRegion>?) {
        // Sorts a copy by region name, so the spinner lists names alphabetically and the position
        // lookups see the same order. A null answer becomes an empty list, which hides the state
        // dropdown. postValue lets this callback come from any thread.
        if (newListOfRegions != null) {
            val sortedRegions = newListOfRegions.toMutableList()
            Collections.sort(sortedRegions, GBGeoRegion.RegionNameComparator())
            mStatesLiveData.postValue(sortedRegions)
        } else {
            mStatesLiveData.postValue(ArrayList())
        }
    }

    /**
     * Set if the view needs to handle an email field
     *
     * @param hasField : Display or not the email field
     */
    fun setHasEmailField(hasField: Boolean) {
        // Sets the field's required flag and visibility together; a hidden email field is skipped
        // by the focus listener.
        mHasEmailField = hasField
        view_tv_email_field.setIsRequired(hasField)
        view_tv_email_field.visibility = if(mHasEmailField) View.VISIBLE else View.GONE
    }

    /**
     * Sets the signup liveData holding the email
     *
     * @param signupLiveData : livedata of the signup data
     */
    fun setSignupLiveData(signupLiveData: MutableLiveData<CommerceCheckoutSignupData?>){
        // Without this call the email never reaches the signup data.
        mSignupData = signupLiveData
    }

    // -------- Text Watcher Listeners

    /**
     * Called on any character change
     *
     * @return : Textwatcher copying all the field values into the current address and scheduling a server update
     */
    fun onTextWatch() = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) { }
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Raised before the guard check, so programmatic text changes raise it too.
            // updateAddressServer lowers it when it schedules the write.
            mViewModel.changeEditingFormState(true)
            if (!mIsUpdatingContent) {
                // Rereads every field rather than only the changed one, so the address always
                // matches the whole form. Country is stored as an upper-cased code plus its label,
                // and state as a code plus its label.
                mCurrentUserFormData.firstName = view_tv_firstname_field.fieldData
                mCurrentUserFormData.lastName = view_tv_lastname_field.fieldData
                mCurrentUserFormData.company = view_tv_company_field.fieldData
                mCurrentUserFormData.vatNumber = view_tv_vat_number_field.fieldData
                mCurrentUserFormData.phoneNumber = view_tv_phonenumber_field.fieldData
                mCurrentUserFormData.street = view_tv_address_field.fieldData
                mCurrentUserFormData.extra = view_tv_address2_field.fieldData
                mCurrentUserFormData.zipcode = view_tv_zipcode_field.fieldData
                mCurrentUserFormData.city = view_tv_city_field.fieldData
                mCurrentUserFormData.country = getCountryCodeFromSelectedDropdown()
                mCurrentUserFormData.countryLabel = view_dropdown_country_field.fieldData
                mCurrentUserFormData.stateLabel = view_dropdown_state_field.fieldData

                mCurrentUserFormData.state = getStateCodeFromSelectedDropdown()
                mCurrentUserFormData.email = view_tv_email_field.fieldData

                // Goes through the debounce, so a burst of keystrokes produces one write.
                updateAddressServer(true)
            }
        }
    }

    /**
     * We update the state of the state dropdown according to the zipcode (guessing the state)
     *
     * @return : Textwatcher to update the state dropdown
     */
    fun onTextWatchForAutocompletion() = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) { }
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Reads the zipcode on every change and moves the state spinner to the guessed region.
            // If there is no guess, or the guess is not in the loaded list, the selection stays as
            // it is.
            val stateIndexToSelect = getStateIndexByZipcode(view_tv_zipcode_field.editText.text.toString())
            updateStateByIndex(stateIndexToSelect)
        }
    }

    /**
     * Called on any character change on the company field, used to display the vat field depending on the company field fill
     *
     * @return : Textwatcher to toggle the display of the vat field
     */
    fun onCompanyTextWatch() = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) { }
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Display vat field only if company exist
            if(p0!!.isNotEmpty() && view_tv_vat_number_field.visibility != View.VISIBLE){
                TransitionManager.beginDelayedTransition(view_form_container)
                view_tv_vat_number_field.visibility = View.VISIBLE
            }
            else if(p0.isEmpty()) {
                // An emptied company hides the VAT field and clears it, so it no longer counts in
                // validation.
                TransitionManager.beginDelayedTransition(view_form_container)
                view_tv_vat_number_field.visibility = View.GONE
                view_tv_vat_number_field.cleanField()
            }
        }
    }

    /**
     * We observe the state livedata to fill the state dropdown according to the country selected
     *
     * @return : observer to update state dropdown field
     */
    fun onStatesObserve() = Observer<List<GBGeoRegion>?> { newRegions ->
        val spinnerLabels: MutableList<String> = ArrayList<String>()
        val spinnerCodes: MutableList<String> = ArrayList<String>()

        var spinnerStateSelection = -1

        if (newRegions != null) {
            for (geoRegion: GBGeoRegion in newRegions) {
                spinnerLabels.add(geoRegion.regionName)
                spinnerCodes.add(geoRegion.regionCode)
            }

            // The pending code is consumed only when found; otherwise it waits for a later list.
            if(Utils.isStringNonNull(mPendingStateSelection) && spinnerCodes.contains(mPendingStateSelection)) {
                spinnerStateSelection = spinnerCodes.indexOf(mPendingStateSelection)
                mPendingStateSelection = null
            }
        }

        // We override the state selection field according to the zipcode entered by user
        if(view_tv_zipcode_field != null && view_tv_zipcode_field.editText != null && !spinnerLabels.isEmpty()) {
            // getStateIndexByZipcode reads mStatesLiveData's current value, the list just
            // delivered, so the index lines up with spinnerLabels.
            val stateIndex = getStateIndexByZipcode(view_tv_zipcode_field.editText.text.toString())
            if(stateIndex != -1) {
                spinnerStateSelection = stateIndex
            }
        }

        view_dropdown_state_field.refreshSpinnerElements(spinnerLabels, spinnerStateSelection)
        // The dropdown is hidden when the country has no regions, which also exempts it from
        // validation.
        view_dropdown_state_field.visibility = if (spinnerLabels.isEmpty()) View.GONE else View.VISIBLE
        // Refresh the storage to keep values synchronized
        if(spinnerLabels.isEmpty()){
            // With no regions, the stored state is cleared so a previous country's state is not
            // kept. No update is scheduled here.
            mCurrentUserFormData!!.state = ""
        }
    }

    // Returns the index of the state guessed from the zipcode in the loaded states, or -1
    private fun getStateIndexByZipcode(zipcode: String) : Int{
        // The guesser may return null for an unknown country or zipcode, which gives -1. Otherwise
        // the guess is matched case-sensitively against the loaded region codes, and the first
        // match's index is returned.
        val country = getCountryCodeFromSelectedDropdown()
        val stateCode = AddressStateGuesser.getState(country, zipcode)

        stateCode?.let { stateCodeNN ->
            mStatesLiveData.value?.let { availableStates ->
                if(!availableStates.isNullOrEmpty()) {
                    for(i in 0 until availableStates.size){
                        val currentState = availableStates[i]
                        if(currentState.regionCode!!.contentEquals(stateCodeNN)) {
                            return i
                        }
                    }
                }
            }
        }

        return -1
    }

    private fun updateStateByIndex(index: Int){
        // Skips -1 and the index already selected, which avoids redundant setSelection calls on
        // every zipcode keystroke.
        if(index != -1 && view_dropdown_state_field.spinner.selectedItemPosition != index) {
            view_dropdown_state_field.spinner.setSelection(index)
        }
    }
}
