/*
 * Shows a root screen whose menu lists the settings' sections and whose content area holds the
 * chosen section's fragment. Each menu item carries its section id as a tag; clicking calls
 * openSection. openSection records the id, highlights the item, and either replaces the content
 * fragment or removes it and shows a "not available" message. The current id survives recreation
 * through the saved state. A change of login state reopens the current section so it is rebuilt
 * for the new user.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.util.List;

// A root screen with the browsing menu of the app's sections: the chosen section is shown above it
public abstract class AbsRootBrowsingActivity extends RootActivity {

	private static final String STATE_SECTION_ID = "sectionId";

	private ViewGroup mMenu;
	private TextView mNotAvailable;
	/**
	 * Null until a section is opened; updateMenuSelection compares every item tag against it.
	 */
	private String mCurrentSectionId;
	// The login state the shown section was opened with
	private GBApiUserManager.UserState mLoginState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_browsing_activity);
		mMenu = findViewById(R.id.root_browsing_menu);
		mNotAvailable = findViewById(R.id.root_not_available);
		// The menu order follows this list, and openFirstSection takes index 0 of the same list.
		for (final String sectionId : Settings.getGbsettingsMenuSectionIds()) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.root_browsing_menu_item, mMenu, false);
			item.setText(Settings.getGbsettingsSectionsTitle(sectionId));
			item.setTag(sectionId);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSection(sectionId);
				}
			});
			mMenu.addView(item);
		}
		// The sections that depend on the login are shown again when the customer logs in or out
		GBApiUserManager.instance().getUserStateLiveData().observe(this, new Observer<GBApiUserManager.UserState>() {
			@Override
			public void onChanged(GBApiUserManager.UserState userState) {
				// The first value only records the state, so the initial LiveData delivery does
				// not reopen the section; only a real change reloads it.
				if (mLoginState != null && mLoginState != userState) {
					refreshLoginState();
				}
				mLoginState = userState;
			}
		});
		if (savedInstanceState != null) {
			mCurrentSectionId = savedInstanceState.getString(STATE_SECTION_ID);
			// The fragment manager restores a shown fragment by itself, so the section is reopened
			// only when no fragment came back, e.g. when the "not available" message was showing.
			if (mCurrentSectionId != null && getSupportFragmentManager().findFragmentById(R.id.root_content) == null) {
				openSection(mCurrentSectionId);
			} else {
				updateMenuSelection();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_SECTION_ID, mCurrentSectionId);
	}

	public void openFirstSection() {
		List<String> ids = Settings.getGbsettingsMenuSectionIds();
		if (!ids.isEmpty()) {
			openSection(ids.get(0));
		}
	}

	public void openSection(String sectionId) {
		mCurrentSectionId = sectionId;
		updateMenuSelection();
		// A new fragment is built on each call, which is what lets refreshLoginState rebuild the
		// section for the new login.
		Fragment fragment = NavigationAndDetailsFactory.getSectionFragment(sectionId);
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.root_content);
		if (fragment != null) {
			mNotAvailable.setVisibility(View.GONE);
			// Commits synchronously so findFragmentById sees the result at once, and allows state
			// loss so a call after onSaveInstanceState does not throw.
			getSupportFragmentManager().beginTransaction().replace(R.id.root_content, fragment).commitNowAllowingStateLoss();
		} else {
			if (current != null) {
				// Clears the previous section so the message is not shown over stale content.
				getSupportFragmentManager().beginTransaction().remove(current).commitNowAllowingStateLoss();
			}
			mNotAvailable.setText(getString(R.string.root_section_not_available, Settings.getGbsettingsSectionsTitle(sectionId)));
			mNotAvailable.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshLoginState() {
		if (mCurrentSectionId != null) {
			openSection(mCurrentSectionId);
		}
	}

	private void updateMenuSelection() {
		for (int i = 0; i < mMenu.getChildCount(); i++) {
			TextView item = (TextView) mMenu.getChildAt(i);
			// Every item got a tag when built, so getTag is non-null; with no current id, no item
			// is selected.
			boolean selected = item.getTag().equals(mCurrentSectionId);
			item.setSelected(selected);
			item.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
