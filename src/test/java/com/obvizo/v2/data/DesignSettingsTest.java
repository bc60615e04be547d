package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.obvizo.v2.data.DesignSettings.DesignType;
import com.obvizo.v2.data.SettingsConstants.DisplayMode;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The design of a section, looked up in the shipped settings (src/main/assets/gbsettings.json)
@RunWith(RobolectricTestRunner.class)
public class DesignSettingsTest {

	/**
	 * The expected values come from the shipped gbsettings.json, so editing that file changes
	 * them.
	 */
	@Test
	public void aSectionUsesItsOwnDesign() {
		// sections.catalog.design, not the default SQUARE
		assertEquals(ThumbFormat.PORTRAIT, DesignSettings.getGbsettingsSectionsDesignThumbformat("catalog", DesignType.COMMERCE));
	}

	@Test
	public void designCommonIsTheFallbackOfASectionWithoutDesign() {
		// the profile section has no design: designCommon.GBModuleTypeCommerceprofile
		assertEquals(Color.parseColor("#FAFAFA"), DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor("profile", DesignType.COMMERCE_PROFILE));
	}

	/**
	 * For a primary type, designCommon is read before the section's own design.
	 */
	@Test
	public void designCommonComesFirstForItsPrimaryTypesWithTheSectionAsFallback() {
		// the bag section has its own design, designCommon.GBModuleTypeCommercebag wins
		assertEquals(Color.parseColor("#F5F5F5"), DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor("bag", DesignType.COMMERCE_BAG));
		// no designCommon for the product details: sections.catalog.detail
		assertEquals(DisplayMode.CONTAIN, DesignSettings.getGbsettingsSectionsDesignSlideshowDisplaymode("catalog", DesignType.COMMERCE_PRODUCTDETAILS));
	}
}
