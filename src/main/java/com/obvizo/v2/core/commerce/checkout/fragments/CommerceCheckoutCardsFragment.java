/*
 * Shows the customer's saved payment cards as a single-choice list that the checkout can pick
 * from, and sends the picked source id back to the calling activity as an OK result before
 * finishing it. onCreateView builds the view and starts a card-list request. Both that request's
 * success callback and onStart call refreshUI, which rebuilds the list from the card sources held
 * on the current app user or swaps in the empty-state view. Styling comes from the section's
 * design settings, gathered once in onCreate into a UIParams object, so mSectionId must be known
 * before that point. The selected source id survives recreation through the saved instance state.
 */
package com.obvizo.v2.core.commerce.checkout.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.Utils;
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
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddCardFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerDetailBaseFragment;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.util.List;

public class CommerceCheckoutCardsFragment extends ProfileCustomerDetailBaseFragment {

    /**
     * Source id to mark as selected; when it is empty or invalid, refreshUI falls back to the
     * customer's default source.
     */
    private String currentSelectedSourceId;

    /**
     * Key shared by the newInstance arguments and the saved instance state.
     */
    private static final String BUNDLE_PARAM_SOURCE_ID = "currentSelectedSourceId";

    /**
     * Persistent empty-state block with its own add-card button; it is found once in onCreateView
     * and reused by onResume.
     */
    private View emptyContainerView;

    /**
     * Holds the card rows plus a trailing add-card button and is cleared and refilled on every
     * refreshUI; it stays null until onCreateView, which refreshUI checks for.
     */
    private ViewGroup cardsContainer;
    /**
     * Recreated on each list rebuild, so it only tracks the rows currently shown.
     */
    private ShopRadioGroupHandler cardsGroupHandler;

    public CommerceCheckoutCardsFragment() {
    }

    /**
     * Stores the section id under the literal key sectionId, and the preselected source id, in the
     * fragment arguments.
     */
    public static CommerceCheckoutCardsFragment newInstance(String pSectionId, String pSelectedSourceId) {
        final CommerceCheckoutCardsFragment fragment = new CommerceCheckoutCardsFragment();

        Bundle arguments = fragment.createOrGetBundle();
        arguments.putString("sectionId", pSectionId);
        arguments.putString(BUNDLE_PARAM_SOURCE_ID, pSelectedSourceId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);

        if(savedInstanceState != null) {
            currentSelectedSourceId = savedInstanceState.getString(BUNDLE_PARAM_SOURCE_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_PARAM_SOURCE_ID, currentSelectedSourceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the selection before the superclass runs, and builds the styling afterwards
        // because generateDefaultUIParams reads mSectionId.
        recoverBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        generateDefaultUIParams();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Reset button in case user came back from add card form
        View emptyActionButton = emptyContainerView.findViewById(R.id.empty_action_button);
        // Only the empty-state button needs this, because refreshUI in onStart, which runs before
        // onResume, discards and rebuilds the list's own add button already enabled.
        emptyActionButton.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        //Inflate view binding
        View baseView = inflater.inflate(R.layout.shop_profile_cards_fragment, parent, false);
        // Fills the screen with the configured list background, whose color already has the design
        // opacity applied.
        baseView.setBackgroundColor(uiParams.backgroundColor);

        emptyContainerView = baseView.findViewById(R.id.empty_container);

        cardsContainer = baseView.findViewById(R.id.profile_cards_container);
        final ObservableScrollView observableScrollView = baseView.findViewById(R.id.profile_cards_scrollview);
        // Lets rows scroll into the top padding instead of being clipped at it.
        observableScrollView.setClipToPadding(false);

        // Offsets the content by the navbar height so the first row starts below the navbar; with
        // clipping off, rows slide beneath it when scrolled.
        observableScrollView.setPadding(observableScrollView.getPaddingLeft(),
                observableScrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
                observableScrollView.getPaddingRight(),
                observableScrollView.getPaddingBottom());

        //Add navbar scroll listener in case of navbar activity
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity) {
            final NavbarScrollHelper.Builder navbarScrollHelperBuilder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            navbarScrollHelperBuilder.setAnimThreshold(0);
            navbarScrollHelperBuilder.setScrollView(observableScrollView);
            navbarScrollHelperBuilder.build();
        }

        // Styled now so the empty state is ready if refreshUI finds no cards.
        initEmptyViewUI();

        // Results arrive through the listener: success triggers a full rebuild from the user's
        // card data, while failure only shows the message and leaves the current list or empty
        // view as it is.
        GBApiCommerceUserManager.instance().getCardsList(cardsContainer.getContext(),
                new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        refreshUI();
                    }

                    @Override
                    public void onRequestFailed(String errormsg) {
                        // Skipped when the fragment is no longer attached, since a Toast needs a
                        // context.
                        if (getActivity()!= null) {
                            Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                true);

        return baseView;
    }

    /**
     * Sets up the icon, text and add-card button of the persistent empty-state block.
     */
    private void initEmptyViewUI() {
        final GBTextView emptyText = emptyContainerView.findViewById(R.id.empty_textview);
        emptyText.setGBSettingsFont(uiParams.emptyScreenTextFont);
        emptyText.setText(Languages.getProfileNoCard());

        //Icon
        final ImageView emptyIcon = emptyContainerView.findViewById(R.id.empty_icon_imageview);
        emptyIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_cards_icon));
        emptyIcon.setColorFilter(uiParams.emptyScreenIconColor);

        //Action button
        final GBButtonIcon emptyActionButton = emptyContainerView.findViewById(R.id.empty_action_button);
        // Uses level 2 styling here, unlike the level 1 add button appended under the card list.
        emptyActionButton.styleButtonWithLevel(2, uiParams.noCardButtonSettings);
        emptyActionButton.setText(Languages.getCommerceCheckoutAddCard());
        emptyActionButton.setOnClickListener(this.addCardClickListener);
    }

