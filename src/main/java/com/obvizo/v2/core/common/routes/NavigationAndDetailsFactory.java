/*
 * Turns a section id into the screen that shows it. getSectionFragment switches on the section's
 * type from the settings, and for some types also on its design template or on whether the user is
 * logged in. getLoginFragment picks the login landing from the section's login template, and
 * getNavigationIntent opens the home root activity on a section. Every choice reads the settings
 * when it is called, so a fragment reflects the settings and login state at the moment it is
 * built.
 */
package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.commerce.bag.list.fragments.CommerceBagListFragment;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListCardFragment;
import com.obvizo.v2.core.commerce.catalog.list.fragments.CatalogListGridFragment;
import com.obvizo.v2.core.commerce.collections.list.fragments.CollectionListClassicFragment;
import com.obvizo.v2.core.commerce.collections.list.fragments.CollectionListVisualFragment;
import com.obvizo.v2.core.commerce.policy.fragments.TermsOfServiceFragment;
import com.obvizo.v2.core.commerce_search.fragments.CommerceSearchSectionFragment;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2LongFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2ShortFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2SocialFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileListCustomerFragment;
import com.obvizo.v2.core.widgets.fragments.WidgetsListFragment;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

// Maps a section of the settings, by its type and template, to the screen that shows it
public class NavigationAndDetailsFactory {

	// The fragment of a section, or null when its screen is not available
	public static Fragment getSectionFragment(String sectionId) {
		// A type with no case below falls to default and yields null, so every caller must handle
		// a null fragment.
		switch (Settings.getGbsettingsSectionsType(sectionId)) {
			case COMMERCE:
				// The products of the section's collection: grid (the default) or cards
				if (DesignSettings.getGbsettingsSectionsDesignTemplate(sectionId, DesignSettings.DesignType.COMMERCE) == SettingsConstants.TemplateType.COMMERCE_CATALOG_CARD) {
					return CatalogListCardFragment.newInstance(sectionId);
				}
				// Any template other than the card one, including none, gives the grid.
				return CatalogListGridFragment.newInstance(sectionId);
			case COMMERCE_COLLECTIONS_LIST:
				// Only the visual template gives the visual list; any other value gives the
				// classic list, which gets the same arguments.
				if (DesignSettings.getGbsettingsSectionsDesignTemplate(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST) == SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_VISUAL) {
					return CollectionListVisualFragment.newInstance(sectionId, -1);
				}
				return CollectionListClassicFragment.newInstance(sectionId, -1);
			case COMMERCE_SEARCH:
				return CommerceSearchSectionFragment.newInstance(sectionId, -1);
			case COMMERCE_TOS:
				return TermsOfServiceFragment.newInstance(sectionId);
			case COMMERCE_BAG:
				return CommerceBagListFragment.newInstance(sectionId);
			case WIDGETS:
				return WidgetsListFragment.newInstance(sectionId);
			case COMMERCE_PROFILE:
				// The customer's account: its menu once logged in, else the login landing
				if (GBApiUserManager.instance().isLoggedIn()) {
					return ProfileListCustomerFragment.newInstance(sectionId);
				}
				// No login listener is passed from here, so the landing gets null.
				return getLoginFragment(sectionId, null);
			default:
				return null;
		}
	}

	// The login landing of the section's login template ("short", "long" or "social"), with its navbar
	public static Fragment getLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener) {
		// The template must not be null: a switch on a null String throws NullPointerException.
		switch (Settings.getGbsettingsSectionsLogintemplate(sectionId)) {
			case "long":
				return UserLoginV2LongFragment.newInstance(sectionId, listener, true);
			case "social":
				return UserLoginV2SocialFragment.newInstance(sectionId, listener, true);
			default:
				// Any other value, "short" included, gives the short landing.
				return UserLoginV2ShortFragment.newInstance(sectionId, listener, true);
		}
	}

	public static Intent getNavigationIntent(Context context, String sectionId) {
		// The intent has no flags, so a caller starting it from a non-activity context must add
		// FLAG_ACTIVITY_NEW_TASK itself.
		Intent intent = new Intent(context, HomeRootActivity.class);
		// The receiving activity must read the section under this same "sectionId" key.
		intent.putExtra("sectionId", sectionId);
		return intent;
	}
}
