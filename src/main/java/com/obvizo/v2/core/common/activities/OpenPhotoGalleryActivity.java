package com.obvizo.v2.core.common.activities;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;

/**
 * The photos of a product's description (its web view) in the full-screen pager, opened on the tapped one.
 * Extras: "itemList" (the photos' URLs), "clickedIndex", "sectionID", "offsetTop" (where the opening starts on the
 * screen, in pixels); the colours are those of the section's product slideshow.
 */
public class OpenPhotoGalleryActivity extends PhotoSlideshowActivity {

	@Override
	protected PhotoSlideshowInfos getPhotoSlideshowInfos() {
		ArrayList<String> urls = getIntent().getStringArrayListExtra("itemList");
		int clickedIndex = getIntent().getIntExtra("clickedIndex", 0);
		String sectionId = getIntent().getStringExtra("sectionID");
		int pagerColor = DesignSettings.getGbsettingsSectionsDesignSlideshowPagerOncolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

		return new PhotoSlideshowInfos(sectionId, urls, urls.get(clickedIndex))
				.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS))
				.setDotSize(getResources().getDimensionPixelSize(R.dimen.photo_slideshow_dot_size))
				.setPagerBackgroundColor(DesignSettings.getGbsettingsSectionsDesignSlideshowBackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS))
				.setPagerOnColor(pagerColor)
				.setPagerOffColor(pagerColor)
				.setCloseCrossColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId))
				.setImageYStarterPos((int) getIntent().getDoubleExtra("offsetTop", 0));
	}
}
