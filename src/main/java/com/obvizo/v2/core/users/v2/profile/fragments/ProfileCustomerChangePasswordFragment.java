/*
 * Lets the signed-in customer change their password through three password fields and a save
 * button, styled from the section's profile design settings. Tapping save runs local checks in a
 * fixed order and shows the first message that fails. Only input that passes all of them is sent
 * to the server together with the current password. On success a confirmation toast appears and
 * the host activity closes; on failure the server's message is shown and the form stays.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.views.GBAbsField;
import com.obvizo.v2.core.users.v2.profile.views.GBProfileBasicField;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

public class ProfileCustomerChangePasswordFragment extends ProfileCustomerDetailBaseFragment {
    private GBProfileBasicField      mViewCurrentPassword;
    private GBProfileBasicField      mViewNewPassword;
    private GBProfileBasicField      mViewRepeatPassword;

    private GBButtonIcon             mViewBtnSave;

    /**
     * Puts the section id where the base fragment reads it, so the design lookups in onCreateView
     * use that section.
     */
    public static ProfileCustomerChangePasswordFragment newInstance(String sectionId) {
        ProfileCustomerChangePasswordFragment fragment = new ProfileCustomerChangePasswordFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shop_profile_change_password_layout, container, false);

        mViewCurrentPassword = root.findViewById(R.id.profile_current_password_field);
        mViewNewPassword     = root.findViewById(R.id.profile_new_password_field);
        mViewRepeatPassword  = root.findViewById(R.id.profile_repeat_new_password_field);

        mViewBtnSave = root.findViewById(R.id.profile_save_button);

        root.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        GBSettingsFont labelFont = DesignSettings.getGbsettingsSectionsDesignInfosInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        GBSettingsFont fieldFont = DesignSettings.getGbsettingsSectionsDesignInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

        // One parameter set serves all three fields: a transparent background, with the border and
        // the label both taking the label font's colour.
        GBAbsField.UIParams fieldUIParams = new GBAbsField.UIParams();
        fieldUIParams.mFieldBackgroundColor = Color.TRANSPARENT;
        fieldUIParams.mFieldBorderColor = labelFont.getColor();
        fieldUIParams.mFieldTextFont = fieldFont;
        fieldUIParams.mLabelColor = labelFont.getColor();

        mViewCurrentPassword.initField(fieldUIParams, true);
        mViewCurrentPassword.setLabel(Languages.getOldPassword());
        // The password input type masks the typed characters.
        mViewCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mViewNewPassword.initField(fieldUIParams, true);
        mViewNewPassword.setLabel(Languages.getShopNewPassword());
        mViewNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mViewRepeatPassword.initField(fieldUIParams, true);
        mViewRepeatPassword.setLabel(Languages.getShopConfirmPassword());
        mViewRepeatPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        GBSettingsButton bcButtonSettings = DesignSettings.getGbsettingsSectionsDesignInfosSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mViewBtnSave.styleButtonWithLevel(1, bcButtonSettings);
        mViewBtnSave.setText(Languages.getShopProfileInfoSave());
        mViewBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeSavePassword();
            }
        });

        return root;
    }

    /**
     * Each check returns right after its toast, so only one message shows per tap; for example,
     * the new password "ab cd" reports the space rule even though it is also shorter than 8.
     */
    private void executeSavePassword() {
        String currentPassword = mViewCurrentPassword.getEditText().getText().toString();
        String newPassword = mViewNewPassword.getEditText().getText().toString();
        String repeatPassword = mViewRepeatPassword.getEditText().getText().toString();

        //Check if current Password field not empty
        if (!Utils.isStringValid(currentPassword)) {
            Toast.makeText(getContext(), Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if new password fields aren't empty
        if (!(Utils.isStringValid(newPassword)) || !(Utils.isStringValid(repeatPassword))) {
            Toast.makeText(getContext(), Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if new password doesn't contain spaces or colons
        if (newPassword.contains(" ") || newPassword.contains(":")) {
            Toast.makeText(getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if new password is at least 8 characters
        else if (newPassword.length() < 8) {
            Toast.makeText(getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if new password match / repeat passwords fields
        else if (!newPassword.contentEquals(repeatPassword)) {
            Toast.makeText(getContext(), Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if new password is different from current password
        else if (newPassword.contentEquals(currentPassword)) {
            Toast.makeText(getContext(), Languages.getShopPasswordMustBeDifferent(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Call webservice to alter customer password
        GBApiUserManager.instance().doUpdatePassword(getContext(), currentPassword, newPassword, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                // Uses the application context so the toast can still show if the fragment has
                // detached by the time the response arrives; finish is skipped in that case.
                Toast.makeText(GBApplication.getAppContext(), Languages.getShopChangePasswordSuccess(), Toast.LENGTH_SHORT).show();
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onRequestFailed(String errorMessage) {
                Toast.makeText(GBApplication.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
