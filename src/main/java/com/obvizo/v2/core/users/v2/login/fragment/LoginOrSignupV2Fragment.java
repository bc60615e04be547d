/*
 * Hosts either the login form or the sign-up form in one shared layout, chosen by a boolean kept
 * in the fragment arguments and in the saved instance state. onCreate restores that flag, and
 * onCreateView then calls initLoginUI or initSignupUI. Each of these styles the same email and
 * password fields and wires the main button. A click validates the fields locally, then hands
 * email and password to the commerce user manager together with the listener taken from the host
 * activity in onAttach, so results reach the activity rather than this fragment. onDetach clears
 * that listener.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class LoginOrSignupV2Fragment extends Fragment {

    private static final String TAG = LoginOrSignupV2Fragment.class.getSimpleName();

    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * The host activity cast to the user listener in onAttach. It stays null if the activity does
     * not implement the interface, and it is reset to null on detach.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    private GBEditText mLoginField;
    private GBEditText mPasswordField;
    private CheckBox mTermsCheckBox;

    /**
     * false selects login mode and true selects sign-up mode; the value is read from the
     * "isSignUp" key.
     */
    private boolean mIsSignUp = false;

    /**
     * No-argument form used by the framework when it re-creates the fragment; the mode is reloaded
     * from the arguments or the saved state in onCreate.
     */
    public LoginOrSignupV2Fragment() {
        // Used by Android when re-creating the fragment after Activity re-creation
        recoverBundle(getArguments());
    }

    /**
     * The mode is written into the arguments under "isSignUp" rather than straight into mIsSignUp,
     * so a fragment re-created through the no-argument constructor gets the same mode back. The
     * field itself is set only when onCreate reads the bundle.
     */
    public LoginOrSignupV2Fragment(boolean isSignup) {
        // Initialize the values here, they will be persisted into the bundle
        // (values will be reloaded after Activity re-creation)

        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("isSignUp", isSignup);
        setArguments(bundle);
    }

    //Lifecycle---------------------------------------------------------------------------------------------------------------------------------------------------------

    protected void recoverBundle(@Nullable Bundle a_Bundle) {

        // Internal objects saved in onSaveInstanceState(Bundle)
        if (a_Bundle != null) {
            // A bundle without the key reads as false, which gives login mode.
            mIsSignUp = a_Bundle.getBoolean("isSignUp");
        }
    }

    /**
     * Reuses the existing arguments so that any keys already in them are kept, or creates an empty
     * bundle; the result is never null.
     */
    @NonNull
    public Bundle createOrGetBundle() {
        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority. After re-creation it holds the value written in
        // onSaveInstanceState; otherwise the arguments set by the constructor supply the mode.
        // Either way the mode is known before onCreateView runs.
        Bundle bundle = (savedInstanceState != null) ? savedInstanceState : getArguments();
        recoverBundle(bundle);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same key the constructor uses, so recoverBundle reads either bundle the same
        // way.
        outState.putBoolean("isSignUp", mIsSignUp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_or_signup_v2_fragment, container, false);

        // Both modes inflate the same layout and differ only in how they fill and wire it.
        if(mIsSignUp) {
            initSignupUI(view);
        } else {
            initLoginUI(view);
        }

        // Asks the window to keep the soft keyboard hidden when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initLoginUI(View a_View) {

        FragmentActivity activity = getActivity();
        // Returns before touching any view if the fragment is not attached, which leaves the
        // fields null and the button without a click handler.
        if (activity == null) {
            return;
        }

        String title = Languages.getShopLogin();

        //Texts
        GBTextView titleTV = (GBTextView) a_View.findViewById(R.id.login_title);

        titleTV.setVisibility(View.VISIBLE);
        titleTV.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

        GBSettingsGradient gbsettingsLoginTitlefontColorgradient = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when it is enabled in settings; otherwise the title keeps
        // only the font styling set above.
        if (gbsettingsLoginTitlefontColorgradient.isEnabled()) {
            titleTV.setGBSettingsGradient(gbsettingsLoginTitlefontColorgradient);
        }

        titleTV.setText(title);

        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();

        //Edit text
        mLoginField = (GBEditText) a_View.findViewById(R.id.login_login_edit);
        mLoginField.setGBSettingsFont(textFont);
        mLoginField.setBackground(LoginV2Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLoginField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mLoginField.setHint(Languages.getShopLoginEmail());

        // When the autofill setting is on, the email field is pre-filled with the last login the
        // user manager recorded as valid.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mLoginField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPasswordField = (GBEditText) a_View.findViewById(R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(textFont);
        mPasswordField.setBackground(LoginV2Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getShopLoginPassword());

        GBButtonIcon loginOrRegisterButton = (GBButtonIcon) a_View.findViewById(R.id.login_login_or_register_button);
        loginOrRegisterButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        loginOrRegisterButton.setText(Languages.getShopConnect());
        loginOrRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View a_View) {

                // The keyboard is hidden and the request sent only after validation passes. A
                // failure shows its own error and leaves the form as it is.
                if (validateLoginFields()) {
                    UiUtils.hideSoftKeyboard(getActivity());

                    String email = mLoginField.getText().toString();
                    String password = mPasswordField.getText().toString();


                    // mInternLoginListener is null here if the host activity does not implement
                    // the listener interface.
                    GBApiCommerceUserManager.instance().doInternLogin(a_View.getContext(), email, password, mInternLoginListener);
                }
            }
        });

        GBButton gbButton = (GBButton) a_View.findViewById(R.id.login_forgot_pass_button);
        gbButton.setVisibility(View.VISIBLE);
        gbButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        // With the background removed and the text set to italic, this button looks like a text
        // link.
        gbButton.setBackground(null);
        gbButton.setText(Languages.getShopForgotPassword());
        gbButton.setTypeface(gbButton.getTypeface(), Typeface.ITALIC);
        gbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user manager's own forgot-password dialog instead of starting a
                // separate screen.
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure: the email is present, the email
     * matches the pattern, then the password is present and at least 8 characters long. For
     * example, an empty email fails the first check with the "email required" message, while a
     * well-formed email with a 7-character password fails the last check and shakes the password
     * field.
     */
    private boolean validateLoginFields() {

        String email = mLoginField.getText().toString();
        String password = mPasswordField.getText().toString();

        if (Utils.isStringValid(email)) {

            // The pattern rejects an email that starts with a dot and requires an ending of 2 to
            // 10 letters after a final dot.
            if (!Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mLoginField.getContext(), Languages.getShopInvalidEmailError(), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (!Utils.isStringValid(password) || password.length() < 8) {
                LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mPasswordField.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();
                return false;
            }

        } else {
            LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mLoginField.getContext(), Languages.getShopErrorEmailRequired(), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Uses the same field setup as login mode, with these differences: the sign-up button style,
     * the register text, and an optional terms checkbox. It has no title gradient, no visibility
     * change on the title and no forgot-password button.
     */
    private void initSignupUI(View a_View) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        //Texts
        GBTextView titleTV = (GBTextView) a_View.findViewById(R.id.login_title);

        titleTV.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        titleTV.setText(Languages.getShopLoginSignup());

        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();

        //Edit text
        mLoginField = (GBEditText) a_View.findViewById(R.id.login_login_edit);
        mLoginField.setGBSettingsFont(textFont);
        mLoginField.setBackground(LoginV2Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLoginField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mLoginField.setHint(Languages.getShopLoginEmail());

        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mLoginField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPasswordField = (GBEditText) a_View.findViewById(R.id.login_password_edit);
        mPasswordField.setGBSettingsFont(textFont);
        mPasswordField.setBackground(LoginV2Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mPasswordField.setHint(Languages.getShopLoginPassword());

        GBButtonIcon loginOrRegisterButton = (GBButtonIcon) a_View.findViewById(R.id.login_login_or_register_button);
        loginOrRegisterButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        loginOrRegisterButton.setText(Languages.getShopLoginRegister());

        // The checkbox is bound only when terms must be accepted; otherwise mTermsCheckBox stays
        // null.
        if (LoginV2Utils.mustAcceptTerms()) {
            addAgreeTermsCheckBox(a_View);
        }

        loginOrRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View a_View) {

                if (validateSignupFields()) {

                    String email = mLoginField.getText().toString();
                    String password = mPasswordField.getText().toString();
                    UiUtils.hideSoftKeyboard(getActivity());

                    // The null check keeps this branch from failing when the checkbox was never
                    // bound. An unchecked box blocks the request and shows a toast instead.
                    if (LoginV2Utils.mustAcceptTerms() && mTermsCheckBox != null &&
                            !mTermsCheckBox.isChecked()) { //If the checkbox is present (because the Terms are available)

                        Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();

                    } else {
                        // As with login, the result goes to the activity's listener and not to
                        // this fragment.
                        GBApiCommerceUserManager.instance().doInternCreate(a_View.getContext(), null, email, password, mInternLoginListener);
                    }
                }
            }
        });
    }

    /**
     * Runs the same ordered checks as validateLoginFields, plus a last rule that the password
     * contains no space. For example, "pass word1" has 10 characters and passes the length check,
     * but it is then rejected because of the space.
     */
    private boolean validateSignupFields() {

        String email = mLoginField.getText().toString();
        String password = mPasswordField.getText().toString();

        if (Utils.isStringValid(email)) {

            if (!Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mLoginField.getContext(), Languages.getShopInvalidEmailError(), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (!Utils.isStringValid(password) || password.length() < 8) {
                LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mPasswordField.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();
                return false;
            } else if (password.contains(" ")) {
                LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                Toast.makeText(mPasswordField.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                return false;
            }

        } else {
            LoginV2Utils.animateFieldError(mLoginField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
            Toast.makeText(mLoginField.getContext(), Languages.getShopErrorEmailRequired(), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void addAgreeTermsCheckBox(View a_View) {

        View termsContainer = a_View.findViewById(R.id.signup_terms_container);
        termsContainer.setVisibility(View.VISIBLE);

        // 25dp converted to pixels for the current screen density and passed to the checkbox
        // drawable builder.
        int margin = UiUtils.convertDpToPixel(25.0F, GBApplication.getAppContext());

        mTermsCheckBox = (CheckBox) a_View.findViewById(R.id.signup_terms_checkbox);

        final int textFontColor = Settings.getGbsettingsLoginTextfontColor();
        final int uncheckedColor = Color.parseColor("#333333");

        // When the text colour is white, the first colour falls back to uncheckedColor, so both
        // colours passed are the same grey; otherwise the configured text colour is passed.
        Drawable checkboxBgDrawable = LoginV2Utils.createCheckboxDrawable(GBApplication.getAppContext(), (textFontColor == Color.WHITE) ? uncheckedColor : textFontColor, uncheckedColor, margin);
        mTermsCheckBox.setButtonDrawable(checkboxBgDrawable);

        TextView termsText = (TextView) a_View.findViewById(R.id.signup_terms_text);
        termsText.setTextColor(textFontColor);
        termsText.setLinkTextColor(textFontColor);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set above lets the link spans in the terms text respond to taps.
        termsText.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);
    }

    //Activity--------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity a_Activity) {
        super.onAttach(a_Activity);

        try {

            // If the activity does not implement the listener interface, the cast throws and the
            // error is only logged. The listener then stays null and is passed as null to the
            // login and sign-up requests.
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) a_Activity;
        }
        catch (ClassCastException e) {

            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach, requests started from this fragment pass a null listener instead of a
        // reference to the detached activity.
        mInternLoginListener = null;
    }
}
