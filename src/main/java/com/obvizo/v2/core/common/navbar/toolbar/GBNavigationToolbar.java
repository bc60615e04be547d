/*
 * Fills the toolbar with one button per navbar element of the section, in the configured order,
 * and each button opens its own element when tapped. setSectionId, and addWhitelistElement if it
 * is used, must come before createActionButtons, because that method reads both; calling it again
 * rebuilds all the buttons from the current settings.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of the section's navbar elements (NavbarSettings), at the right of the navbar.
 * With a whitelist, only the listed elements get a button.
 */
public class GBNavigationToolbar extends LinearLayout {

	private String mSectionId;
	/**
	 * When empty, every element gets a button; entries are only ever added, and a duplicate
	 * changes nothing.
	 */
	private final List<String> mWhitelist = new ArrayList<>();

	public GBNavigationToolbar(Context context) {
		super(context);
	}

	public GBNavigationToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNavigationToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setSectionId(String sectionId) {
		mSectionId = sectionId;
	}

	public void addWhitelistElement(String elementId) {
		mWhitelist.add(elementId);
	}

	// Replaces the buttons by those of the section's elements, in their order
	public void createActionButtons() {
		removeAllViews();
		// When there is no order, the toolbar is left empty, because the old buttons are removed
		// first.
		String[] order = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);
		if (order == null) {
			return;
		}
		for (String id : order) {
			if (!mWhitelist.isEmpty() && !mWhitelist.contains(id)) {
				continue;
			}
			final GBNavbarElement element = new GBNavbarElement(NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, id), mSectionId, GBNavbarElement.ElementType.NAVBAR);
			// createButton gives null for any element that is not a bag, so that element is left
			// out.
			CommonNavbarButton button = element.createButton(getContext());
			if (button != null) {
				// Each listener holds its own element, so every button opens the element it was
				// made for.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						element.open(v.getContext());
					}
				});
				// The button is only as wide as its content and fills the toolbar's height.
				addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}
}
