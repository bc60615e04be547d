/*
 * A screen for entering a new customer address. It checks the fields one by one and sends them to
 * the commerce user API. Styling comes from a serializable UIParams, which is either passed in the
 * arguments or built from the section's design settings. Choosing a country requests that
 * country's regions; the reply is sorted and posted into a LiveData, and an observer rebuilds the
 * state dropdown from it, preselecting a region guessed from the zip code. Typing a zip code moves
 * the state selection too, and a successful save finishes the host activity.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutCustomerActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion;
import com.obvizo.v2.core.commerce.data.requests.GeoAPIManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AddressStateGuesser;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileDropdown;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The fragment passes itself as the listener to GeoAPIManager for region lists and to the
 * add-address call, so the request callbacks below all arrive on this instance.
 */
public class ProfileCustomerAddAddressFragment extends ProfileCustomerDetailBaseFragment implements GeoAPIManager.GeoAPIManagerListener, GBApiUserManager.GBApiUserListener {

    /**
     * The two-argument factory sets this directly; otherwise onCreate restores it from the
     * arguments or generates it. onCreateView reads it without a null check, so onCreate must have
     * run first.
     */
    private UIParams mUIParams;

    private GBProfileBasicField mFirstnameField;
    private GBProfileBasicField mLastnameField;
    private GBProfileBasicField mCompanyField;
    private GBProfileBasicField mVatnumberField;
    private GBProfileBasicField mAddressField;
    private GBProfileBasicField mAddress2Field;
    private GBProfileBasicField mZipcodeField;
    private GBProfileBasicField mCityField;
    private GBProfileDropdown mCountryField;
    private GBProfileDropdown mStateField;

    private ScrollView mScrollView;

    /**
     * Holds the sorted regions of the selected country. Position i here matches position i in the
     * state spinner, which getStateCodeFromSelectedDropdown and getStateIndexByZipcode rely on. An
     * empty list means the country has no regions and the state field is hidden.
     */
    private MutableLiveData<List<GBGeoRegion>> mStatesLiveData = new MutableLiveData<>();

    /**
     * Only the section id goes into the arguments, so onCreate falls back to default UIParams
     * built from that section's design settings.
     */
    public static ProfileCustomerAddAddressFragment newInstance(String sectionId) {

        ProfileCustomerAddAddressFragment fragment = new ProfileCustomerAddAddressFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The UIParams are stored both as a serializable argument, so they survive recreation, and on
     * the field for immediate use.
     */
    public static ProfileCustomerAddAddressFragment newInstance(String sectionId, UIParams uiParams) {

        ProfileCustomerAddAddressFragment fragment = new ProfileCustomerAddAddressFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        args.putSerializable("ui_params", uiParams);
        fragment.setArguments(args);
        fragment.mUIParams = uiParams;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // generateDefaultUIParams reads mSectionId below, so the bundle must be recovered before
        // that lookup.
        recoverBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        // The field is already set when the two-argument factory was used. After recreation the
        // field is null and the serialized copy is read back from the arguments.
        if (getArguments() != null && mUIParams == null) {
            mUIParams = (UIParams) getArguments().getSerializable("ui_params");
        }

        // Fall back to the default design when no UIParams were given
        if (mUIParams == null) {
            generateDefaultUIParams();
        }

    }

    /**
     * All values come from the section's commerce profile design. Field borders and labels share
     * the label font's colour, and field backgrounds are transparent.
     */
    private void generateDefaultUIParams() {

        mUIParams = new UIParams();

        //Page
        mUIParams.backgroundColor       = DesignSettings.getGbsettingsSectionsDesignAddressListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.crossButtonColor      = DesignSettings.getGbsettingsSectionsDesignAddressPagetitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE).getColor();
        mUIParams.pageTitleFont         = DesignSettings.getGbsettingsSectionsDesignAddressPagetitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

        //Add/Save Adress
        mUIParams.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignAddressSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

        //Fields
        final GBSettingsFont labelFont = DesignSettings.getGbsettingsSectionsDesignAddressInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        final GBSettingsFont textFont = DesignSettings.getGbsettingsSectionsDesignAddressTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

        mUIParams.fieldBackgroundColor  = Color.TRANSPARENT;
        mUIParams.fieldBoderColor       = labelFont.getColor();
        mUIParams.fieldTextFont         = textFont;
        mUIParams.fieldLabelColor       = labelFont.getColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.shop_profile_add_address_fragment, container, false);

