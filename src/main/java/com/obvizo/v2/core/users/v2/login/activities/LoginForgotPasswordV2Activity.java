/*
 * Shows a forgot-password form with one email field, styled from the login settings, and sends the
 * entered address through the shared user manager. onCreate inflates the layout into the navbar
 * activity's content area and binds the views to fields. initUI then applies fonts, colours, texts
 * and click handlers, so the views must be bound before it runs. Close and Cancel both finish the
 * activity. Send passes the raw field text to doSendForgotPasswordEmail, which closes the screen
 * only when the request reports success.
 */
package com.obvizo.v2.core.users.v2.login.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class LoginForgotPasswordV2Activity extends GBNavbarActivity {

    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    private GBButtonIcon mBtnSend;
    private GBButtonIcon mBtnCancel;
    private GBEditText mEdtEmail;
    private GBTextView mTVSubtitle;
    private GBTextView mTVTitle;
    private GBTextView mTVtos;

    /**
     * Static launcher that builds an explicit intent for this screen from the given context and
     * starts it with no extras.
     */
    public static void startActivity(Context a_Context)
    {
        Intent intent = new Intent(a_Context, LoginForgotPasswordV2Activity.class);
        a_Context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle a_SavedInstanceState)
    {
        super.onCreate(a_SavedInstanceState);

        // Inflated with attach set to true into mContent, the container supplied by the parent
        // navbar activity, so the findViewById calls below find views inside it.
        LayoutInflater.from(getBaseContext()).inflate(R.layout.login_forgot_password_activity, mContent, true);

        ImageView background = (ImageView) findViewById(R.id.view_background);
        mTVTitle = (GBTextView) findViewById(R.id.view_title);
        mTVSubtitle = (GBTextView) findViewById(R.id.view_subtitle);
        mEdtEmail = (GBEditText) findViewById(R.id.login_login_edit);
        mBtnCancel = (GBButtonIcon) findViewById(R.id.view_btn_cancel);
        mBtnSend = (GBButtonIcon) findViewById(R.id.view_btn_send);

        mTVtos = (GBTextView) findViewById(R.id.login_terms_of_service);

        initUI();
    }

    private void initUI()
    {
        GBSettingsFont titleFont = Settings.getGbsettingsLoginTitlefont();
        GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();
        GBSettingsFont buttonFont = Settings.getGbsettingsLoginLoginButtontextfont();
        ImageView background = (ImageView) findViewById(R.id.view_background);

        //Background
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();

        // A stored colour of 0, which is fully transparent black, is treated as unset and replaced
        // by white.
        if(0 == backgroundColor)
            backgroundColor = Color.WHITE;

        // The ImageView draws its image over its background, so the configured effect image sits
        // on top of the gradient or colour set on the next line.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        //Navbar
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(getBaseContext(), mSectionId), new View.OnClickListener() {

            @Override
            public void onClick(View a_V)
            {
                finish();
            }
        });

        //Texts
        mTVTitle.setGBSettingsFont(titleFont);
        mTVTitle.setText(Languages.getShopForgotPassword());

        mTVSubtitle.setGBSettingsFont(textFont);
        mTVSubtitle.setText(Languages.getShopForgotPasswordDescription());

        //Edit text
        mEdtEmail = (GBEditText) findViewById(R.id.login_login_edit);
        mEdtEmail.setGBSettingsFont(textFont);
        // The same light grey is used for the border and the hint text, so an empty field matches
        // its outline.
        mEdtEmail.setBackground(LoginV2Utils.createButtonBackground(getBaseContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mEdtEmail.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mEdtEmail.setHint(Languages.getShopLoginEmail());

        //Cancel button
        mBtnCancel.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordcancelbutton());
        mBtnCancel.setText(Languages.getCancel());
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View a_V)
            {
                finish();
            }
        });

        //Send button
        mBtnSend.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordsavebutton());
        mBtnSend.setText(Languages.getEnvoyer());
        mBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View a_View) {
                // The text is sent as typed; this screen does no trimming or format check before
                // the request.
                String email = mEdtEmail.getText().toString();
                doSendForgotPasswordEmail(email);
            }
        });

        final int textFontColor = Settings.getGbsettingsLoginTextfontColor();
        mTVtos.setVisibility(View.VISIBLE);
        mTVtos.setTextColor(textFontColor);
        mTVtos.setLinkTextColor(textFontColor);
        mTVtos.setMovementMethod(LinkMovementMethod.getInstance());
        // The terms text is a spannable with link spans; the LinkMovementMethod set above is what
        // makes those links respond to taps.
        mTVtos.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean isNavbarCollapsed()
    {
        // Tells the parent navbar activity to keep the navbar expanded on this screen.
        return false;
    }

    private void doSendForgotPasswordEmail(String a_Email)
    {
        // The activity itself is passed as the context. On success the screen closes. The failure
        // callback does nothing, so the form stays open with its text for another try.
        GBApiUserManager.instance().doForgotPassword(this, a_Email, new GBApiUserManager.GBApiUserListener() {

            @Override
            public void onRequestSuccess()
            {
                finish();
            }

            @Override
            public void onRequestFailed(String a_Error)
            {
            }
        });
    }
}
