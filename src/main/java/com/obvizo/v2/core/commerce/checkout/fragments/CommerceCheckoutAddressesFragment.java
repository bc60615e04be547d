/*
 * Shows the signed-in customer's saved addresses as a radio list inside the checkout modal, so the
 * user can pick one or add a new one. onCreate restores the selected id and the shipping flag,
 * then builds the style bundle once from the checkout design settings. onCreateView inflates the
 * layout, pads it below the navbar and styles the empty-state view. onStart then rebuilds the
 * whole list, so addresses added in the add-address activity appear when the user returns. Tapping
 * an address hands its id and the shipping flag back to the host activity as an OK result and
 * finishes that activity.
 */
package com.obvizo.v2.core.commerce.checkout.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.AddressFormatter;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.v2.profile.ShopRadioGroupHandler;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddAddressFragment;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class CommerceCheckoutAddressesFragment extends CommerceCheckoutModalBaseFragment
{
    /**
     * Holds one radio row per address plus a trailing add button; refreshUI empties and refills it
     * each time it runs.
     */
    private ViewGroup addressesContainer;
    /**
     * Built only once per fragment instance by generateUIParams; onCreateView reads it, so
     * onCreate must run first.
     */
    private UIParams uiParams;
    /**
     * Replaced with a fresh handler on every list rebuild; it maps each row to its address id and
     * tracks which row is selected.
     */
    private ShopRadioGroupHandler addressesHandler;
    /**
     * Id of the address shown first and preselected; when it is not a valid string, refreshUI
     * falls back to the customer's default address.
     */
    private String currentSelectedAddressId;
    private View emptyContainerView;
    /**
     * Not used for display; it is only echoed back in the result intent so the caller knows which
     * address slot was chosen.
     */
    private boolean isShipping;

    public CommerceCheckoutAddressesFragment()
    {
    }

    public CommerceCheckoutAddressesFragment(String sectionId, String addressId, boolean isShippingAddress)
    {
        // Arguments are kept only in fields, so after recreation through the empty constructor
        // they come back from the saved bundle in onCreate.
        super(sectionId);
        this.currentSelectedAddressId = addressId;
        this.isShipping = isShippingAddress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the fragment is recreated; each read falls back to the
        // value the field already holds.
        if (savedInstanceState != null)
        {
            currentSelectedAddressId = savedInstanceState.getString("CHECKOUT_ADDRESSES_SELECTED_ID", currentSelectedAddressId);
            isShipping = savedInstanceState.getBoolean("CHECKOUT_ADDRESSES_IS_SHIPPING", isShipping);
        }
        // Must run before onCreateView, which reads uiParams.backgroundColor and the empty-state
        // styles.
        generateUIParams();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate, or the selection and flag are lost on
        // recreation.
        outState.putString("CHECKOUT_ADDRESSES_SELECTED_ID", currentSelectedAddressId);
        outState.putBoolean("CHECKOUT_ADDRESSES_IS_SHIPPING", isShipping);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The empty-state add button disables itself on click to block a second launch; it is
        // re-enabled here when the user comes back. The list's add button needs no such step
        // because refreshUI creates a new one in onStart.
        emptyContainerView.findViewById(R.id.empty_action_button).setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // load main view
        View view = inflater.inflate(R.layout.shop_profile_address_fragment, container, false);
        // Adds the navbar height to the top padding so the content starts below the navbar instead
        // of under it.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), view.getPaddingRight(), view.getPaddingBottom());
        view.setBackgroundColor(uiParams.backgroundColor);

        // empty addresses view
        emptyContainerView = view.findViewById(R.id.empty_container);

        // get addresses container, it can change visibility to switch to another screen
        addressesContainer = view.findViewById(R.id.profile_addresses_container);

        // get scrollview to get adjust top navbar
        ObservableScrollView scrollView = view.findViewById(R.id.profile_addresses_scrollview);
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        // With clipping off, rows can scroll into the padded area rather than being cut at its
        // edge.
        scrollView.setClipToPadding(false);
        // The scroll helper needs the host's navbar view, so it is wired only when the activity is
        // a GBNavbarActivity.
        if (getActivity() != null && getActivity() instanceof GBNavbarActivity)
        {
            NavbarScrollHelper.Builder scrollHelperBuilder = new NavbarScrollHelper.Builder(((GBNavbarActivity) getActivity()).getNavbarView());
            scrollHelperBuilder.setAnimThreshold(0);
            scrollHelperBuilder.setScrollView(scrollView);
            scrollHelperBuilder.build();
        }


        // init UI elements
        initEmptyViewUI();

        return view;
    }

    // *********************************************************************************************
    // region Generating UI Params
    // *********************************************************************************************

    private void generateUIParams()
    {
        // The null check keeps a second call from rebuilding the params, so all views share one
        // bundle.
        if (uiParams == null)
        {
            uiParams = new UIParams();

            // empty screen design
            uiParams.emptyScreenTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The empty-state icon takes its tint from the title font's color, so icon and title
            // match.
            uiParams.emptyScreenIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();

            // addresses list design
            uiParams.titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // Color and opacity settings are merged into one ARGB int; the add-address form reuses
            // it as its background.
            uiParams.backgroundColor = UiUtils.addOpacity(
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG));
            uiParams.newAddressButton = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // Both the list button and the empty-state button read the same new-address button
            // setting.
            uiParams.noAddressAddButton = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosNewaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.addAddressLabel = Languages.getCommerceCheckoutAddAddress();

            // address cells design
            uiParams.radioButtonUIParams = new ShopRadioView.UIParams();
            uiParams.radioButtonUIParams.radioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.selectedRadioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.backgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.selectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.borderColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.selectedTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.normalTextColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.radioButtonUIParams.deleteIconColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();

            // add address screen
            uiParams.formUIParams = new ProfileCustomerAddAddressFragment.UIParams();
            uiParams.formUIParams.backgroundColor = uiParams.backgroundColor;
            uiParams.formUIParams.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSaveaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            uiParams.formUIParams.crossButtonColor = uiParams.titleFont.getColor();

            uiParams.formUIParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The form title keeps the checkout title font's color but takes its size from the app
            // navbar title font.
            uiParams.formUIParams.pageTitleFont.setSize(Settings.getGbsettingsNavbarTitlefont().getSize());

            // Field text uses the checkout subtitle font; the label and border colors below both
            // come from the checkout text font's color.
            GBSettingsFont fieldLabelColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            GBSettingsFont fieldInputColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            // Transparent fields let the form background show through.
            uiParams.formUIParams.fieldBackgroundColor = Color.TRANSPARENT;
            uiParams.formUIParams.fieldTextFont = fieldLabelColor;
            uiParams.formUIParams.fieldLabelColor = fieldInputColor.getColor();
            uiParams.formUIParams.fieldBoderColor = fieldInputColor.getColor();
        }
    }

    // *********************************************************************************************
    // region Empty UI
    // *********************************************************************************************

    private void initEmptyViewUI()
    {
        // text label
        GBTextView text = emptyContainerView.findViewById(R.id.empty_textview);
        // Text, icon and button here are styled from uiParams, so generateUIParams must have run.
        text.setGBSettingsFont(uiParams.emptyScreenTextFont);
        text.setText(Languages.getShopProfileNoAddress());

        // image
        ImageView icon = emptyContainerView.findViewById(R.id.empty_icon_imageview);
        icon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_addresses_icon));
        icon.setColorFilter(uiParams.emptyScreenIconColor);

        // action button
        GBButtonIcon button = emptyContainerView.findViewById(R.id.empty_action_button);
        button.styleButtonWithLevel(1, uiParams.noAddressAddButton);
        button.setText(Languages.getCommerceCheckoutAddAddress());
        // Shares the click listener with the list's add button, so both open the same add-address
        // screen.
        button.setOnClickListener(addAddressClickListener);
    }

    // *********************************************************************************************
    // region Addresses List
    // *********************************************************************************************

    @Override
    public void onStart()
    {
        super.onStart();
        // Rebuilding in onStart means changes made on another screen show up when the user returns
        // to this one.
        refreshUI();
    }

    private void refreshUI()
    {
        // Null until onCreateView has run; the guard keeps a rebuild from touching views that do
        // not exist yet.
        if (addressesContainer != null)
        {
            // Old rows and the old add button are removed first; otherwise every onStart would
            // append a duplicate set.
            addressesContainer.removeAllViews();

            GBCustomer customer = GBAppUser.instance().getCustomer();

            // With no saved address, only the empty-state view is shown.
            if (!customer.hasAddress())
            {
                showEmptyView();
            }
            else
            {
                if (!Utils.isStringValid(currentSelectedAddressId))
                {
                    currentSelectedAddressId = customer.getDefaultAddress();
                }

                // Rows must exist and be registered with the new handler before
                // refreshSelectedAddresses marks one. The add button is appended last so it sits
                // below the rows.
                refreshAddressUI(uiParams.radioButtonUIParams);
                refreshSelectedAddresses();
                addAddAddressButton();
                hideEmptyView();
            }
        }
    }

    private void refreshAddressUI(ShopRadioView.UIParams radioParams)
    {
        addressesHandler = new ShopRadioGroupHandler(addressClickListener, false);

        GBCustomer customer = GBAppUser.instance().getCustomer();
        boolean isFirst = true;

        // the currently selected address is shown first
        List<GBCustomerAddress> addressList = new ArrayList<>();
        // Ids are compared ignoring case. Example: addresses A, B, C with B selected give the list
        // B, A, C. If no id matches, the original order is kept.
        for (GBCustomerAddress address : customer.getAllAddresses())
        {
            if (address.getId().equalsIgnoreCase(currentSelectedAddressId))
            {
                addressList.add(0, address);
            }
            else
            {
                addressList.add(address);
            }
        }


        for (GBCustomerAddress address : addressList)
        {
            // Only the first row gets isFirst true, so only it has no top margin.
            addRadioView(radioParams, addressesContainer, address, addressesHandler, isFirst);
            isFirst = false;
        }
    }

    private void addRadioView(ShopRadioView.UIParams radioUIParams, ViewGroup container, GBCustomerAddress address, ShopRadioGroupHandler handler, boolean isFirst)
    {
        // Rows after the first are spaced by the profile_shop_address_margin dimension in pixels;
        // the first sits flush with the top.
        int margin = (isFirst) ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_margin) ;

        // add and configure radio container
        ShopRadioButtonContainer radioContainer = new ShopRadioButtonContainer(getContext());
        radioContainer.initUI(radioUIParams);

        String content = AddressFormatter.getFormattedAddress(address);
        // The row shows the formatted address as its content.
        radioContainer.setContent(content, null);
        // Registers the row under the address id, so a tap reports that id to
        // addressClickListener.
        handler.listenTo(radioContainer, address.getId());

        // add container and set layout params
        container.addView(radioContainer);

        // Read after addView because the parent supplies the layout params when the view is added;
        // the cast assumes that parent is a LinearLayout.
        LinearLayout.LayoutParams radioParams = (LinearLayout.LayoutParams) radioContainer.getLayoutParams();
        radioParams.topMargin = margin;
        radioParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        radioParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        radioContainer.setLayoutParams(radioParams);
    }

    private void addAddAddressButton()
    {
        // add button
        GBButtonIcon addButton = new GBButtonIcon(getActivity());

        // layout params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is spaced from the last row by its own dimension, separate from the row
        // margin.
        params.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_button_margin);
        addButton.setLayoutParams(params);

        // set UI
        addButton.styleButtonWithLevel(1, uiParams.newAddressButton);
        addButton.setText(Languages.getCommerceCheckoutAddAddress());

        // set listener
        addButton.setOnClickListener(addAddressClickListener);

        // add to container
        addressesContainer.addView(addButton);
    }

    private void showEmptyView()
    {
        // The two containers swap visibility so only one is shown at a time.
        emptyContainerView.setVisibility(View.VISIBLE);
        addressesContainer.setVisibility(View.GONE);
    }

    private void hideEmptyView()
    {
        emptyContainerView.setVisibility(View.GONE);
        addressesContainer.setVisibility(View.VISIBLE);
    }

    private void refreshSelectedAddresses()
    {
        // The handler is null until refreshAddressUI has run at least once; the guard covers calls
        // made before then.
        if (addressesHandler != null)
        {
            addressesHandler.setSelectedRadio(currentSelectedAddressId);
        }
    }

    // *********************************************************************************************
    // region Listeners
    // *********************************************************************************************

    private View.OnClickListener addAddressClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (getActivity() != null)
            {
                // Disabled before launching so a quick second tap cannot open the add screen
                // twice; onResume re-enables the empty-state button.
                v.setEnabled(false);
                // Passes the form style built in generateUIParams so the add screen matches this
                // checkout's design.
                ProfileActionScreenActivity.startActivityAddAddress(getActivity(), mSectionId, uiParams.formUIParams);
            }
        }
    };

    private ShopRadioGroupHandler.OnRadioClickListener addressClickListener = new ShopRadioGroupHandler.OnRadioClickListener()
    {
        @Override
        public void onRadioClick(String addressId, View view)
        {
            // The result carries the chosen id under ADDRESS_ID and the shipping flag under
            // IS_SHIPPING. Finishing the host activity closes the modal and delivers the result.
            Intent data = new Intent();
            data.putExtra("ADDRESS_ID", addressId);
            data.putExtra("IS_SHIPPING", isShipping);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        @Override
        public void onRadioDelete(String addressId, View view)
        {
            // don't handle deletion on this screen
        }
    };

    // Endregion

    // *********************************************************************************************
    // region Params class
    // *********************************************************************************************

    public static class UIParams
    {
        /**
         * Empty-state styles; the icon color is an int taken from the title font.
         */
        public GBSettingsFont emptyScreenTextFont;
        public int emptyScreenIconColor;

        public GBSettingsFont titleFont;
        public int backgroundColor;
        /**
         * Shared by every address row built in one refresh.
         */
        public ShopRadioView.UIParams radioButtonUIParams;

        public GBSettingsButton newAddressButton;
        public GBSettingsButton noAddressAddButton;

        public String addAddressLabel;

        /**
         * Style for the add-address form opened from either add button.
         */
        public ProfileCustomerAddAddressFragment.UIParams formUIParams;
    }

    // Endregion
}
