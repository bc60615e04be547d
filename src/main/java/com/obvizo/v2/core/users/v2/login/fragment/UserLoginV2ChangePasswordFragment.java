/*
 * Shows a screen where a user sets a new password, using a user id and a jwt value passed in the
 * fragment arguments. onCreate copies both values into fields and clears any current login
 * locally. onCreateView adds the layout under the base class's content view, then initChangePassUI
 * styles it and sets up the save button. A tap on save runs validatePasswords and, only when every
 * check passes, calls doResetPassword with the typed password, the user id and the jwt. On success
 * the hosting activity is closed; on failure a non-blank message is shown in the error banner and
 * the message is always logged.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class UserLoginV2ChangePasswordFragment extends SimpleNavbarFragment {

    private final static String TAG = UserLoginV2ChangePasswordFragment.class.getSimpleName();

    /**
     * Set in initChangePassUI and read by validatePasswords and the save handler; they stay null
     * if no activity was attached when the view was built.
     */
    private GBEditText mPasswordField;
    private GBEditText mConfirmPasswordField;

    /**
     * Copied from the arguments in onCreate and passed unchanged to doResetPassword; both stay
     * null when the fragment has no arguments.
     */
    private String userId;
    private String jwt;

    /**
     * This grey is used as the field border, as the hint text color and as the resting color for
     * animateFieldError.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * The keys "user_id" and "JWT" must match the ones read back in onCreate, or both values
     * arrive as null.
     */
    public static UserLoginV2ChangePasswordFragment newInstance(String userId, String jwt){
        UserLoginV2ChangePasswordFragment fragment = new UserLoginV2ChangePasswordFragment();
        Bundle args = fragment.createBundle(Settings.getProfileSectionId(), -1);
        args.putString("user_id", userId);
        args.putString("JWT", jwt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if(arguments != null) {
            userId = arguments.getString("user_id");
            jwt = arguments.getString("JWT");
        }

        // Any existing session is cleared locally each time the fragment is created, before any
        // reset request is made.
        if(GBApiUserManager.instance().isLoggedIn()) {
            GBApiUserManager.instance().doLocalLogout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is true, so the layout is added under the base content view, and the navbar
        // root returned by super is the view searched by findViewById.
        inflater.inflate(R.layout.login_v2_change_password, getContentView(), true);

        initChangePassUI(view);

        return view;
    }

    private void initChangePassUI(View v) {
        FragmentActivity activity = getActivity();
        // Without an activity the method returns before the fields and the save listener are set,
        // so the button does nothing.
        if (activity == null) {
            return;
        }

        showMenuButton(false);
        ((BannerMessageView) v.findViewById(R.id.view_top_banner)).attachNavbar(mNavbar);

        //background
        final ImageView bgImageView = (ImageView) v.findViewById(R.id.login_background);
        int bgcolor = Settings.getGbsettingsLoginBackgroundcolor();

        // fall back to white when no color is set
        if (bgcolor == 0) {
            bgcolor = Color.WHITE;
        }
        bgImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        bgImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgcolor));

        final String changePassTitle = Languages.getShopChangePassword();
        final GBTextView changePassTv = (GBTextView) v.findViewById(R.id.login_title);
        changePassTv.setVisibility(View.VISIBLE);
        changePassTv.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        final GBSettingsGradient titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The title gradient is applied only when enabled; otherwise only the font settings from
        // setGBSettingsFont apply.
        if (titleGradient.isEnabled()) {
            changePassTv.setGBSettingsGradient(titleGradient);
        }
        changePassTv.setText(changePassTitle);

        final GBSettingsFont font = Settings.getGbsettingsLoginTextfont();

        mPasswordField = (GBEditText) v.findViewById(R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(font);
        mPasswordField.setBackground(LoginV2Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getNewPassword());

        mConfirmPasswordField = (GBEditText) v.findViewById(R.id.login_confirm_password_edit);
        mConfirmPasswordField.setGBSettingsFont(font);
        mConfirmPasswordField.setBackground(LoginV2Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mConfirmPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mConfirmPasswordField.setHint(Languages.getShopConfirmPassword());
        mConfirmPasswordField.setVisibility(View.VISIBLE);

        final GBButtonIcon okBtn = (GBButtonIcon) v.findViewById(R.id.view_btn_change_pass);
        okBtn.styleButtonWithLevel(3, Settings.getGbsettingsLoginPasswordsavebutton());
        okBtn.setText(Languages.getSavePassword());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, validatePasswords has already shown the error, and no
                // request is sent.
                if(validatePasswords()) {
                    String password = mPasswordField.getText().toString();
                    GBApiUserManager.instance().doResetPassword(getContext(), password, userId, jwt, new GBApiUserManager.GBApiUserListener() {
                        @Override
                        public void onRequestSuccess() {
                            // The activity is looked up again when the callback runs, because the
                            // fragment may have been detached by then; if it is null, nothing is
                            // closed.
                            final FragmentActivity currentActivity = getActivity();
                            if (currentActivity != null) {
                                currentActivity.finish();
                            }
                        }

                        @Override
                        public void onRequestFailed(String message) {
                            // Blank or invalid messages are not put in the banner, but every
                            // failure is still logged.
                            if (Utils.isStringValid(message)) {
                                BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, message);
                            }
                            GBLog.e(TAG, "Error reseting password: "+ message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which gets one field animation and one
     * toast: length under 8, then spaces, then a mismatch. For example, "abc defgh" has 9
     * characters, so it passes the length check but fails the space check. "abcdefgh" confirmed as
     * "abcdefgH" fails only the last check.
     */
    private boolean validatePasswords() {
        final String password = mPasswordField.getText().toString();
        final String confirmPassword = mConfirmPasswordField.getText().toString();


        // Length is counted in chars, so "abcdefg" (7) fails, while "abcdefgh" (8) passes this
        // check.
        if (!Utils.isStringValid(password) || password.length() < 8) {
            LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mPasswordField.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.contains(" ")) {
            LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mPasswordField.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isStringValid(confirmPassword) || !confirmPassword.contentEquals(password)) {
            LoginV2Utils.animateFieldError(mConfirmPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mConfirmPasswordField.getContext(), Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
