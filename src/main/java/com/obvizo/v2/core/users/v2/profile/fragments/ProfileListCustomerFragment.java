/*
 * Builds a section's customer profile screen. It shows a banner with a greeting, the customer's
 * name and an initials avatar, then a vertical list of icon buttons built from ButtonType, all
 * styled from the section's COMMERCE_PROFILE design settings. onCreateView reads the design
 * colours and fonts into fields before building the buttons, because createButton reads those
 * fields. onResume fills in the name and avatar each time the screen is shown again. Clicks on
 * every button go through one shared listener, which reads the ButtonType stored as the button's
 * tag and opens a detail screen, the mail composer or a logout confirmation.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerActivity;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileCustomerPushActivity;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.Arrays;
import java.util.List;

public class ProfileListCustomerFragment extends SimpleNavbarFragment
{

    /**
     * Banner views that refreshUI fills in. They are assigned in onCreateView, and refreshUI runs
     * from onResume, which comes after the view exists.
     */
    private GBTextView nameView;
    private GBTextView avatarView;
    private GBTextView helloView;
    /**
     * Kept so the payment-services observer can show or hide it later. It is set only when
     * addButtons builds the CARDS entry.
     */
    private GBButtonIcon mCardsButton;

    /**
     * The action-button colour, background and gradient style only the LOGOUT button. The list
     * background and title font style every other button.
     */
    private int mActionButtonColor;
    private int mActionButtonBackgroundColor;
    private GBSettingsGradient mActionButtonBackgroundGradient;
    /**
     * The list background colour with the section's list opacity applied through
     * UiUtils.addOpacity, shared by all non-logout buttons.
     */
    private int mButtonBackgroundColor;
    private GBSettingsFont mButtonFont;

    /**
     * The declaration order is the on-screen order, because addButtons iterates values(). Each
     * constant is also stored as its button's tag and read back by the click listener.
     */
    private enum ButtonType
    {
        ORDERS,
        WISHLIST,
        INFOS,
        ADDRESSES,
        CARDS,
        PUSH,
        CONTACT,
        LOGOUT
    }

    public ProfileListCustomerFragment()
    {
        recoverBundle(getArguments());
    }

    /**
     * Stores the section id, whose design settings drive every colour and font here.
     * createBundle's second value is passed as -1.
     */
    public static ProfileListCustomerFragment newInstance(String sectionId)
    {
        ProfileListCustomerFragment fragment = new ProfileListCustomerFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // With attachToRoot true, inflate returns the root, getContentView(). The findViewById
        // calls below therefore search that container, and the method still returns the base view
        // v from super.
        View inflatedView = inflater.inflate(R.layout.profile_list_customer, getContentView(), true);

        nameView = inflatedView.findViewById(R.id.profile_name);
        helloView = inflatedView.findViewById(R.id.profile_hello);
        avatarView = inflatedView.findViewById(R.id.profile_avatar);

        GBSettingsFont titleFont = DesignSettings.getGbsettingsSectionsDesignBannerfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

        // The same banner font is used for the name and the greeting. The greeting's size is then
        // set to 22 after the font has been applied.
        nameView.setGBSettingsFont(titleFont);
        helloView.setGBSettingsFont(titleFont);

        helloView.setTextSize(22);

        LinearLayout bannerContainer = inflatedView.findViewById(R.id.profile_banner_container);

        bannerContainer.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));

        // Adds the navbar height to the existing top padding so the banner content starts below
        // the navbar. For example, 16px padding and a 56px navbar give 72px.
        bannerContainer.setPadding(bannerContainer.getPaddingLeft(),
                                   bannerContainer.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
                                   bannerContainer.getPaddingRight(),
                                   bannerContainer.getPaddingBottom());

        avatarView.setTypeface(titleFont.getTypeFace());
        avatarView.setTextColor(DesignSettings.getGbsettingsSectionsDesignAvatarcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        // The avatar gets an oval background that UiUtils builds from either the gradient setting
        // or the plain colour setting.
        avatarView.setBackground(UiUtils.generateOvalGradientOrPlainBackground(DesignSettings.getGbsettingsSectionsDesignAvatarbackgroundcolorgradient(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE),
                                                                               DesignSettings.getGbsettingsSectionsDesignAvatarbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE)));

        helloView.setText(Languages.getProfileHello());

        // These fields must be set before addButtons runs below, because createButton reads every
        // one of them for each button.
        mActionButtonColor = DesignSettings.getGbsettingsSectionsDesignActionbuttoncolor(mSectionId,
                                                                                         DesignSettings.DesignType.COMMERCE_PROFILE);
        mActionButtonBackgroundColor = DesignSettings.getGbsettingsSectionsDesignActionButtonbackgroundcolor(mSectionId,
                                                                                                             DesignSettings.DesignType.COMMERCE_PROFILE);
        mActionButtonBackgroundGradient = DesignSettings.getGbsettingsSectionsDesignActionbuttonbackgroundcolorgradient(mSectionId,
                                                                                                                        DesignSettings.DesignType.COMMERCE_PROFILE);
        mButtonBackgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId,
                                                                                                                  DesignSettings.DesignType.COMMERCE_PROFILE),
                                                    DesignSettings.getGbsettingsSectionsDesignListbackgroundopacity(mSectionId,
                                                                                                                    DesignSettings.DesignType.COMMERCE_PROFILE));
        mButtonFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(mSectionId,
                                                                          DesignSettings.DesignType.COMMERCE_PROFILE);

        LinearLayout buttonsContainer = inflatedView.findViewById(R.id.profile_buttons_container);
        addButtons(buttonsContainer);

        // Must run after addButtons, since the observer writes to mCardsButton, which addButtons
        // assigns.
        refreshCardsButtonVisibility();

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshed on every resume, so any change to the customer's name made while the screen
        // was hidden shows when it comes back.
        refreshUI();
    }

    private void addButtons(ViewGroup buttonsContainer)
    {
        // A separator view is inserted above each of these types when it is shown. With CONTACT
        // enabled the list becomes ORDERS, separator, INFOS, ADDRESSES, CARDS, separator, CONTACT,
        // separator, LOGOUT.
        List<ButtonType> personnalInfoButtons = Arrays.asList(ButtonType.WISHLIST, ButtonType.INFOS, ButtonType.PUSH, ButtonType.CONTACT, ButtonType.LOGOUT);

        // Reads the stored device token from the sandbox-prefixed statistics preferences. It
        // defaults to an empty string when no token is saved.
        String deviceToken = getActivity()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString("deviceToken", "");

        // The push history button is currently never displayed
        boolean pushAvailable = false;
        if (DesignSettings.getGbsettingsSectionsDesignDisplaypushhistory(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE) && !Utils.isStringValid(deviceToken))
        {
            GBApplication.isSandboxApp();
        }

        ButtonType[] buttons = ButtonType.values();
        for (ButtonType buttonType : buttons)
        {
            // WISHLIST is always skipped, so no wishlist button is ever built. PUSH is skipped
            // while pushAvailable is false, and CONTACT is built only when the section enables it.
            if (buttonType == ButtonType.WISHLIST)
                continue;

            if (buttonType == ButtonType.PUSH && pushAvailable == false)
                continue;

            if (buttonType == ButtonType.CONTACT && !DesignSettings.getGbsettingsSectionsDesignDisplaycontact(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE))
                continue;

            if (personnalInfoButtons.contains(buttonType))
            {
                buttonsContainer.addView(createSeparator());
            }

            GBButtonIcon button = createButton(buttonType);

            // The reference is kept so refreshCardsButtonVisibility can toggle this entry once
            // payment info is known.
            if (buttonType == ButtonType.CARDS)
                mCardsButton = button;

            buttonsContainer.addView(button);
        }
    }

    private void refreshCardsButtonVisibility()
    {
        if (getActivity() != null)
        {
            // Observed with the activity as lifecycle owner. Null values are ignored, and the
            // observer removes itself after the first non-null value, so the visibility is set
            // once. If there is no activity, nothing is observed and the cards button keeps its
            // default visibility.
            CommerceRepository.getInstance().getPaymentServices().observe(getActivity(), new Observer<GBPaymentServicesInfo>()
            {
                @Override
                public void onChanged(GBPaymentServicesInfo gbPaymentServicesInfo)
                {
                    if (gbPaymentServicesInfo != null)
                    {
                        // The cards entry is shown only when the payment services report card
                        // payments as available. Otherwise it is GONE and takes no space.
                        mCardsButton.setVisibility(gbPaymentServicesInfo.isStripeAvailable() ? View.VISIBLE : View.GONE);
                        CommerceRepository.getInstance().getPaymentServices().removeObserver(this);
                    }
                }
            });
        }
    }

    private void refreshUI()
    {
        // Name and avatar are shown only when both first and last names are valid, which keeps
        // charAt(0) below within range. Otherwise both views are hidden.
        if (Utils.areStringValid(GBAppUser.instance().getCustomer().getFirstName(), GBAppUser.instance().getCustomer().getLastName()))
        {
            nameView.setText(GBAppUser.instance().getCustomer().getFullName());
            // The initials are the first letter of each name, so Jane Doe gives "JD". The "" in
            // the middle makes this String concatenation; without it, two chars would be added as
            // numbers.
            avatarView.setText(GBAppUser.instance().getCustomer().getFirstName().charAt(0)
                               + "" + GBAppUser.instance().getCustomer().getLastName().charAt(0));

            nameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
        }
        else
        {
            nameView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        }
    }

    private GBButtonIcon createButton(ButtonType buttonType)
    {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        // Full width. LOGOUT uses its own height dimension, and every other button shares
        // profile_shop_buttons_height.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                             buttonType == ButtonType.LOGOUT ? GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_shop_logout_button_height)
                                                                     : GBApplication.getAppResources().getDimensionPixelSize(
                                                                             R.dimen.profile_shop_buttons_height)));

        button.setGBSettingsFont(mButtonFont);
        button.setText(getButtonText(buttonType));
        // Labels are kept to one line and cut with an ellipsis at the end, so long translations do
        // not grow the button's fixed height.
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        button.getTextView().setMaxLines(1);
        // LOGOUT gets the action background, gradient and colour. Other buttons get the list
        // background, no gradient, and the title font colour for the icon.
        button.styleButtonWithIconSVG(buttonType == ButtonType.LOGOUT ? mActionButtonBackgroundColor : mButtonBackgroundColor,
                                      buttonType == ButtonType.LOGOUT ? mActionButtonBackgroundGradient : null,
                                      getIconSvgResource(buttonType),
                                      buttonType == ButtonType.LOGOUT ? mActionButtonColor : mButtonFont.getColor(),
                                      GBButton.IconDim.NORMAL,
                                      SettingsConstants.ButtonStyle.SQUARE_NORMAL);

        int paddingX = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_shop_button_horizontal_padding);
        int paddingY = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_shop_button_vertical_padding);
        // The gap between icon and label uses the same value as the horizontal padding.
        button.setInterPadding(paddingX);

        button.setPadding(paddingX, paddingY, paddingX, paddingY);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        int size = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_shop_button_icon_size);
        button.setIconSize(size, size);
        button.getIconView().setAdjustViewBounds(false);

        // The tag carries the ButtonType so the single shared buttonClickListener can tell the
        // buttons apart.
        button.setTag(buttonType);
        button.setOnClickListener(buttonClickListener);

        return button;
    }

    private View createSeparator()
    {
        // A plain view with only a height and no background. It shows as a gap through which the
        // container background is visible.
        View separator = new View(getActivity());
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_shop_separator_height)));

        return separator;
    }

    private String getButtonText(ButtonType buttonType)
    {
        switch (buttonType)
        {
            case ORDERS:
                return Languages.getProfileMyOrders();
            case WISHLIST:
                return Languages.getProfileMyWishlist();
            case INFOS:
                return Languages.getProfileMyInfo();
            case ADDRESSES:
                return Languages.getProfileMyAddresses();
            case CARDS:
                return Languages.getProfileMyCards();
            case PUSH:
                return Languages.getPushNotifications();
            case CONTACT:
                return Languages.getProfileContactUs();
            case LOGOUT:
                return Languages.getLogout();
        }
        // Every current constant has a case, so this empty-string fallback is reached only if a
        // constant is added without a matching case.
        return "";
    }

    private int getIconSvgResource(ButtonType buttonType)
    {
        switch (buttonType)
        {
            case ORDERS:
                return R.drawable.ic_profile_shop_order_icon;
            case WISHLIST:
                return R.drawable.ic_shop_wishlist_icon;
            case INFOS:
                return R.drawable.ic_profile_shop_info_icon;
            case ADDRESSES:
                return R.drawable.ic_profile_shop_addresses_icon;
            case CARDS:
                return R.drawable.ic_profile_shop_cards_icon;
            case PUSH:
                return R.drawable.ic_account_bell;
            case CONTACT:
                return R.drawable.ic_profile_shop_contact_icon;
            case LOGOUT:
                return R.drawable.ic_profile_shop_logout_icon;
        }
        // Like the empty text fallback, -1 is returned only for a constant with no icon case.
        return -1;
    }

    private void showDetail(ProfileCustomerActivity.ProfileScreenType profileScreenType)
    {
        // getActivity() is null once the fragment is detached, so a late click starts nothing.
        if (getActivity() == null)
            return;

        ProfileCustomerActivity.startActivity(getActivity(), profileScreenType, mSectionId);
    }

    private void showPushDetail()
    {
        if (getActivity() == null)
            return;


        ProfileCustomerPushActivity.startActivity(getActivity(), mSectionId,false);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // WISHLIST has no case here, since addButtons never builds that button.
            switch ((ButtonType) v.getTag())
            {
                case ORDERS:
                    showDetail(ProfileCustomerActivity.ProfileScreenType.ORDERS);
                    break;
                case CARDS:
                    showDetail(ProfileCustomerActivity.ProfileScreenType.MYCARDS);
                    break;
                case ADDRESSES:
                    showDetail(ProfileCustomerActivity.ProfileScreenType.ADDRESSES);
                    break;
                case INFOS:
                    showDetail(ProfileCustomerActivity.ProfileScreenType.INFOS);
                    break;
                case PUSH:
                    showPushDetail();
                    break;
                case CONTACT:
                    // The mail composer opens only when both the commerce-info LiveData and its
                    // current value exist. Otherwise the click does nothing. The contact mail is
                    // passed after two empty strings.
                    if (CommerceRepository.getInstance().getCommerceInfos() != null && CommerceRepository.getInstance().getCommerceInfos().getValue() != null)
                    {
                        String mail = ((GBCommerceBaseInfos) CommerceRepository.getInstance().getCommerceInfos().getValue()).contact_mail;
                        IntentUtils.sendMail(v.getContext(), "", "", mail);
                    }
                    break;
                case LOGOUT:
                    // Logout asks for confirmation first, using the logout label as the dialog
                    // message.
                    final AlertDialog.Builder logoutConfirmDialog = new AlertDialog.Builder(v.getContext());

                    logoutConfirmDialog.setMessage(Languages.getLogout());
                    logoutConfirmDialog.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Both the success and failure callbacks ask a RootActivity host to
                            // refresh its login state, so the host re-reads that state however the
                            // request ends.
                            GBApiCommerceUserManager.instance().doLogout(v.getContext(), new GBApiUserManager.GBApiUserListener()
                            {
                                @Override
                                public void onRequestSuccess()
                                {
                                    if (v.getContext() instanceof RootActivity)
                                    {
                                        ((RootActivity) v.getContext()).refreshLoginState();
                                    }
                                }

                                @Override
                                public void onRequestFailed(String errorMessage)
                                {
                                    if (v.getContext() instanceof RootActivity)
                                    {
                                        ((RootActivity) v.getContext()).refreshLoginState();
                                    }
                                }
                            });
                            // The dialog closes as soon as the request is started, without waiting
                            // for the callbacks.
                            dialog.dismiss();
                        }
                    });
                    logoutConfirmDialog.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    logoutConfirmDialog.show();
                    break;
            }

        }
    };
}
