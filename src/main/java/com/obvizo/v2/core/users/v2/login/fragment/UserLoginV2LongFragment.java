/*
 * Builds a long login landing screen whose look comes entirely from Settings values: a background,
 * an optional baseline, a logo or title, login, signup and skip buttons, and a terms text.
 * newInstance stores the navbar flag both in the arguments and in the field, and recoverBundle
 * reads it back from a bundle. The login and signup buttons both open LoginOrSignupV2Activity, and
 * a boolean chooses the mode. Skip marks the user as having skipped and reports success to the
 * listener. The navbar is hidden unless the flag is set, and when it is shown it pushes the skip
 * button down.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class UserLoginV2LongFragment extends UserLoginFragment {

    /**
     * The listener is kept only in the field and is not passed to createBundle. Anything rebuilt
     * from the arguments alone therefore gets the navbar flag back but not the listener.
     */
    public static UserLoginV2LongFragment newInstance(final String sectionId,
                                                      final GBUserApiLoginListener listener,
                                                      final boolean showFragmentNavbar) {
        final UserLoginV2LongFragment fragment = new UserLoginV2LongFragment();
        final Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("showFragmentNavbar", showFragmentNavbar);
        fragment.setArguments(args);
        // Setting the field directly means the flag is ready at once, without first reading the
        // arguments back.
        fragment.mShowFragmentNavbar = showFragmentNavbar;
        fragment.mGBUserApiLoginListener = listener;
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // With a null bundle the current field value is kept. A bundle without the key yields
        // false, so the navbar gets hidden.
        if(bundle != null) {
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into getContentView() with attachToRoot true. Its buttons are
        // then looked up through the view returned by the superclass.
        final View mView = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.login_v2_view_long, getContentView(), true);

        // Buttons
        //Log in
        final GBButtonIcon loginBtn = (GBButtonIcon) mView.findViewById(R.id.login_login_button);
        // Level 1 styling is shared with the signup button, and the skip button uses level 3.
        loginBtn.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        loginBtn.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getShopLogin()).toUpperCase());
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOrSignupV2Activity.startActivity(getActivity(), false);
            }
        });

        //background
        final ImageView bgImageView = (ImageView) mRootView.findViewById(R.id.main_background);
        int bgcolor = Settings.getGbsettingsLoginBackgroundcolor();

        // fall back to white when no color is set
        if (bgcolor == 0) {
            bgcolor = Color.WHITE;
        }
        // The effect image is drawn as the ImageView's content, on top of the gradient or plain
        // colour set as its background.
        bgImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        // UiUtils gets both the gradient settings and bgcolor, so the plain colour is available
        // when the gradient is not used.
        bgImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgcolor));

        //baseline, then logo or title
        final String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
        final String title = Settings.getGbsettingsLoginTitle();
        final String baseline = Settings.getGbsettingsLoginBaseline();

        // The baseline is independent of the logo/title choice below and can appear alongside
        // either one.
        if(Utils.isStringValid(baseline)) {
            final GBTextView baseTv = (GBTextView) mView.findViewById(R.id.login_baseline);
            baseTv.setVisibility(View.VISIBLE);
            baseTv.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
            baseTv.setText(baseline);
        }

        // The logo takes precedence. When both a valid logo URL and a valid title exist, only the
        // logo is shown. The title appears only when the logo URL is not valid.
        if (Utils.isStringValid(logoUrl)) {
            final ImageView logoView = (ImageView) mView.findViewById(R.id.login_logo);
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
        }
        else if (Utils.isStringValid(title)) {
            final GBTextView titleTv = (GBTextView) mView.findViewById(R.id.login_title);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
            final GBSettingsGradient g = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when enabled, otherwise the title keeps the styling
            // from setGBSettingsFont.
            if (g.isEnabled()) {
                titleTv.setGBSettingsGradient(g);
            }
            titleTv.setText(title);
        }

        //skip button
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            final GBButton skipBtn = (GBButton) mView.findViewById(R.id.login_skip_button);
            skipBtn.setVisibility(View.VISIBLE);
            skipBtn.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            skipBtn.setText(Languages.getSkip());
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skipped flag is set before the callback. If no listener is attached, the
                    // flag is still recorded but nothing else happens on tap.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });

            if(mShowFragmentNavbar) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skipBtn.getLayoutParams();
                // The skip button is moved below the visible navbar. For example, a 56 px navbar
                // plus a 16 px padding gives a 72 px top margin.
                lp.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
                skipBtn.setLayoutParams(lp);
            }
        }
        // This runs whether or not the skip button was shown, so the navbar stays only when
        // explicitly requested.
        if(!mShowFragmentNavbar) mNavbar.setVisibility(View.GONE);

        //Sign up
        if (Settings.getGbsettingsLoginSignupenabled()) {
            GBButtonIcon signupBtn = (GBButtonIcon) mView.findViewById(R.id.login_signup_button);
            signupBtn.setVisibility(View.VISIBLE);
            signupBtn.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
            signupBtn.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getShopLoginSignup()).toUpperCase());
            signupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true here versus false from the login button is the only difference between
                    // the two launches.
                    LoginOrSignupV2Activity.startActivity(getActivity(), true);
                }
            });
        }

        //Terms & conditions
        int textColor = Settings.getGbsettingsLoginTextfontColor();
        final TextView tosTextView = (TextView) mView.findViewById(R.id.login_terms_of_service);
        tosTextView.setVisibility(View.VISIBLE);
        tosTextView.setTextColor(textColor);
        // The link colour matches the text colour, so the links are set apart only by their spans,
        // not by colour.
        tosTextView.setLinkTextColor(textColor);
        // Without LinkMovementMethod, the clickable spans in the terms text would not react to
        // taps.
        tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the spans from getLoginSpannableTerms as a spannable buffer.
        tosTextView.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);

        return mView;
    }
}
