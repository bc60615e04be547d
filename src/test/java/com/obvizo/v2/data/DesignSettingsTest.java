package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.obvizo.v2.data.DesignSettings.DesignType;
import com.obvizo.v2.data.SettingsConstants.DisplayMode;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The design of a section, looked up in the shipped settings (src/main/assets/gbsettings.json)
@RunWith(RobolectricTestRunner.class)
public class DesignSettingsTest {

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

	@Test
	public void designCommonComesFirstForItsPrimaryTypesWithTheSectionAsFallback() {
		// the bag section has its own design, designCommon.GBModuleTypeCommercebag wins
		assertEquals(Color.parseColor("#F5F5F5"), DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor("bag", DesignType.COMMERCE_BAG));
		// no designCommon for the product details: sections.catalog.detail
		assertEquals(DisplayMode.CONTAIN, DesignSettings.getGbsettingsSectionsDesignSlideshowDisplaymode("catalog", DesignType.COMMERCE_PRODUCTDETAILS));
	}

	@Test
	public void theSecondLookupReturnsTheCachedNode() {
		String cacheKey = "catalog_cards_" + DesignType.COMMERCE.getDesignCommonKey();
		JsonNode found = DesignSettings.getGbsettingsSectionsDesign("catalog_cards", DesignType.COMMERCE);
		assertSame(Settings.getGbsettings().get("sections").get("catalog_cards").get("design"), found);
		assertSame(found, CacheSettingsManager.getInstance().getCacheKeyNode(cacheKey));

		JsonNode stored = JsonNodeFactory.instance.objectNode().put("template", "grid");
		CacheSettingsManager.getInstance().putJsonNodeOnCache(cacheKey, stored);
		try {
			assertSame(stored, DesignSettings.getGbsettingsSectionsDesign("catalog_cards", DesignType.COMMERCE));
		} finally {
			CacheSettingsManager.getInstance().putJsonNodeOnCache(cacheKey, found);
		}
	}
}
