/*
 * Shows the signed-in customer's saved payment cards as a list of radio rows. Tapping a row makes
 * that card the default, and a navbar toggle switches every row into delete mode. Style values are
 * read once in onCreate and the view is built in onCreateView. refreshUI rebuilds the list from
 * the cached customer data in onStart, and again after the cards request or a delete succeeds.
 * When the customer has no cards, an empty panel with its own add button replaces the list.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.CreditCardFormatter;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerSource;
import com.obvizo.v2.core.users.data.GBCustomerStripeData;
import com.obvizo.v2.core.users.v2.profile.ShopRadioGroupHandler;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.util.List;

public class ProfileCustomerCardsFragment extends ProfileCustomerDetailBaseFragment {

    /**
     * Style and label values for the screen, filled once from the section's design settings by
     * generateDefaultUIParams; radioButtonUIParams styles every card row.
     */
    public static class UIParams {
        public String addCardLabel;
        public GBSettingsButton noCardButtonSettings;
        public GBSettingsFont titleFont;
        public GBSettingsButton addCardButtonSettings;
        public GBSettingsButton saveCardButtonSettings;
        public ShopRadioView.UIParams radioButtonUIParams;
        public GBSettingsFont emptyScreenTextFont;
        public int emptyScreenIconColor;
        public int backgroundColor;
        public ProfileCustomerAddCardFragment.UIParams formUIParams;
    }

    private UIParams uiParams;
    private CommonNavbarButton mNavbarModifyButton;
    private View emptyContainerView;
    private ViewGroup cardsContainer;
    /**
     * Rebuilt on each refreshUI that finds cards, so it tracks the rows currently in
     * cardsContainer; the radio callbacks use it to move the selection or drop a row.
     */
    private ShopRadioGroupHandler cardsGroupHandler;
    /**
     * Shared by every card row through setDeleteModeOn, so flipping it from the navbar button
     * reaches all rows at once; it stays false until the user taps modify.
     */
    private MutableLiveData<Boolean> isDeleteEnabledLiveData;

    /**
     * Stores the section id under the key the base fragment reads in onCreate, so every design
     * lookup uses that section.
     */
    public static ProfileCustomerCardsFragment newInstance(String sectionId) {
        ProfileCustomerCardsFragment fragment = new ProfileCustomerCardsFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it copies the section id from the arguments, and
        // generateDefaultUIParams needs that id for every design lookup.
        super.onCreate(savedInstanceState);
        isDeleteEnabledLiveData = new MutableLiveData<>();
        isDeleteEnabledLiveData.setValue(false);

        generateDefaultUIParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty panel's add button disables itself on click before opening the add-card
        // screen; turning it back on here lets the user tap it again after returning.
        View btnAddCard = emptyContainerView.findViewById(R.id.empty_action_button);
        btnAddCard.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shop_profile_cards_fragment, container, false);
        root.setBackgroundColor(uiParams.backgroundColor);

        emptyContainerView = root.findViewById(R.id.empty_container);
        cardsContainer = root.findViewById(R.id.profile_cards_container);

        ObservableScrollView scrollView = root.findViewById(R.id.profile_cards_scrollview);
        scrollView.setClipToPadding(false);
        // Top padding grows by the navbar height and clipping to padding is off, so the first row
        // starts below the navbar while content can still scroll underneath it.
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), scrollView.getPaddingRight(), scrollView.getPaddingBottom());

        if(getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            // Ties the navbar's scroll behaviour to this list; this is only done when the host
            // activity has a navbar.
            NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            builder.setAnimThreshold(0);
            builder.setScrollView(scrollView);
            builder.build();
        }
        initEmptyViewUI();

        //check if need to refresh cards data
        GBApiCommerceUserManager.instance().getCardsList(cardsContainer.getContext(), new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                // Rebuilds the list from the refreshed customer data; until then the list shows
                // whatever was cached when onStart ran.
                refreshUI();
            }

            @Override
            public void onRequestFailed(String errorMessage) {
                if(getActivity() != null) {
                    // Shows the toast only while attached, since the request can finish after the
                    // fragment has left its activity.
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, true);

        if(getActivity() instanceof GBNavbarActivity) {
            String modifyText = Languages.getModify();

            GBSettingsFont modifyButtonFont = NavbarSettings.getGbsettingsNavbarActionbuttonTitlefont();
            // The navbar action font takes this section's button icon colour before the text
            // button is built.
            modifyButtonFont.setColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId));

            mNavbarModifyButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, modifyText, modifyButtonFont);
            mNavbarModifyButton.setPadding(0, 0, UiUtils.convertDpToPixel(5.0f), 0);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips delete mode and relabels the button, showing modify while delete mode
                    // is off and ok while it is on, so one button both enters and leaves delete
                    // mode.
                    Boolean newState = !isDeleteEnabledLiveData.getValue();
                    isDeleteEnabledLiveData.setValue(newState);
                    ((TextView) mNavbarModifyButton.findViewById(R.id.tv_title)).setText(newState ? Languages.getOk() : Languages.getModify());
                }
            };
            ((GBNavbarActivity) getActivity()).getNavbarView().addRightButton(mNavbarModifyButton, clickListener);
        }

        return root;
    }

    /**
     * Styles the empty panel with the no-card message, the card icon tinted in the configured
     * colour, and a level-2 add button that opens the same add-card screen as the list's button.
     */
    private void initEmptyViewUI() {
        GBTextView emptyText = emptyContainerView.findViewById(R.id.empty_textview);
        emptyText.setGBSettingsFont(uiParams.emptyScreenTextFont);
        emptyText.setText(Languages.getProfileNoCard());

        ImageView emptyIcon = emptyContainerView.findViewById(R.id.empty_icon_imageview);
        Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_cards_icon);
        emptyIcon.setImageDrawable(drawable);
        emptyIcon.setColorFilter(uiParams.emptyScreenIconColor);

        GBButtonIcon btnAddCard = emptyContainerView.findViewById(R.id.empty_action_button);
        btnAddCard.styleButtonWithLevel(2, uiParams.noCardButtonSettings);
        btnAddCard.setText(Languages.getProfileAddCard());
        btnAddCard.setOnClickListener(addCardClickListener);
    }

    @Override
    public void onStart() {
        // Keeps the list matching the cached customer data whenever the fragment becomes visible,
        // including after returning from the add-card screen.
        refreshUI();
        super.onStart();
    }

    private void generateDefaultUIParams() {
        // Runs only once per instance; later calls keep the existing values.
        if(uiParams == null) {
            uiParams = new UIParams();

            DesignSettings.DesignType designType = DesignSettings.DesignType.COMMERCE_PROFILE;

            ShopRadioView.UIParams radioUiParams = new ShopRadioView.UIParams();
            radioUiParams.textFont = DesignSettings.getGbsettingsSectionsDesignCardsTextfont(mSectionId, designType);
            radioUiParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignCardsTextoptionselectedcolor(mSectionId, designType);
            radioUiParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignAddressTextoptioncolor(mSectionId, designType);
            // The row background is the list background colour combined with the configured list
            // opacity; the fragment background below uses the same pair.
            radioUiParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundcolor(mSectionId, designType), DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundopacity(mSectionId, designType));
            radioUiParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionselectedbackgroundcolor(mSectionId, designType);
            radioUiParams.borderColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionbordercolor(mSectionId, designType);
            radioUiParams.radioColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionradiocolor(mSectionId, designType);
            radioUiParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignCardsOptionselectedradiocolor(mSectionId, designType);

            uiParams.radioButtonUIParams = radioUiParams;
            uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignCardsNocardtitlefont(mSectionId, designType);
            uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignCardsNocardiconcolor(mSectionId, designType);
            uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignCardsSubtitlefont(mSectionId, designType);
            uiParams.addCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsAddbutton(mSectionId, designType);
            uiParams.saveCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsSavebutton(mSectionId, designType);
            uiParams.noCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsNocardsaddbutton(mSectionId, designType);
            uiParams.addCardLabel = Languages.getProfileAddCard();
            uiParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundcolor(mSectionId, designType), DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundopacity(mSectionId, designType));
        }
    }

    private void refreshUI() {
        // Skips the rebuild before onCreateView has set the container, and when the host is gone
        // or closing, since the network callbacks can arrive at those times.
        if(cardsContainer != null && getActivity() != null && !getActivity().isFinishing()) {

            // Clears every row and the trailing add button first, so each call builds the list
            // from scratch without duplicates.
            cardsContainer.removeAllViews();

            GBCustomerStripeData stripeData = GBAppUser.instance().getCustomer().getStripeData();

            // A null stripe record, a null source list and an empty list all lead to the empty
            // panel; only a non-empty list builds rows.
            if(stripeData != null && stripeData.getSources() != null && !stripeData.getSources().isEmpty()) {
                // Order matters: the rows must exist before refreshSelectedCard can mark the
                // default, and the add button is appended after them so it stays last.
                addCardInfosViews(uiParams.radioButtonUIParams);
                refreshSelectedCard();
                addAddCardButton();
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    private void addCardInfosViews(ShopRadioView.UIParams uiParams) {
        // A fresh handler is created for each rebuild, so it only knows the rows created below.
        cardsGroupHandler = new ShopRadioGroupHandler(cardRadioClickListener, true);
        List<GBCustomerSource> addresses = GBAppUser.instance().getCustomer().getStripeData().getSources();
        if(addresses != null && addresses.size() > 0) {
            // The flag is true only for the first source, which addRadioView turns into a zero top
            // margin; for three cards the margins are 0, then the address margin, then the address
            // margin.
            boolean firstRadio = true;

            for (GBCustomerSource source : addresses) {
                addRadioView(uiParams, cardsContainer, source, cardsGroupHandler, firstRadio);
                firstRadio = false;
            }
            mNavbarModifyButton.setVisibility(View.VISIBLE);
        } else {
            mNavbarModifyButton.setVisibility(View.GONE);
        }
    }

    private void addRadioView(ShopRadioView.UIParams uiParams, ViewGroup containerView, GBCustomerSource source, ShopRadioGroupHandler radioHandler, boolean addTopMargin) {
        // True yields a margin of 0; false yields the address-margin dimension in pixels.
        int margin = (addTopMargin ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_margin));
        ShopRadioButtonContainer radioView = new ShopRadioButtonContainer(getContext());
        radioView.initUI(uiParams);
        // A source without card details still gets a row and a radio, but without the formatted
        // text and the brand icon.
        if(source.getCard() != null ) {
            String formattedString = CreditCardFormatter.getFormattedCardInfo(source.getCard());
            radioView.setContent(formattedString, StripeUtils.getSvgBrandIcon(source.getCard().getBrand()));
        }
        // Registers the row under the source id, which is the id the radio callbacks receive and
        // the one matched against the default source.
        radioHandler.listenTo(radioView, source.getId());
        containerView.addView(radioView);

        // Layout params are read only after addView, which gives the row params from the
        // container; the cast relies on cardsContainer being a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioView.getLayoutParams();
        params.topMargin = margin;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        radioView.setLayoutParams(params);
        // Every row receives the same LiveData, so the navbar toggle also reaches rows added by
        // any later rebuild.
        radioView.setDeleteModeOn(isDeleteEnabledLiveData);
    }

    private void addAddCardButton() {
        // Built in code and appended last to the container, so it sits below the final card with
        // the card-button margin above it.
        GBButtonIcon btnView = new GBButtonIcon(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_cards_button_margin);
        btnView.setLayoutParams(params);
        btnView.styleButtonWithLevel(1, uiParams.addCardButtonSettings);
        btnView.setText(Languages.getProfileAddCard());
        btnView.setOnClickListener(addCardClickListener);
        cardsContainer.addView(btnView);
    }

    private void showEmptyView() {
        // Hides modify as well, since there is nothing to delete.
        mNavbarModifyButton.setVisibility(View.GONE);
        emptyContainerView.setVisibility(View.VISIBLE);
        cardsContainer.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        mNavbarModifyButton.setVisibility(View.VISIBLE);
        emptyContainerView.setVisibility(View.GONE);
        cardsContainer.setVisibility(View.VISIBLE);
    }

    private void refreshSelectedCard() {
        if(cardsGroupHandler != null) {
            GBAppUser appUser = GBAppUser.instance();
            // Selects the row whose id equals the customer's default source.
            cardsGroupHandler.setSelectedRadio(appUser.getCustomer().getStripeData().getDefaultSource());
        }
    }

    private View.OnClickListener addCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                // Disabled before launching so a second tap while the screen opens is ignored.
                // onResume re-enables the empty panel's button, and refreshUI rebuilds the list's
                // button.
                v.setEnabled(false);
                ProfileActionScreenActivity.startActivity(getActivity(), ProfileActionScreenActivity.ProfileActionScreenType.ADD_CARD, mSectionId, uiParams.formUIParams);
            }
        }
    };

    private ShopRadioGroupHandler.OnRadioClickListener cardRadioClickListener = new ShopRadioGroupHandler.OnRadioClickListener() {
        @Override
        public void onRadioClick(final String sourceId, View view) {
            GBApiUserManager.GBApiUserListener listener = new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestSuccess() {
                    // Marks the tapped card only after the server accepts it as the default.
                    cardsGroupHandler.setSelectedRadio(sourceId);
                }

                @Override
                public void onRequestFailed(String errorMessage) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            GBApiCommerceUserManager.instance().doSetDefaultCard(view.getContext(), listener, sourceId);
        }

        @Override
        public void onRadioDelete(final String sourceId, View view) {
            GBApiUserManager.GBApiUserListener listener = new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestSuccess() {
                    // Removes the row, then rebuilds from the customer data, which shows the empty
                    // panel if that data then has no cards.
                    cardsGroupHandler.deleteRadioView(sourceId);
                    refreshUI();
                }

                @Override
                public void onRequestFailed(String errorMessage) {
                    // Reports the failed delete for that row to the handler before showing the
                    // error.
                    cardsGroupHandler.failedDeleting(sourceId);
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            GBApiCommerceUserManager.instance().doDeleteCard(view.getContext(), listener, sourceId);
        }
    };
}
