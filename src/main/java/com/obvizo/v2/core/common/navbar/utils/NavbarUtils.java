package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.ouacom.fosodexo.R;

public class NavbarUtils {

	// The height of the navbar of the section, in pixels
	public static int getNavbarHeight(String sectionId) {
		int height = NavbarSettings.getGbsettingsSectionsNavbarHeight(sectionId);
		return height > 0 ? UiUtils.convertDpToPixel(height) : getCollapsedNavbarHeight(sectionId);
	}

	// The height of the navbar in its compact form, in pixels
	public static int getCollapsedNavbarHeight(String sectionId) {
		return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
	}
}
