/*
 * Shows the current customer's saved addresses as a list of radio rows, with the default address
 * first and selected, followed by an add button. When the customer has no address, an empty-state
 * panel is shown instead. Design values are read once in onCreate into UIParams, views are looked
 * up in onCreateView, and onStart rebuilds the list from the GBAppUser singleton's customer.
 * Tapping a row asks the commerce user manager to change the default shipping address, and this
 * fragment is the listener that re-marks the selection on success. A navbar text button flips a
 * LiveData delete flag that is handed to every row, and a successful delete rebuilds the list.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.core.users.v2.profile.ShopRadioGroupHandler;
import com.obvizo.v2.core.users.v2.profile.activities.ProfileActionScreenActivity;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;
import com.obvizo.v2.core.users.v2.profile.views.ShopRadioView;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the user-manager listener so it can receive the result of default-address updates
 * started from addressClickListener.
 */
public class ProfileCustomerAddressesFragment extends ProfileCustomerDetailBaseFragment implements
		GBApiUserManager.GBApiUserListener {

	/**
	 * Stays null when the host activity is not a GBNavbarActivity, which is why showEmptyView and
	 * hideEmptyView check it before use.
	 */
	private CommonNavbarButton mNavbarModifyButton;
	private ViewGroup addressesContainer;
	private View emptyContainerView;
	/**
	 * One instance is passed to every row through setDeleteModeOn, so flipping its value in the
	 * navbar click handler reaches all rows at once.
	 */
	private MutableLiveData<Boolean> isDeleteEnabledLiveData;
	/**
	 * Rebuilt on each refreshAddressUI call and still null if the customer has never had an
	 * address; refreshSelectedAddresses checks for that null.
	 */
	private ShopRadioGroupHandler addressesHandler;

	/**
	 * Built once in generateUIParams during onCreate; onCreateView and the view helpers read it,
	 * so they must run after onCreate.
	 */
	private UIParams uiParams;

	public static class UIParams {
		public ProfileCustomerAddAddressFragment.UIParams formUIParams;
		public GBSettingsFont titleFont;
		public GBSettingsFont emptyScreenTextFont;
		public ShopRadioView.UIParams radioButtonUIParams;
		public int backgroundColor;
		public int emptyScreenIconColor;

		public GBSettingsButton newAddressButton;
		public GBSettingsButton noAddressAddButton;
		public GBSettingsButton saveAddressButton;
		public String addAddressLabel;
	}
	
	/**
	 * The section id is placed in the argument bundle under the key "sectionId".
	 */
	public static ProfileCustomerAddressesFragment newInstance(String sectionId) {
		ProfileCustomerAddressesFragment fragment = new ProfileCustomerAddressesFragment();
		Bundle bundle = fragment.createOrGetBundle();
		bundle.putString("sectionId", sectionId);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isDeleteEnabledLiveData = new MutableLiveData<>();
		// Starting at false matters because the navbar click handler unboxes getValue() with a
		// logical not, which would fail on a null value.
		isDeleteEnabledLiveData.setValue(false);

		generateUIParams();
	}

	@Override
	public void onResume() {
		// The empty-state add button is disabled by addAddressClickListener when tapped, so it is
		// re-enabled here when the fragment comes back into view.
		super.onResume();
		((GBButtonIcon) emptyContainerView.findViewById(R.id.empty_action_button)).setEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View fragmentView = inflater.inflate(R.layout.shop_profile_address_fragment, container, false);
		// Top padding grows by the navbar height for this section, so the content starts below the
		// navbar.
		fragmentView.setPadding(fragmentView
					.getPaddingLeft(), fragmentView
					.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId), fragmentView
					.getPaddingRight(), fragmentView
					.getPaddingBottom());
		
		fragmentView.setBackgroundColor(uiParams.backgroundColor);
		emptyContainerView = fragmentView.findViewById(R.id.empty_container);
		addressesContainer = fragmentView.findViewById(R.id.profile_addresses_container);

		ObservableScrollView mMainScrollView = fragmentView
					.findViewById(R.id.profile_addresses_scrollview);
		mMainScrollView.setPadding(mMainScrollView
					.getPaddingLeft(), mMainScrollView
					.getPaddingTop(), mMainScrollView
					.getPaddingRight(), mMainScrollView
					.getPaddingBottom());
		// With clipping to padding turned off, children stay drawn inside the padding area while
		// the view scrolls.
		mMainScrollView.setClipToPadding(false);

		if(getActivity() != null && getActivity() instanceof GBNavbarActivity) {
			NavbarScrollHelper.Builder builder =  new NavbarScrollHelper.Builder(((GBNavbarActivity)getActivity()).getNavbarView());
			builder.setAnimThreshold(0);
			builder.setScrollView(mMainScrollView);
			builder.build();
		}

		// Clicking the button flips the delete flag and swaps its label: Modify becomes OK when
		// delete mode turns on, and OK becomes Modify when it turns off.
		if (getActivity() instanceof GBNavbarActivity ) {
			String title = Languages.getModify();
			GBSettingsFont fontNavActionbutton = NavbarSettings.getGbsettingsNavbarActionbuttonTitlefont();
			fontNavActionbutton.setColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId));
			mNavbarModifyButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, title, fontNavActionbutton);
			mNavbarModifyButton.setPadding(0, 0, UiUtils.convertDpToPixel(5.0F), 0);
			((GBNavbarActivity) getActivity()).getNavbarView().addRightButton(mNavbarModifyButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isDeleteModeOn = !isDeleteEnabledLiveData.getValue();
					isDeleteEnabledLiveData.setValue(isDeleteModeOn);
					((TextView)mNavbarModifyButton.findViewById(R.id.tv_title)).setText(isDeleteModeOn ? Languages.getOk() : Languages.getModify());
				}
			});
		}


        // Needs emptyContainerView, which is assigned earlier in this method.
        initEmptyViewUI();

		return fragmentView;
	}

	/**
	 * The null check makes repeated calls do nothing. Every value comes from the per-section
	 * design settings of type COMMERCE_PROFILE.
	 */
	private void generateUIParams() {

		if (uiParams == null) {
			uiParams = new UIParams();

			ShopRadioView.UIParams radioButtonUIParams = new ShopRadioView.UIParams();
			radioButtonUIParams.textFont =  DesignSettings
					.getGbsettingsSectionsDesignAddressTextfont(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.selectedTextColor = DesignSettings
					.getGbsettingsSectionsDesignAddressTextoptionselectedcolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.normalTextColor = DesignSettings
					.getGbsettingsSectionsDesignAddressTextoptioncolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.backgroundColor = DesignSettings
					.getGbsettingsSectionsDesignAddressOptionbackgroundcolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.selectedBackgroundColor = DesignSettings
					.getGbsettingsSectionsDesignAddressOptionselectedbackgroundcolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.borderColor = DesignSettings
					.getGbsettingsSectionsDesignAddressOptionbordercolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.radioColor = DesignSettings
					.getGbsettingsSectionsDesignAddressOptionradiocolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			radioButtonUIParams.selectedRadioColor = DesignSettings
					.getGbsettingsSectionsDesignAddressOptionselectedradiocolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.radioButtonUIParams = radioButtonUIParams;

			uiParams.emptyScreenTextFont = DesignSettings
					.getGbsettingsSectionsDesignAddressNoaddresstitlefont(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.emptyScreenIconColor = DesignSettings
					.getGbsettingsSectionsDesignAddressNoaddressiconcolor(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.titleFont = DesignSettings
					.getGbsettingsSectionsDesignAddressSubtitlefont(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.newAddressButton = DesignSettings
					.getGbsettingsSectionsDesignAddressAddbutton(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.saveAddressButton = DesignSettings
					.getGbsettingsSectionsDesignAddressSavebutton(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.noAddressAddButton = DesignSettings
					.getGbsettingsSectionsDesignAddressNoaddressaddbutton(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE);
			uiParams.addAddressLabel = Languages.getProfileAddAdress();
			// The list background color is combined with its configured opacity into one color
			// value.
			uiParams.backgroundColor = UiUtils.addOpacity(
					DesignSettings.getGbsettingsSectionsDesignAddressListbackgroundcolor(mSectionId,
									DesignSettings.DesignType.COMMERCE_PROFILE),
					DesignSettings.getGbsettingsSectionsDesignAddressListbackgroundopacity(mSectionId,
							DesignSettings.DesignType.COMMERCE_PROFILE));


		}
	}

	/**
	 * Fills the empty-state panel with its text, a tinted icon and a level-1 styled button that
	 * uses the same click listener as the list's add button.
	 */
	private void initEmptyViewUI() {
		GBTextView emptyTextView = emptyContainerView.findViewById(R.id.empty_textview);
		emptyTextView.setGBSettingsFont(uiParams.emptyScreenTextFont);
		emptyTextView.setText(Languages.getShopProfileNoAddress());
		ImageView emptyImageView = emptyContainerView.findViewById(R.id.empty_icon_imageview);
		emptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_profile_shop_addresses_icon));
		emptyImageView.setColorFilter(uiParams.emptyScreenIconColor);
		GBButtonIcon addButtonView = emptyContainerView.findViewById(R.id.empty_action_button);
		addButtonView.styleButtonWithLevel(1, uiParams.noAddressAddButton);
		addButtonView.setText(Languages.getProfileAddAdress());
		addButtonView.setOnClickListener(addAddressClickListener);
	}


	@Override
	public void onStart() {
		super.onStart();
		// Rebuilding on each start means an address added on the add screen shows up when the user
		// returns here.
		refreshUI();
	}

	/**
	 * The container is null until onCreateView runs. The list is cleared and rebuilt from scratch.
	 * addressesHandler is replaced only in the non-empty branch, so after the last address is
	 * removed the previous handler remains.
	 */
	private void refreshUI() {
		if (this.addressesContainer != null) {

			addressesContainer.removeAllViews();

			if (!GBAppUser.instance().getCustomer().hasAddress()) {
				showEmptyView();
			} else {
				refreshAddressUI(uiParams.radioButtonUIParams);
				refreshSelectedAddresses();
				addAddAddressButton();
				hideEmptyView();
			}
		}
	}

	/**
	 * The parameter shadows the uiParams field and holds only the radio-row settings.
	 */
	private void refreshAddressUI(ShopRadioView.UIParams uiParams) {
		addressesHandler = new ShopRadioGroupHandler(addressClickListener,true);
		// The default address is listed first
		List<GBCustomerAddress> sortedAddressesList = new ArrayList<>();
		// The address whose id matches the default (ignoring case) is inserted at index 0, and the
		// rest are appended. Example: A, B, C with default B gives B, A, C. A null default id
		// matches nothing, so the order is kept.
		for (GBCustomerAddress address : GBAppUser.instance().getCustomer().getAllAddresses()) {
			if (address.getId().equalsIgnoreCase(GBAppUser.instance().getCustomer().getDefaultAddress())) {
				sortedAddressesList.add(0, address);
			} else {
				sortedAddressesList.add(address);
			}
		}
		// Only the first row gets a zero top margin. Each later row gets the
		// profile_shop_address_margin dimension.
		boolean first = true;
		for (GBCustomerAddress address : sortedAddressesList) {
			addRadioView(uiParams, addressesContainer, address, addressesHandler, first);
			first = false;
		}
	}

	private void addRadioView(ShopRadioView.UIParams uiParams, ViewGroup container, GBCustomerAddress address, ShopRadioGroupHandler handler, boolean first) {

		int topMargin = first ? 0 : GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_margin);
		ShopRadioButtonContainer radioButtonContainer = new ShopRadioButtonContainer(getContext());
		radioButtonContainer.initUI(uiParams);
		radioButtonContainer.setContent(AddressFormatter.getFormattedAddress(address), null);
		handler.listenTo(radioButtonContainer, address.getId());
		container.addView(radioButtonContainer);
		// After addView, the layout params are the ones the container created, so this cast holds
		// only while the container is a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) radioButtonContainer.getLayoutParams();
		lp.topMargin = topMargin;
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		radioButtonContainer.setLayoutParams(lp);
		radioButtonContainer.setDeleteModeOn(isDeleteEnabledLiveData);
	}
	
	/**
	 * Appended after all rows. When addAddressLabel is not a valid string, the language default
	 * label is used.
	 */
	private void addAddAddressButton() {
		final GBButtonIcon addAddressButton = new GBButtonIcon(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.profile_shop_address_button_margin);
		addAddressButton.setLayoutParams(lp);
		addAddressButton.styleButtonWithLevel(1, uiParams.newAddressButton);
		addAddressButton.setText(Utils.isStringValid( uiParams.addAddressLabel) ?  uiParams.addAddressLabel : Languages.getProfileAddAdress());
		addAddressButton.setOnClickListener(addAddressClickListener);
		addressesContainer.addView(addAddressButton);
	}

	/**
	 * Disabling the tapped button blocks repeated launches. The list button is recreated by
	 * refreshUI in onStart, and the empty-state one is re-enabled in onResume. The cast assumes
	 * the listener is attached only to GBButtonIcon views.
	 */
	private View.OnClickListener addAddressClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getActivity() != null) {
				((GBButtonIcon) v).setEnabled(false);
				ProfileActionScreenActivity.startActivityAddAddress(getActivity(), mSectionId, uiParams.formUIParams);
			}
		}
	};

	private ShopRadioGroupHandler.OnRadioClickListener addressClickListener = new ShopRadioGroupHandler.OnRadioClickListener() {
		@Override
		public void onRadioClick(final String addressId, final View clickedView) {
			// This fragment is the listener, so a success calls onRequestSuccess, which re-selects
			// the row from the customer's stored default.
			GBApiCommerceUserManager.instance().doUpdateDefaultShippingAddress(clickedView.getContext(), addressId, ProfileCustomerAddressesFragment.this);
		}

		@Override
		public void onRadioDelete(final String addressId, final View clickedView) {

			// On success the row is removed, then refreshUI rebuilds the whole list and switches
			// to the empty panel if no address remains. On failure the handler is told the delete
			// failed and the error is toasted.
			GBApiCommerceUserManager.instance().doDeleteAddress(clickedView.getContext(), new GBApiUserManager.GBApiUserListener() {
				@Override
				public void onRequestSuccess() {
					addressesHandler.deleteRadioView(addressId);
					refreshUI();
				}

				@Override
				public void onRequestFailed(String errorMsg) {
					addressesHandler.failedDeleting(addressId);
					if(getActivity() != null){
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}, addressId, true);

		}
	};

	/**
	 * Hides the modify button too, since there is nothing to delete.
	 */
	private void showEmptyView() {
		if (mNavbarModifyButton != null) {
			mNavbarModifyButton.setVisibility(View.GONE);
		}
		emptyContainerView.setVisibility(View.VISIBLE);
		addressesContainer.setVisibility(View.GONE);
	}

	private void hideEmptyView() {
		if (mNavbarModifyButton != null) {
			mNavbarModifyButton.setVisibility(View.VISIBLE);
		}
		emptyContainerView.setVisibility(View.GONE);
		addressesContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-marks the selected row from the customer's stored default address after it has been
	 * changed.
	 */
	@Override
	public void onRequestSuccess() {
		refreshSelectedAddresses();
	}

	@Override
	public void onRequestFailed(String errorMsg) {
		// Skipped when the fragment is detached, because there is no activity to show a toast.
		if(getActivity() != null){
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Does nothing before any rows exist. Otherwise it selects the row whose id equals the
	 * customer's default address.
	 */
	private void refreshSelectedAddresses(){
		String selectedId = null;
		if(this.addressesHandler != null) {
			selectedId = GBAppUser.instance().getCustomer().getDefaultAddress();
			this.addressesHandler.setSelectedRadio(selectedId);
		}
	}
}
