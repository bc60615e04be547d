/*
 * Builds an email and password login screen on top of the base login fragment. onCreateView adds a
 * social layout into the parent's content view, then styles every part of it from Settings and
 * Languages: background, logo or title, fields, forgot-password link, sign-up, terms and an
 * optional skip button. The connect button runs validateLoginFields and, only when that passes,
 * hands the field text to the inherited doLogin. The navbar flag is kept in the arguments bundle
 * so recoverBundle can restore it. The listener given to newInstance goes into the inherited field
 * that the skip button calls.
 */
package com.obvizo.v2.core.users.v2.login.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class UserLoginV2SocialFragment extends UserLoginFragment {

   private GBEditText mLoginField;
   private GBEditText mPasswordField;
   
   
   /**
    * The navbar flag is written both into the arguments and straight into the field, so it holds
    * before recoverBundle runs and after the fragment is re-created. The listener is kept only in
    * the field, and the skip handler checks it for null before use.
    */
   public static UserLoginV2SocialFragment newInstance(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar){
	  UserLoginV2SocialFragment userLoginSocialFragment = new UserLoginV2SocialFragment();
	  Bundle b = userLoginSocialFragment.createBundle(sectionId, -1);
	  b.putBoolean("showFragmentNavbar", showFragmentNavbar);
	  userLoginSocialFragment.setArguments(b);
	  userLoginSocialFragment.mShowFragmentNavbar = showFragmentNavbar;
	  
	  userLoginSocialFragment.mGBUserApiLoginListener = listener;
	  return userLoginSocialFragment;
   }
   
   
   
   @Override
   protected void recoverBundle(Bundle bundle) {
	   // The base class restores its own arguments first. A null bundle leaves the flag as
	   // newInstance set it, and a missing key reads as false.
	   super.recoverBundle(bundle);
	   
	   if (bundle != null)
		   mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  // super builds the shared frame with the root, navbar and content container. The social
	  // layout is attached into getContentView, so the lookups below on view reach its widgets.
	  View view = super.onCreateView(inflater, container, savedInstanceState);
	  inflater.inflate(R.layout.login_v2_view_social, getContentView(), true);

	  // CONNECT BUTTON
      
      View loginButton = (GBButtonIcon) view.findViewById(R.id.login_login_button);
      GBSettingsButton loginButtonSettings = Settings.getGbsettingsLoginLoginbutton();
      ((GBButtonIcon) loginButton).styleButtonWithLevel(1, loginButtonSettings);

      String loginButtonText = Settings
            .getGbsettingsLoginLoginbuttontext(Languages.getShopConnect());
      ((GBButtonIcon) loginButton).setText(loginButtonText.toUpperCase());

      loginButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	// The fields are read only after validation passes; on failure validateLoginFields has
        	// already shown its own error, so the click does nothing more.
        	if(validateLoginFields()){
                String login = mLoginField.getText().toString();
                String password = mPasswordField.getText().toString();
                doLogin(login, password);
        	}
         }
      });
        
      //NAVBAR MARGIN
      if(mShowFragmentNavbar){
    	  // With the navbar shown, the container's top padding is the navbar height plus the
    	  // common padding, so the content starts below the bar. Otherwise the navbar is hidden
    	  // and no padding is added.
    	  view.findViewById(R.id.login_container).setPadding(0, mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, 0);

     }
     else{
    	 mNavbar.setVisibility(View.GONE);
     }
      
     //Background
     ImageView bgImage = (ImageView) mRootView.findViewById(R.id.main_background);
     int bgColor = Settings.getGbsettingsLoginBackgroundcolor();
     // A colour value of 0 is fully transparent in Android ARGB, so it is treated as unset and
     // replaced by white before it reaches the gradient-or-colour fallback.
     if (bgColor == 0)
    	 bgColor = Color.WHITE;
     
     // The effect image is set as the image content and the gradient or colour as the view
     // background, so the image is drawn over it.
     bgImage.setImageDrawable(DataManager
             .instance()
             .getSettingsDrawable(
                     Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
     
     bgImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor));
     

      // BASELINE
      String baseline = Settings.getGbsettingsLoginBaseline();
      // The baseline view is made visible and styled only when the configured text is non-empty;
      // otherwise it keeps the layout's visibility.
      if (Utils.isStringValid(baseline)) {
         GBTextView baselineTxt = (GBTextView) view
               .findViewById(R.id.login_baseline);
         baselineTxt.setVisibility(View.VISIBLE);
         GBSettingsFont baselineFont = Settings.getGbsettingsLoginBaselinefont();
         baselineTxt.setGBSettingsFont(baselineFont);
         baselineTxt.setText(baseline);
      }

      // LOGO
      String logoURL = Settings.getGbsettingsLoginLogoImageurl();

      // TITLE
      String title = Settings.getGbsettingsLoginTitle();

      // The logo takes precedence: the title is shown only when there is no valid logo URL. With
      // neither set, both keep the layout's visibility.
      if (Utils.isStringValid(logoURL)) {
         ImageView logo = (ImageView) view.findViewById(R.id.login_logo);
         logo.setVisibility(View.VISIBLE);
         logo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoURL));
      }
      else if (Utils.isStringValid(title)) {
         GBTextView titleTxt = (GBTextView) view.findViewById(R.id.login_title);
         titleTxt.setVisibility(View.VISIBLE);
         GBSettingsFont titleFont = Settings.getGbsettingsLoginTitlefont();
         titleTxt.setGBSettingsFont(titleFont);
         GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
         // The gradient is applied only when enabled; otherwise the colour from the font set just
         // above stays.
         if (gradient.isEnabled()) {
            titleTxt.setGBSettingsGradient(gradient);
         }
			titleTxt.setText(title);
      }

      // This one text font drives both fields and the colours of the forgot-password link, divider
      // lines, "or" label, sign-up button and terms text, so changing it restyles all of them.
      GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();

      // LOGIN FIELD
      mLoginField = (GBEditText) view.findViewById(R.id.login_login_edit);
      mLoginField.setGBSettingsFont(textFont);
      // EDITTEXT_BORDER_COLOR is used for both the border and the hint, so the two always match;
      // the same colours are passed to animateFieldError in validation.
      mLoginField.setBackground(LoginV2Utils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
      mLoginField.setHintTextColor(EDITTEXT_BORDER_COLOR);
      mLoginField.setHint(Languages.getShopLoginEmail());

      //Autofill
      if (Settings.getGbsettingsLoginAutofilllogin())
          mLoginField.setText(GBApiUserManager.instance().getLastValidLogin());
      
         //PASSWORD FIELD
         mPasswordField = (GBEditText) view.findViewById(R.id.login_password_edit);
         mPasswordField.setGBSettingsFont(textFont);
         mPasswordField.setBackground(LoginV2Utils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
         mPasswordField.setHintTextColor(EDITTEXT_BORDER_COLOR);
         mPasswordField.setHint(Languages.getShopLoginPassword());
      
     	 GBButton forgotPass = (GBButton) view.findViewById(R.id.login_forgot_pass_button);
     	 forgotPass.setTextColor(textFont.getColor());
     	 
     	 // Removing the background makes the button look like a plain text link.
     	 forgotPass.setBackground(null);
         forgotPass.setText(Languages.getShopForgotPassword());
         // Passing the current typeface keeps its family and only adds the italic style.
         forgotPass.setTypeface(forgotPass.getTypeface(), Typeface.ITALIC);

         forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clicked on Forgot Password
            		GBApiUserManager.instance()
                        .showAndManageForgotPasswordDialog(v.getContext());
            }
         });
         
         View leftLine = view.findViewById(R.id.login_left_line);
         leftLine.setBackgroundColor(textFont.getColor());
         
         View rightLine = view.findViewById(R.id.login_right_line);
         rightLine.setBackgroundColor(textFont.getColor());
         
         TextView orText =  (TextView) view.findViewById(R.id.login_or_text);
         orText.setTextColor(textFont.getColor());
         orText.setText(Languages.getOr());

         // The sign-up button and the terms-of-service text are both shown only when sign-up is
         // enabled in settings.
         if (Settings.getGbsettingsLoginSignupenabled()) {
        	 
        	 Button signUp = (GBButton) view.findViewById(R.id.login_signup_button);
        	 signUp.setVisibility(View.VISIBLE);
        	 signUp.setTextColor(textFont.getColor());
        	 signUp.setTypeface(textFont.getTypeFace());
        	 signUp.setText(Languages.getShopLoginNotYetRegistered() 
                     + " " + Languages.getShopLoginSignup());
        	 signUp.setBackground(null);
        			
        	 signUp.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 LoginOrSignupV2Activity.startActivity(getActivity(), true);
                 }
             });
        	 
        	 
         TextView tos = (TextView) view.findViewById(R.id.login_terms_of_service);
         tos.setVisibility(View.VISIBLE);
         tos.setTextColor(textFont.getColor());
         tos.setLinkTextColor(textFont.getColor());
         // LinkMovementMethod lets the link spans in the terms text respond to taps, and the
         // SPANNABLE buffer type keeps those spans on the text.
         tos.setMovementMethod(LinkMovementMethod.getInstance());
         tos.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);
      }
      
      
      // Whether skipping is offered depends on the section type of mSectionId, as judged by the
      // inherited showSkipButton.
      if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
         GBButton skipButton = (GBButton) view.findViewById(R.id.login_skip_button);
         skipButton.setVisibility(View.VISIBLE);

         GBSettingsButton skipButtonSettings = Settings.getGbsettingsLoginSkipbutton();
         skipButton.styleButtonWithLevel(3, skipButtonSettings);

         skipButton.setText(Languages.getSkip());

         skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Skipping records the flag in the user manager and then reports to the listener as
               // a successful login, so the caller carries on as if the user had logged in.
               GBApiUserManager.instance().setHasSkipped(true);

               if (mGBUserApiLoginListener != null) {
                  mGBUserApiLoginListener.loginSuccessful();
               }
            }
         });
      }

      // Keeps the soft keyboard hidden when the screen opens, even when the login field was
      // autofilled.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

      return view;
   }
   
   
   /**
    * Checks in order and stops at the first failure, animating the failing field and showing a
    * toast. An empty login gives the required-email error, a login failing the pattern gives the
    * invalid-email error, and an empty password or one under 8 characters gives the length error.
    * Example: a valid email with password "1234567" fails on length, since 7 < 8.
    */
   private boolean validateLoginFields() {
	   String login = mLoginField.getText().toString();
       String password = mPasswordField.getText().toString();
       

       if(Utils.isStringValid(login)){
    	   
    	   if (!Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
    		   // ERROR EMAIL
    		   LoginV2Utils.animateFieldError(mLoginField, Color.WHITE,
                       EDITTEXT_BORDER_COLOR, true);
    		   Toast.makeText(mLoginField.getContext(), 
                       Languages.getShopInvalidEmailError(),
                       Toast.LENGTH_SHORT).show();
    		   return false;
    	   }
    	   
    	   // The minimum of 8 is written both here and in the message argument, so the two must
    	   // change together.
    	   if(!Utils.isStringValid(password) || password.length() < 8){
    		   //ERROR PASSWORD
    		   LoginV2Utils.animateFieldError(mPasswordField, Color.WHITE,
                       EDITTEXT_BORDER_COLOR, true);
               Toast.makeText(mPasswordField.getContext(), 
                       Languages.getPasswordLengthError(8),
                       Toast.LENGTH_SHORT).show();
               return false;
    	   }        	   
       }else{
    	   // ERROR EMPTY EMAIL
    	   LoginV2Utils.animateFieldError(mLoginField, Color.WHITE,
                   EDITTEXT_BORDER_COLOR, true);
    	   Toast.makeText(mLoginField.getContext(), 
                   Languages.getShopErrorEmailRequired(),
                   Toast.LENGTH_SHORT).show();   
    	   return false;        	   
       }
       
       return true;
   }
}