    @Override
    public void onStart() {
        // Rebuilds before the superclass onStart, so coming back from another screen, such as the
        // add-card form, redraws from the current card data; on the very first start
        // cardsContainer already exists because onCreateView has run.
        refreshUI();
        super.onStart();
    }

    /**
     * Shared by the empty-state button and the add button under the card list.
     */
    private View.OnClickListener addCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Open add card screen
            if (getActivity() != null) {
                // Disabled so repeated taps cannot open several add-card screens; onResume
                // re-enables the empty-state button, and the list button is rebuilt on restart.
                v.setEnabled(false);
                ProfileActionScreenActivity.startActivity(getActivity(), ProfileActionScreenActivity.ProfileActionScreenType.ADD_CARD, mSectionId, uiParams.formUIParams);
            }
        }
    };

    ////////////////////////////////////////////////////////
    // UI
    ////////////////////////////////////////////////////////

    public static class UIParams {
        public int backgroundColor;
        public GBSettingsFont emptyScreenTextFont;
        public int emptyScreenIconColor;

        public GBSettingsFont titleFont;

        public ShopRadioView.UIParams radioButtonUIParams;

        /**
         * All four button settings below are read from the same new-card button design entry.
         */
        public GBSettingsButton addCardButtonSettings;
        public GBSettingsButton newCardButtonSettings;
        public GBSettingsButton saveCardButtonSettings;
        public GBSettingsButton noCardButtonSettings;

        /**
         * Passed on to the add-card screen so its form matches this list's styling.
         */
        public ProfileCustomerAddCardFragment.UIParams formUIParams;

        public String addCardLabel;
    }

    /**
     * Null until onCreate; every view-building method reads from it.
     */
    private UIParams uiParams;

    private void generateDefaultUIParams() {
        // Built only once, so the values stay fixed for the fragment's lifetime.
        if(uiParams == null) {
            uiParams = new UIParams();

            uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The icon takes the title font's color rather than a dedicated setting.
            uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();
            uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            // Combines the list background color with its configured opacity into a single color
            // int.
            uiParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG));

            uiParams.newCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.saveCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.addCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.noCardButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            uiParams.addCardLabel = Languages.getCommerceCheckoutAddCard();

            //Card radio buttons
            uiParams.radioButtonUIParams = new ShopRadioView.UIParams();
            uiParams.radioButtonUIParams.radioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            uiParams.radioButtonUIParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            uiParams.radioButtonUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            uiParams.radioButtonUIParams.borderColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            uiParams.radioButtonUIParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            // Like the empty-state icon, the delete icon takes its color from the title font.
            uiParams.radioButtonUIParams.deleteIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();

            uiParams.formUIParams = new ProfileCustomerAddCardFragment.UIParams();
            uiParams.formUIParams.backgroundColor = uiParams.backgroundColor;
            uiParams.formUIParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // Replaces the page title size with the navbar title size by calling setSize on the
            // font object returned by the design settings getter.
            uiParams.formUIParams.pageTitleFont.setSize(Settings.getGbsettingsNavbarTitlefont().getSize()); //Use navbar title font size
            uiParams.formUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.formUIParams.infosFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The form's save button shares the new-card button settings.
            uiParams.formUIParams.saveButtonSettings = uiParams.saveCardButtonSettings;
        }
    }

    private void refreshUI() {
        // Skips calls made before the view exists or after the activity has started finishing, for
        // example a late request callback.
        if (cardsContainer == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Clearing first keeps repeated refreshes from stacking duplicate rows and buttons.
        cardsContainer.removeAllViews();

        GBCustomerStripeData customerStripeData = GBAppUser.instance().getCustomer().getStripeData();
        //If no card, content will be displayed once response will be received
        if(customerStripeData == null || customerStripeData.getSources() == null || customerStripeData.getSources().isEmpty()) {
            showEmptyView();
            return;
        }

        // An explicit choice wins, and only a missing or invalid id takes the default source; for
        // example, with sources A and B and default B, a null id makes B the selected row.
        if (!Utils.isStringValid(currentSelectedSourceId)) {
            currentSelectedSourceId = customerStripeData.getDefaultSource();
        }

        //Add cards views
        addCardInfosViews(uiParams.radioButtonUIParams);

        //Update current selection card
        refreshSelectedCard();

        //Add card button
        addAddCardButton();

        // Swaps the empty block out only after the rows and button exist.
        hideEmptyView();
    }

    /**
     * Adds one radio row per card source, all under a single new group handler, so tapping a row
     * fires cardRadioClickListener with that source's id.
     */
    private void addCardInfosViews(ShopRadioView.UIParams params) {
        //Radio group handler
        cardsGroupHandler = new ShopRadioGroupHandler(cardRadioClickListener, false);

        List<GBCustomerSource> sources = GBAppUser.instance().getCustomer().getStripeData().getSources();
        // refreshUI has already checked that the sources are non-empty, but this method reads the
        // list again from the user object.
        if(sources != null && sources.size() > 0) {
            // Only the first row gets no top margin, so spacing appears between rows but not above
            // the list.
            boolean isFirstCard = true;
            for(GBCustomerSource customerSource : sources) {
                addRadioView(params, cardsContainer, customerSource, cardsGroupHandler, isFirstCard);
                isFirstCard = false;
            }
        }
    }

    /**
     * Appends a full-width level 1 add-card button below the last card row, spaced by a dimension
     * margin and sized to the level 1 minimums.
     */
    private void addAddCardButton() {
        GBButtonIcon addAddressButton = new GBButtonIcon(getActivity());

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Resources res = GBApplication.getAppResources();
        buttonLayoutParams.topMargin = res.getDimensionPixelOffset(R.dimen.profile_shop_cards_button_margin);

        addAddressButton.setLayoutParams(buttonLayoutParams);
        addAddressButton.setMinimumHeight(res.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height));
        addAddressButton.setMinimumWidth(res.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_width));

        addAddressButton.styleButtonWithLevel(1, uiParams.addCardButtonSettings);
        addAddressButton.setText(Languages.getCommerceCheckoutAddCard());
        addAddressButton.setOnClickListener(this.addCardClickListener);

        cardsContainer.addView(addAddressButton);
    }

    private void addRadioView(ShopRadioView.UIParams params, ViewGroup viewGroup,
                              GBCustomerSource source, ShopRadioGroupHandler handler, boolean isFirstCard) {
        // For rows 1, 2 and 3 the top margins are 0, m and m, where m is
        // profile_shop_address_margin.
        int topMargin = isFirstCard ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_margin);

        final ShopRadioButtonContainer container = new ShopRadioButtonContainer(getContext());
        container.initUI(params);

        // A source without card details still gets a row and a radio, but no text or brand icon.
        if(source.getCard() != null) {
            container.setContent(CreditCardFormatter.getFormattedCardInfo(source.getCard()), StripeUtils.getSvgBrandIcon(source.getCard().getBrand()));
        }

        //Handling container clicks
        handler.listenTo(container, source.getId());

        // Added before reading the layout params because the parent supplies them on addView; the
        // cast below requires the parent to be a LinearLayout.
        viewGroup.addView(container);

        //Setting specific layout params for this container
        final LinearLayout.LayoutParams radioLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        radioLayoutParams.topMargin = topMargin;
        radioLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        radioLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(radioLayoutParams);
    }

    /**
     * showEmptyView and hideEmptyView swap the two views, so the empty block and the card list are
     * never visible together.
     */
    private void showEmptyView() {
        emptyContainerView.setVisibility(View.VISIBLE);
        cardsContainer.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        emptyContainerView.setVisibility(View.GONE);
        cardsContainer.setVisibility(View.VISIBLE);
    }

    //////////////////////////////////////////////////////
    // Radio buttons handling
    //////////////////////////////////////////////////////

    private ShopRadioGroupHandler.OnRadioClickListener cardRadioClickListener = new ShopRadioGroupHandler.OnRadioClickListener() {
        // Any tap on a row ends this screen at once, returning the tapped source id under the
        // SOURCE_ID extra with RESULT_OK.
        @Override
        public void onRadioClick(String newSelectedCardId, View v) {
            //Return the selected card to the calling activity
            Intent data = new Intent();
            data.putExtra("SOURCE_ID", newSelectedCardId);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        @Override
        public void onRadioDelete(String id, View v) {
        }
    };

    /**
     * Marks the row whose id matches currentSelectedSourceId; does nothing until the first rebuild
     * has created the handler.
     */
    private void refreshSelectedCard() {
        //Updating current selected card
        if (cardsGroupHandler != null) {
            cardsGroupHandler.setSelectedRadio(currentSelectedSourceId);
        }
    }
}