        v.setBackgroundColor(mUIParams.backgroundColor);

        // In the checkout activity the top padding grows by this section's navbar height, so the
        // form starts below the navbar.
        if (getActivity() != null && getActivity() instanceof CommerceCheckoutCustomerActivity) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), v.getPaddingRight(), v.getPaddingBottom());
        }

        // SAVE BUTTON
        final GBButtonIcon saveButton = v.findViewById(R.id.profile_add_address_save_button);
        saveButton.styleButtonWithLevel(1, mUIParams.saveButtonSettings);
        saveButton.setText(Languages.getShopProfileAddressSave());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // We check if there is a invalid field before sending
                final View invalidField = getInvalidField();
                if (invalidField == null) {

                    if (getActivity() != null) {
                        UiUtils.hideSoftKeyboard(getActivity());
                    }

                    // We show an error if not connected to Internet
                    if (!GBNetworkManager.isNetworkAvailable()) {
                        // The banner id matches the one given to the top banner view below, so the
                        // error appears in this screen's banner for two seconds.
                        BannerMessageManager.BannerMessageData data = new BannerMessageManager.BannerMessageData(Languages.getNoConnectionError());
                        data.setType(BannerMessageManager.InfoBannerType.ERROR);
                        data.setTimeout(2000L);
                        BannerMessageManager.getInstance().displayMessage("addAddress", data);
                        return;
                    }

                    addAddress();

                } else {
                    showIncorrectField(invalidField);
                }
            }
        });

        // The fields must be found before initUI styles them and before the observer is
        // registered, because the observer writes into mStateField.
        inflateViews(v);

        initUI();

        // The activity is the lifecycle owner here. Lists posted from onRequestResponse reach the
        // state dropdown on the main thread.
        mStatesLiveData.observe(getActivity(), mStatesObserver);

        ((BannerMessageView)v.findViewById(R.id.view_top_banner)).setBannerId("addAddress");

        return v;
    }

    private void inflateViews(View v) {

        //ScrollView for auto-scrolling on error
        mScrollView = v.findViewById(R.id.profile_add_address_scrollview);

        // FIELDS
        mFirstnameField = v.findViewById(R.id.profile_add_address_firstname_field);
        // Focus goes to the first name field, and the window asks for the soft keyboard to be
        // shown on entry.
        mFirstnameField.getEditText().requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mLastnameField = v.findViewById(R.id.profile_add_address_lastname_field);
        mCompanyField = v.findViewById(R.id.profile_add_address_company_field);
        mVatnumberField = v.findViewById(R.id.profile_add_address_vat_number_field);
        mAddressField = v.findViewById(R.id.profile_add_address_address_field);
        mAddress2Field = v.findViewById(R.id.profile_add_address_address2_field);
        mZipcodeField = v.findViewById(R.id.profile_add_address_zipcode_field);
        mCityField = v.findViewById(R.id.profile_add_address_city_field);
        mCountryField = v.findViewById(R.id.profile_add_address_country_field);
        mStateField = v.findViewById(R.id.profile_add_address_state_field);
    }

    private void initUI() {

        GBAbsField.UIParams fieldParams = new GBAbsField.UIParams();
        fieldParams.mFieldBackgroundColor           = mUIParams.fieldBackgroundColor;
        fieldParams.mFieldBorderColor               = mUIParams.fieldBoderColor;
        fieldParams.mFieldTextFont                  = mUIParams.fieldTextFont;
        fieldParams.mLabelColor                     = mUIParams.fieldLabelColor;

        //LASTNAME FIELD
        mLastnameField.initField(fieldParams, true);
        mLastnameField.setLabel(Languages.getShopLastName());
        mLastnameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //FIRSTNAME FIELD
        mFirstnameField.initField(fieldParams, true);
        mFirstnameField.setLabel(Languages.getShopFirstName());
        mFirstnameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //COMPANY FIELD
        mCompanyField.initField(fieldParams, false);
        mCompanyField.setLabel(Languages.getShopCompany());
        mCompanyField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The VAT field is shown only while the company field has text. Emptying the company hides
        // the VAT field and clears it, so a hidden field keeps no old value. The visibility check
        // stops the transition from restarting on every keystroke.
        mCompanyField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && mVatnumberField.getVisibility() != View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(mScrollView);
                    mVatnumberField.setVisibility(View.VISIBLE);

                } else if (s.length() == 0) {
                    TransitionManager.beginDelayedTransition(mScrollView);
                    mVatnumberField.setVisibility(View.GONE);
                    mVatnumberField.cleanField();
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });

        //VATNUMBER FIELD
        mVatnumberField.initField(fieldParams, false);
        mVatnumberField.setLabel(Languages.getShopVatNumber());
        // VAT input is capped at 50 characters.
        mVatnumberField.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        mVatnumberField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //ADDRESS
        mAddressField.initField(fieldParams, true);
        mAddressField.setLabel(Languages.getAddress());
        mAddressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //ADDRESS 2
        mAddress2Field.initField(fieldParams, false);
        mAddress2Field.setLabel(Languages.getAddressLine2());
        mAddress2Field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //ZIPCODE FIELD
        mZipcodeField.initField(fieldParams, true);
        mZipcodeField.setLabel(Languages.getPostalOrZipCode());
        mZipcodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Each change guesses the region again from the zip code. An unknown or unmatched code
        // gives INVALID_POSITION and leaves the current selection unchanged.
        mZipcodeField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                int stateIndex = getStateIndexByZipcode(sequence.toString());
                updateStateByIndex(stateIndex);
            }
            @Override public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable sequence) {}
        });

        //CITY FIELD
        mCityField.initField(fieldParams, true);
        mCityField.setLabel(Languages.getCity());
        mCityField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //COUNTRY FIELD
        mCountryField.initField(fieldParams, true);
        mCountryField.setLabel(Languages.getCountry());

        // The default country is set here; the selection listener below is what requests that
        // country's regions.
        generateCountriesElements();

        mCountryField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Regions for the newly selected country arrive later through onRequestResponse
                // and replace the state list.
                requestStatesForSelectedDropdown();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //STATE FIELD
        mStateField.initField(fieldParams, true);
        mStateField.setLabel(Languages.getStateOrRegion());

        // This runs last, so the names are written into fields that are already set up.
        autoFillFields();
    }

    /**
     * Only for a logged-in user, and only for values that are valid strings, the stored customer's
     * first and last names are prefilled. Every other field starts empty.
     */
    private void autoFillFields() {
        if (GBApiUserManager.instance().isLoggedIn()) {

            final GBCustomer customer = GBAppUser.instance().getCustomer();

            if (Utils.isStringValid(customer.getFirstName())) {
                mFirstnameField.setText(customer.getFirstName());
            }

            if (Utils.isStringValid(customer.getLastName())) {
                mLastnameField.setText(customer.getLastName());
            }
        }
    }

    private void generateCountriesElements() {

        final List<String> countries = LocalizedCountries.getInstance().getCountryNamesSorted();

        // indexOf gives -1 when the locale's country name is not in the list, and that -1 is kept
        // if the shop has no matching country.
        int countryDefaultSelection = countries.indexOf(Locale.getDefault().getDisplayCountry(Locale.getDefault())); //Fallback to locale
        final GBCommerceBaseInfos info = CommerceRepository.getInstance().getCommerceInfos().getValue();

        // The shop's own country overrides the locale. Each listed name is mapped to its code and
        // compared with the shop address code, and the first match's position wins.
        if (info != null && info.commerce_address.country != null) {
            for (int i = 0; i < countries.size(); i++) {
                final String countryName = countries.get(i);
                final String countryCode = LocalizedCountries.getInstance().getCodeByCountryName(countryName);
                if (info.commerce_address.country.contentEquals(countryCode)) {
                    countryDefaultSelection = i;
                    break;
                }
            }
        }

        mCountryField.refreshSpinnerElements(countries, countryDefaultSelection);
    }

    private String getCountryCodeFromSelectedDropdown() {
        // The shown name is mapped back to its code and upper-cased. This same form is used for
        // the geo request, the zip guess and the saved address.
        return LocalizedCountries.getInstance().getCodeByCountryName(mCountryField.getFieldData()).toUpperCase();
    }

    /**
     * The code is read from the LiveData list at the spinner's position rather than from the shown
     * name. An empty string is returned when no regions are listed or the position falls outside
     * the list, for example position 3 in a 3-item list.
     */
    private String getStateCodeFromSelectedDropdown() {
        if (mStateField.getSpinner().getCount() > 0) {
            final int selectedItemIndex = mStateField.getSpinner().getSelectedItemPosition();
            final List<GBGeoRegion> regionsList = mStatesLiveData.getValue();
            if (regionsList != null && selectedItemIndex != AdapterView.INVALID_POSITION && selectedItemIndex < regionsList.size()) {
                return regionsList.get(selectedItemIndex).getRegionCode();
            }
        }
        return "";
    }

    /**
     * Send list of params to server
     */
    private void addAddress() {
        // Nothing is sent once the fragment is detached. The result comes back to this fragment
        // through onRequestSuccess or onRequestFailed.
        if (getActivity() != null) {
            GBApiCommerceUserManager.instance().doAddAddress(getActivity(),
                    this,
                    mFirstnameField.getFieldData(),
                    mLastnameField.getFieldData(),
                    mCompanyField.getFieldData(),
                    mVatnumberField.getFieldData(),
                    mAddressField.getFieldData(),
                    mAddress2Field.getFieldData(),
                    mZipcodeField.getFieldData(),
                    mCityField.getFieldData(),
                    getCountryCodeFromSelectedDropdown(),
                    getStateCodeFromSelectedDropdown());
        }
    }

    /**
     * Fields are checked in screen order and the first failure is returned, so only one error
     * animation plays per tap. The VAT field counts only while it is visible. The region rule
     * applies only when the region dropdown has entries and its shown value is not a valid string.
     * The method returns null when everything passes.
     */
    private View getInvalidField() {
        View errorField = null;

        if (!mFirstnameField.isFieldReadyToBeSent()) {
            mFirstnameField.animateFieldError(Languages.getShopErrorFirstnameRequired());
            errorField = mFirstnameField;

        } else if (!mLastnameField.isFieldReadyToBeSent()) {
            mLastnameField.animateFieldError(Languages.getShopErrorLastnameRequired());
            errorField = mLastnameField;

        } else if (!mCompanyField.isFieldReadyToBeSent()) {
            mCompanyField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mCompanyField;

        } else if (mVatnumberField.getVisibility() == View.VISIBLE && !mVatnumberField.isFieldReadyToBeSent()) {
            mVatnumberField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mVatnumberField;

        } else if (!mAddressField.isFieldReadyToBeSent()) {
            mAddressField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mAddressField;

        } else if (!mAddress2Field.isFieldReadyToBeSent()) {
            mAddress2Field.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mAddress2Field;

        } else if (!mZipcodeField.isFieldReadyToBeSent()) {
            mZipcodeField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mZipcodeField;

        } else if (!mCityField.isFieldReadyToBeSent()) {
            mCityField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mCityField;

        } else if (!Utils.isStringValid(getCountryCodeFromSelectedDropdown())) {
            mCountryField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mCountryField;

        } else if (mStateField.getSpinner().getCount() > 0 && !Utils.isStringValid(mStateField.getFieldData())) {
            mCountryField.animateFieldError(Languages.getShopErrorFieldRequired());
            errorField = mCountryField;
        }

        return errorField;
    }

    private void requestStatesForSelectedDropdown() {
        // The request uses the currently selected country's code, and its reply arrives in
        // onRequestResponse.
        GeoAPIManager.instance().getStates(this, getCountryCodeFromSelectedDropdown());
    }

    @Override
    public void onRequestResponse(List<GBGeoRegion> list) {
        if (list != null) {
            final List<GBGeoRegion> listCopy = new ArrayList<>(list);
            Collections.sort(listCopy, new GBGeoRegion.RegionNameComparator());
            mStatesLiveData.postValue(listCopy);
        } else {
            mStatesLiveData.postValue(new ArrayList<GBGeoRegion>());
        }
    }

    /**
     * The state spinner is rebuilt from region names in LiveData order, and the field is hidden
     * when there are none. Example: with regions sorted A, B, C and a zip guess returning B's
     * code, position 1 is selected; with no match, position 0 is selected.
     */
    private Observer<List<GBGeoRegion>> mStatesObserver = new Observer<List<GBGeoRegion>>() {
        @Override
        public void onChanged(List<GBGeoRegion> gbGeoRegions) {
            final List<String> regionNameList = new ArrayList<>();
            if (gbGeoRegions != null) {
                for (final GBGeoRegion region : gbGeoRegions) {
                    regionNameList.add(region.getRegionName());
                }
            }
            int selectedItem = 0;
            if (mZipcodeField != null && mZipcodeField.getEditText() != null && !regionNameList.isEmpty()) {
                selectedItem = getStateIndexByZipcode(mZipcodeField.getEditText().getText().toString());
                if (selectedItem == AdapterView.INVALID_POSITION) {
                    selectedItem = 0;
                }
            }
            mStateField.refreshSpinnerElements(regionNameList, selectedItem);
            mStateField.setVisibility(regionNameList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public void onRequestSuccess() {
        if (getActivity() != null) {

            // Send the id of the customer's default address back to the caller
            if (getActivity() instanceof CommerceCheckoutCustomerActivity) {
                Intent i = new Intent();
                i.putExtra("ADDRESS_ID", GBAppUser.instance().getCustomer().getDefaultAddress());
                i.putExtra("IS_SHIPPING", getActivity().getIntent().getBooleanExtra("is_shipping", true));
                getActivity().setResult(Activity.RESULT_OK, i);
            }

            // Close the activity
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed(String errorMessage) {

        // The server's message is shown as a short toast, and the form stays open for another try.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * The scroll view moves so the field's top edge is at the top of the view, then the field
     * takes focus so the user can correct it.
     */
    private void showIncorrectField(View incorrectField) {
        mScrollView.smoothScrollTo(0, incorrectField.getTop());
        incorrectField.requestFocus();
    }

    /**
     * AddressStateGuesser turns the country code and zip code into a region code or null. That
     * code is then searched in the loaded list, so a guess made before the regions load, or one
     * naming an unlisted region, gives INVALID_POSITION (-1).
     */
    private int getStateIndexByZipcode(String zipcode) {
        final String stateCode = AddressStateGuesser.getState(getCountryCodeFromSelectedDropdown(), zipcode);
        if (stateCode != null) {
            // Search the index of the guessed State in the list shown in the UI
            final List<GBGeoRegion> list = mStatesLiveData.getValue();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getRegionCode().contentEquals(stateCode)) {
                        return i;
                    }
                }
            }
        }

        // -1 here means no state was found
        return AdapterView.INVALID_POSITION;
    }

    private void updateStateByIndex(int index) {
        // -1 is ignored, and setSelection is skipped when the index is already selected, which
        // avoids a redundant call on every keystroke.
        if (index != AdapterView.INVALID_POSITION && mStateField.getSpinner().getSelectedItemPosition() != index) {
            mStateField.getSpinner().setSelection(index);
        }
    }

    /**
     * UI Parameters
     * You can use this class to pass you style parameters when constructing the fragment
     */
    public static class UIParams implements Serializable {

        //Page

        public int backgroundColor;
        public int crossButtonColor;
        public GBSettingsFont pageTitleFont;

        //Save button
        public GBSettingsButton saveButtonSettings;

        //Fields
        public int fieldBackgroundColor;
        /**
         * Copied into the field style's border colour in initUI; by default it is the label font
         * colour.
         */
        public int fieldBoderColor;
        public GBSettingsFont fieldTextFont;
        /**
         * Copied into the field style's label colour in initUI.
         */
        public int fieldLabelColor;

    }
}
