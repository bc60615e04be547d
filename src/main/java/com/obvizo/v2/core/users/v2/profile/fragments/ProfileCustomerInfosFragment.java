/*
 * Shows and edits the signed-in customer's first name, last name, email, birthday and phone
 * number, styled from the section's COMMERCE_PROFILE design settings. onCreateView binds and
 * configures the five fields, wires the birthday date picker and the password and save buttons,
 * then calls refreshUI to fill the fields from GBAppUser's customer. Saving first runs
 * checkIncorrectField, which stops at the first invalid field and scrolls to it; otherwise
 * doSaveRequest sends the values and apiUserListener finishes the activity on success. The
 * birthday is kept as text in the display format from Settings: setSelectedDate writes it and
 * getDisplayedDate parses it back. A logout observed from onCreate also finishes the host
 * activity.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.Utils.GBDatePickerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.DesignSettings.DesignType;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProfileCustomerInfosFragment extends ProfileCustomerDetailBaseFragment {

    private static final String TAG = ProfileCustomerInfosFragment.class.getSimpleName();


    /**
     * Assigned in onCreateView and used by refreshUI, the click handlers and the date helpers, so
     * none of those may run before the view is created.
     */
    private GBProfileBasicField mFirstnameField, mLastnameField, mEmailField, mBirthdayField, mPhoneNumberField;

    private ObservableScrollView mScrollView;

    /**
     * The section id is stored under the "sectionId" key; mSectionId, which drives every design
     * lookup here, is inherited from ProfileCustomerDetailBaseFragment.
     */
    public static ProfileCustomerInfosFragment newInstance(String sectionID) {
        ProfileCustomerInfosFragment fragment = new ProfileCustomerInfosFragment();

        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionID);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observe user so we can finish the activity when a logout is done
        GBApiUserManager.instance().getUserStateLiveData().observe(this, new Observer<GBApiUserManager.UserState>() {
            @Override
            public void onChanged(GBApiUserManager.UserState userState) {
                if (userState == GBApiUserManager.UserState.LOGGEDOUT) {
                    // Finish activity if user is not loggedin anymore
                    if (!getActivity().isFinishing()) getActivity().finish();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_profile_infos_fragment, container, false);

        // The list background colour is combined with its separate opacity setting by
        // UiUtils.addOpacity.
        view.setBackgroundColor(UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundcolor(mSectionId, DesignType.COMMERCE_PROFILE),
                DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundopacity(mSectionId, DesignType.COMMERCE_PROFILE)));

        mFirstnameField = (GBProfileBasicField) view.findViewById(R.id.profile_infos_firstname_field);
        mLastnameField = (GBProfileBasicField) view.findViewById(R.id.profile_infos_lastname_field);
        mEmailField = (GBProfileBasicField) view.findViewById(R.id.profile_infos_email_field);
        mBirthdayField = (GBProfileBasicField) view.findViewById(R.id.profile_infos_birthday_field);
        mPhoneNumberField = (GBProfileBasicField) view.findViewById(R.id.profile_infos_phone_field);
        mScrollView = view.findViewById(R.id.profile_infos_scrollview);

        // UIParams
        GBSettingsFont infosFont = DesignSettings.getGbsettingsSectionsDesignInfosInfosfont(mSectionId, DesignType.COMMERCE_PROFILE);
        GBSettingsFont textFont = DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignType.COMMERCE_PROFILE);
        // One UIParams is shared by all five fields: transparent background, border and label in
        // the infos font colour, and field text in the text font.
        GBAbsField.UIParams params = new GBAbsField.UIParams();
        params.mFieldBackgroundColor = Color.TRANSPARENT;
        params.mFieldBorderColor = infosFont.getColor();
        params.mFieldTextFont = textFont;
        params.mLabelColor = infosFont.getColor();

        // Add birthday icon on the right
        addBirthdayIcon();

        // Firstname field
        mFirstnameField.initField(params, true);
        mFirstnameField.setLabel(Languages.getShopFirstName());
        mFirstnameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // Lastname field
        mLastnameField.initField(params, true);
        mLastnameField.setLabel(Languages.getShopLastName());
        mLastnameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // Email field
        mEmailField.initField(params, true);
        mEmailField.setLabel(Languages.getEmail());
        mEmailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Birthday field
        mBirthdayField.initField(params, false);
        mBirthdayField.setLabel(Languages.getShopBirthday());

        // Phone number field
        mPhoneNumberField.initField(params, true);
        mPhoneNumberField.setLabel(Languages.getShopPhoneNumber());
        mPhoneNumberField.setInputType(InputType.TYPE_CLASS_PHONE);

        // Birthday picker
        mBirthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown, or on today when the field is
                // empty or its text cannot be parsed; the chosen date is written back through
                // setSelectedDate.
                final GBDatePickerFragment datePicker = new GBDatePickerFragment(new GBDatePickerFragment.OnDateListener() {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        ProfileCustomerInfosFragment.this.setSelectedDate(calendar);
                    }
                }, getDisplayedDate());
                // The upper bound is the current moment, so a birthday in the future cannot be
                // picked.
                datePicker.setMaxCalendar(Calendar.getInstance());
                datePicker.show(ProfileCustomerInfosFragment.this.getChildFragmentManager(), "datePicker");
            }
        });

        // Password group
        GBTextView passView = ((GBTextView) view.findViewById(R.id.profile_infos_password_textview));
        passView.setGBSettingsFont(textFont);
        passView.setText(Languages.getShopLoginPassword());

        GBButtonIcon button = ((GBButtonIcon) view.findViewById(R.id.profile_infos_password_button));
        button.setText(Languages.getShopChangePassword());
        button.styleButtonWithLevel(3, DesignSettings.getGbsettingsSectionsDesignInfosPasswordbutton(mSectionId, DesignType.COMMERCE_PROFILE));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActionScreenActivity.startActivity(getActivity(),
                        ProfileActionScreenActivity.ProfileActionScreenType.CHANGE_PASSWORD, mSectionId);
            }
        });

        // Save button
        button = ((GBButtonIcon) view.findViewById(R.id.profile_infos_save_button));
        button.setText(Languages.getShopProfileInfoSave());
        button.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignInfosSavebutton(mSectionId, DesignType.COMMERCE_PROFILE));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkIncorrectField has already animated the error message on the failing field;
                // here it only takes focus and is scrolled into view.
                View incorrectField = checkIncorrectField();
                if (incorrectField != null) {
                    incorrectField.requestFocus();
                    showIncorrectField(incorrectField);
                } else {
                    doSaveRequest();
                }
            }
        });

        // Clip padding
        mScrollView.setClipToPadding(false);
        mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
                mScrollView.getPaddingRight(), mScrollView.getPaddingBottom());

        // Navbar scroll helper
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            builder.setAnimThreshold(0);
            builder.setScrollView(mScrollView);
            builder.build();
        }

        // Runs last so the text is set on fields that are already initialised and labelled.
        refreshUI();

        return view;
    }

    /**
     * Builds a date icon sized to the small button icon dimensions, tinted with the text font
     * colour, and puts it at the right end of the birthday EditText; setBounds is needed because
     * setCompoundDrawables uses the drawable's bounds as they are.
     */
    private void addBirthdayIcon() {
        Resources res = getResources();
        int w = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_w);
        int h = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        Drawable icon = DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_infos_date_icon);
        icon = UiUtils.createColoredDrawable(icon, DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignType.COMMERCE_PROFILE).getColor());
        icon.setBounds(0, 0, w, h);

        mBirthdayField.getEditText().setCompoundDrawables(null, null, icon, null);
    }


    /**
     * Reads the customer fresh on each call. The birthday is formatted with the same display
     * pattern that getDisplayedDate parses, and any value Utils.isStringNonNull rejects is passed
     * to the field as null.
     */
    private void refreshUI() {
        // Get customer data
        GBCustomer customer = GBAppUser.instance().getCustomer();

        // Set birthday
        mBirthdayField.setText(customer.getFormattedBday(getDisplayDateFormat()));

        mFirstnameField.setText(Utils.isStringNonNull(customer.getFirstName()) ? customer.getFirstName() : null);
        mLastnameField.setText(Utils.isStringNonNull(customer.getLastName()) ? customer.getLastName() : null);
        mEmailField.setText(Utils.isStringNonNull(customer.getEmail()) ? customer.getEmail() : null);
        mPhoneNumberField.setText(Utils.isStringNonNull(customer.getPhone()) ? customer.getPhone() : null);
    }


    /**
     * Update user request callback
     */
    private GBApiUserManager.GBApiUserListener apiUserListener = new GBApiUserManager.GBApiUserListener() {
        @Override
        public void onRequestSuccess() {
            if (getActivity() != null) {
                Toast.makeText(getContext(), Languages.getProfileInfosUpdated(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }

        @Override
        public void onRequestFailed(String errorMessage) {
            if (getActivity() != null) {
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Save profile in remote server
     */
    private void doSaveRequest() {
        // The request takes the activity as its first argument, so nothing is sent once the
        // fragment is detached.
        if (getActivity() == null) return;

        // Names are sent as typed while email and phone are trimmed. The birthday is sent as the
        // Calendar from getDisplayedDate when the field has text, otherwise null; text that fails
        // to parse yields today's date.
        GBApiCommerceUserManager.instance().doUpdateUserInfos(getActivity(), apiUserListener,
                mFirstnameField.getFieldData(), mLastnameField.getFieldData(), mEmailField.getFieldData().trim(),
                mPhoneNumberField.getFieldData().trim(), Utils.isStringValid(mBirthdayField.getFieldData()) ? getDisplayedDate() : null);
    }

    /**
     * Check if all fields are corrects
     * @return  NULL if all field are correct or the view incorrected
     */
    private View checkIncorrectField() {
        // Checks run in a fixed order: first name, last name, email present, email format, phone.
        // Only the first failure is animated and returned, and the birthday is never checked, so
        // it may stay empty.
        if (!Utils.isStringValid(mFirstnameField.getFieldData())) {
            mFirstnameField.animateFieldError(Languages.getShopErrorFirstnameRequired());
            return mFirstnameField;
        }
        if (!Utils.isStringValid(mLastnameField.getFieldData())) {
            mLastnameField.animateFieldError(Languages.getShopErrorLastnameRequired());
            return mLastnameField;
        }
        if (!Utils.isStringValid(mEmailField.getFieldData())) {
            mEmailField.animateFieldError(Languages.getShopErrorEmailRequired());
            return mEmailField;
        }
        // Tests the trimmed email, the same value doSaveRequest sends, against a pattern that
        // forbids a leading dot and needs an @ followed by a domain ending in a dot and 2 to 10
        // letters.
        if (!Utils.isRegexValid(mEmailField.getFieldData().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
            mEmailField.animateFieldError(Languages.getShopInvalidEmailError());
            return mEmailField;
        }
        if (!Utils.isStringValid(mPhoneNumberField.getFieldData())) {
            mPhoneNumberField.animateFieldError(Languages.getShopErrorFieldRequired());
            return mPhoneNumberField;
        }

        return null;
    }

    /**
     * Called from fragment when a birthday is selected in dialog picker
     *
     * @param calendar  Selected date
     */
    private void setSelectedDate(Calendar calendar) {
        // Uses the same pattern and default locale as getDisplayedDate, so a date written here
        // parses back to the same day.
        mBirthdayField.setText(new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault()).format(calendar.getTime()));
    }

    /**
     * @return  The current displayed date
     */
    private Calendar getDisplayedDate() {
        // Starts from a Calendar set to now; a valid field text replaces that with the parsed
        // date, while a parse failure is logged and leaves now in place.
        String inputDate = mBirthdayField.getFieldData();
        Calendar cal = Calendar.getInstance();
        if (Utils.isStringValid(inputDate)) {
            try {
                Date date = (new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault())).parse(inputDate);
                cal.setTime(date);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to parse displayed birthday", e);
            }
        }

        return cal;
    }

    /**
     * @return  date display format from localisation (txt2)
     */
    private String getDisplayDateFormat() {
        // This one pattern is used for formatting in refreshUI and setSelectedDate and for parsing
        // in getDisplayedDate, so all three stay in step.
        return Settings.getGbsettingsDatelocalisationFormattxt2();
    }

    private void showIncorrectField(View v) {
        // Scrolls vertically to the view's top edge as given by getTop(), which is measured in its
        // parent's coordinates.
        mScrollView.smoothScrollTo(0, v.getTop());
    }
}
