package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.ouacom.fosodexo.R;

/**
 * A screen with a navbar over its content. Subclasses inflate their views into mContent and pad them by the navbar's
 * height. The section comes from the intent extra "sectionId".
 */
public abstract class GBNavbarActivity extends GBBaseActivity {

	// Set before onCreate to show the buttons of the section's navbar elements
	protected boolean showNavigationToolBar;
	protected ViewGroup mContent;
	protected CommonNavbar mNavBar;
	protected String mSectionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSectionId = getIntent().getStringExtra("sectionId");

		setContentView(R.layout.gb_navbar_activity);
		mContent = findViewById(R.id.navbar_activity_content);
		mNavBar = findViewById(R.id.navbar_activity_navbar);
		mNavBar.initUI(mSectionId, isNavbarCollapsed());
		mNavBar.getNavigationToolbar().setVisibility(showNavigationToolBar ? View.VISIBLE : View.GONE);
	}

	public CommonNavbar getNavbarView() {
		return mNavBar;
	}

	// true: the navbar keeps its compact height and stays opaque, whatever the section's navbar settings
	public abstract boolean isNavbarCollapsed();
}
