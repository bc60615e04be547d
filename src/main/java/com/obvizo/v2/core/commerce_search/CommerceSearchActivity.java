/*
 * Shows a search screen for a single section: it reads a keyword and section id from the launching
 * intent and, on first creation only, adds a section search fragment opened with that keyword to
 * the layout container.
 */
package com.obvizo.v2.core.commerce_search;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.core.commerce_search.fragments.CommerceSearchSectionFragment;
import com.obvizo.v2.core.commerce_search.fragments.CommerceSearchableSectionFragment;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.ouacom.fosodexo.R;

public class CommerceSearchActivity extends GBBaseActivity {

	private String KEYWORD = "keyword";
	private String SECTION_ID = "sectionId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commerce_search_activity);

		// Either extra is null when the launching intent lacks that key, and null is then passed
		// on to the fragment.
		String keyword =  getIntent().getStringExtra(KEYWORD);
		String sectionId = getIntent().getStringExtra(SECTION_ID);
		// On re-creation the fragment manager restores the earlier fragment, so adding another
		// would stack a duplicate.
		if (savedInstanceState != null) return;

		CommerceSearchableSectionFragment sectionFragment = CommerceSearchSectionFragment.newInstance(sectionId,-1,keyword);
		// Set before the commit, so the flag is already in place when the fragment starts.
		sectionFragment.isOpenWithKeyword=true;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.layout, sectionFragment);
		ft.commit();
	}
}
