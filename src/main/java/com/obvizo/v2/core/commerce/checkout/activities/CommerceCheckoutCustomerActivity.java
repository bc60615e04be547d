/*
 * Shows one checkout customer screen, chosen by an intent extra. The choices are the customer's
 * address list, an add-address form when the customer has no address yet, or the saved-cards list.
 * Static launchers build the intent and start it for a result from a fragment, with request code
 * 4001 for addresses and 4002 for cards. onCreate adds a close button to the navbar, then picks
 * and attaches the fragment; if no fragment is picked, the activity finishes at once. onStart and
 * onStop keep a shared application counter and stats tracking in step, and finish plays the
 * vertical back animation that matches the vertical forward animation used on launch.
 */
package com.obvizo.v2.core.commerce.checkout.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutAddressesFragment;
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutCardsFragment;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddAddressFragment;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

public class CommerceCheckoutCustomerActivity extends GBNavbarActivity
{
	private static final String TAG = CommerceCheckoutCustomerActivity.class.getSimpleName();

	/**
	 * Does nothing when the fragment is not attached to an activity. addressId preselects an
	 * address; when it is blank, the customer's default address is used instead. isShipping is
	 * passed through to the addresses fragment.
	 */
	public static void startActivityForAddress(final Fragment fragment, final String sectionId, final String addressId, final boolean isShipping) {
		if(fragment.getActivity() != null) {
			final FragmentActivity activity = fragment.getActivity();
			final Intent intent = new Intent(fragment.getActivity(), CommerceCheckoutCustomerActivity.class);
			intent.putExtra("screen_extra", CustomerScreenType.ADDRESSES);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("resource_id", addressId);
			intent.putExtra("is_shipping", isShipping);
			// Started from the fragment rather than the activity, so Android delivers the result
			// to that fragment's onActivityResult.
			fragment.startActivityForResult(intent, 4001);
			NavigationAnimationUtils.overrideForwardAnimation(activity, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
		}
	}

	/**
	 * Works like the address launcher, but it never sets is_shipping. cardId may be null and is
	 * handed to the cards fragment unchanged.
	 */
	public static void startActivityForCard(final Fragment fragment, final String sectionId, final String cardId) {
		if(fragment.getActivity() != null) {
			final FragmentActivity activity = fragment.getActivity();
			final Intent intent = new Intent(fragment.getActivity(), CommerceCheckoutCustomerActivity.class);
			intent.putExtra("screen_extra", CustomerScreenType.MYCARDS);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("resource_id", cardId);
			fragment.startActivityForResult(intent, 4002);
			NavigationAnimationUtils.overrideForwardAnimation(activity, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* navbar */
		initNavbar();

		/* content */
		initFragment();
	}

	/**
	 * The close button calls onBackPressed, so closing goes through the normal back handling
	 * instead of a separate exit path.
	 */
	private void initNavbar() {
		//left
		CommonNavbarButton closeButton = CommonNavbarButton.createCloseButton(this, mSectionId);
		mNavBar.addLeftButton(closeButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mNavBar.removeClickOnNavbarLogo();
	}

	private void initFragment() {
		Fragment fragment = null;
		String title = null;

		// Defaults to true when there are no extras or is_shipping is absent, which is always the
		// case for the cards launcher.
		boolean isShipping = true;
		String ressourceId = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			ressourceId = extras.getString("resource_id");
			isShipping = extras.getBoolean("is_shipping", true);
		}

		try {
			// getSerializableExtra returns null when the extra is missing, and a switch on a null
			// enum throws NullPointerException; a wrong type throws ClassCastException. Both are
			// caught below, which logs, shows a toast and leaves fragment null so the activity
			// closes.
			CustomerScreenType screenType = (CustomerScreenType) getIntent().getSerializableExtra("screen_extra");
			switch (screenType) {
				case ADDRESSES:
					// A customer with no saved address gets the add-address form and the
					// new-address title instead of an empty list.
					if(! GBAppUser.instance().getCustomer().hasAddress()) {
						fragment = ProfileCustomerAddAddressFragment.newInstance(mSectionId, getAddAddressUIParams());
						title = Languages.getProfileNewAddress();
					} else {
						// A valid resource_id wins; for example, launching with an empty addressId
						// falls back to getDefaultAddress().
						fragment = new CommerceCheckoutAddressesFragment(mSectionId,
								Utils.isStringValid(ressourceId) ? ressourceId : GBAppUser.instance().getCustomer().getDefaultAddress(),
								isShipping);
						title = Languages.getProfileMyAddresses();
					}
					break;
				case MYCARDS:
					fragment = CommerceCheckoutCardsFragment.newInstance(mSectionId, ressourceId);
					title = Languages.getProfileMyCards();
					break;
				// UNKNOWN leaves fragment null, which makes the activity finish below.
				default:
					break;
			}
		} catch (Exception e) {
			GBLog.e(TAG, "impossible to get ProfileScreenType", e);
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}

		// Returning here skips setting the title and attaching a fragment to the content
		// container.
		if(fragment == null) {
			finish();
			return;
		}

		mNavBar.setTitle(title, false);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation, for example a rotation, the fragment manager has already restored the
		// earlier fragment into the container. Adding again would stack a duplicate, so the newly
		// built fragment is dropped, although the title is still set.
		if (fm.findFragmentById(mContent.getId()) == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(mContent.getId(), fragment);
			transaction.commit();
		}
	}

	/**
	 * Maps the commerce-bag checkout design settings onto the add-address form's styling
	 * parameters.
	 */
	private ProfileCustomerAddAddressFragment.UIParams getAddAddressUIParams() {
		ProfileCustomerAddAddressFragment.UIParams params = new ProfileCustomerAddAddressFragment.UIParams();

		// Combines the list background colour with its separate opacity setting into one colour.
		params.backgroundColor = UiUtils.addOpacity(
									DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_BAG),
									DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG));
		params.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSaveaddressbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
		params.crossButtonColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG).getColor();
		params.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
		// Gives the form title the navbar title's size while keeping the checkout title font's
		// other settings.
		params.pageTitleFont.setSize(Settings.getGbsettingsNavbarTitlefont().getSize());

		params.fieldBackgroundColor = Color.TRANSPARENT;
		GBSettingsFont fieldTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
		params.fieldTextFont = fieldTextFont;
		GBSettingsFont fieldBuutonTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
		// Labels and field borders share the checkout text font colour.
		params.fieldLabelColor = fieldBuutonTextFont.getColor();
		params.fieldBoderColor = fieldBuutonTextFont.getColor();
		return params;
	}


	//---------------------------------------
	// Stats
	//---------------------------------------

	@Override
	public void onStart() {
		super.onStart();

		// The counter is shared across activities and goes back down in onStop; when it reaches
		// zero there, tracking stops. Every onStart therefore needs its matching onStop.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so returning to this screen from another one counts as another
		// page view.
		StatsManager.getInstance().trackPageView("CheckoutUserProfileEdition");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}


	//---------------------------------------
	// Activity cycle
	//---------------------------------------

	@Override
	public void finish() {
		// The keyboard is hidden and the back animation applied on every close, whether it comes
		// from the close button, back navigation or the early exit in initFragment.
		super.finish();

		UiUtils.hideSoftKeyboard(this);
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	/**
	 * Travels as a Serializable intent extra; UNKNOWN maps to no screen and closes the activity.
	 */
	public enum CustomerScreenType {
		ADDRESSES,
		MYCARDS,
		UNKNOWN,
	}

}
