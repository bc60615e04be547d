/*
 * Gathers the fonts, button styles, divider colour and thumbnail format that order list cells use.
 * The values come from DesignSettings for one section under the commerce profile design type.
 * generateParameters delegates to generateParameters_2, which runs the base fill first and then
 * sets the order-specific fields. It returns the same instance.
 */
package com.obvizo.v2.core.users.v2.profile;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UiParameters defined in DesignSetting
 */
public class OrderUIParameters extends CommonListCellBaseUIParameters {

	public GBSettingsFont mInfosFont;
	public GBSettingsFont mItemSalePriceFont;
	public GBSettingsFont mItemStrikePriceFont;
	public GBSettingsFont mItemSubtitleFont;
	public GBSettingsFont mItemTextFont;
	public GBSettingsFont mItemTitleFont;
	public GBSettingsFont mPriceFont;
	public GBSettingsFont mSubtitleFont;
	public GBSettingsFont mTextFont;
	public GBSettingsFont mTitleFont;

	public GBSettingsButton mInvoiceButtonsettings;
	public GBSettingsButton mTrackingButtonsettings;

	@Override
	public CommonListCellBaseUIParameters generateParameters(String sectionId) {
		// Delegating lets callers that need the concrete type call generateParameters_2 directly
		// and get OrderUIParameters without a cast.
		generateParameters_2(sectionId);
		return this;
	}

	public OrderUIParameters generateParameters_2(String sectionId) {
		// The base fill runs first, and mDividerColor, mThumbFormat and mDefaultBitmap are
		// assigned after it, so the values set here win.
		super.generateParameters(sectionId);
		// Getting local data
		DesignSettings.DesignType design = DesignSettings.DesignType.COMMERCE_PROFILE;
		mInfosFont = DesignSettings.getGbsettingsSectionsDesignOrderInfosfont(
				sectionId, design);
		mItemSalePriceFont = DesignSettings
				.getGbsettingsSectionsDesignOrderItemSalePricefont(sectionId,
						design);
		mItemStrikePriceFont = DesignSettings
				.getGbsettingsSectionsDesignOrderItemStrikePricefont(sectionId,
						design);
		mItemSubtitleFont = DesignSettings
				.getGbsettingsSectionsDesignOrderItemSubtitlefont(sectionId,
						design);
		mItemTextFont = DesignSettings
				.getGbsettingsSectionsDesignOrderItemTextfont(sectionId, design);
		mItemTitleFont = DesignSettings
				.getGbsettingsSectionsDesignOrderItemTitlefont(sectionId,
						design);
		DesignSettings
		.getGbsettingsSectionsDesignOrderNoordertitlefont(sectionId,
				design);
		DesignSettings
		.getGbsettingsSectionsDesignOrderPagetitlefont(sectionId,
				design);
		mPriceFont = DesignSettings.getGbsettingsSectionsDesignOrderPricefont(
				sectionId, design);
		mSubtitleFont = DesignSettings
				.getGbsettingsSectionsDesignOrderSubtitlefont(sectionId, design);
		mTextFont = DesignSettings.getGbsettingsSectionsDesignOrderTextfont(
				sectionId, design);
		mTitleFont = DesignSettings.getGbsettingsSectionsDesignOrderTitlefont(
				sectionId, design);

		mInvoiceButtonsettings = DesignSettings
				.getGbsettingsSectionsDesignOrderInvoicebutton(sectionId,
						design);
		mTrackingButtonsettings = DesignSettings
				.getGbsettingsSectionsDesignOrderTrackingbutton(sectionId,
						design);

		DesignSettings
				.getGbsettingsSectionsDesignOrderIconcolor(sectionId, design);
		DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundcolor(
				sectionId, design);
		DesignSettings.getGbsettingsSectionsDesignOrderListbackgroundopacity(
				sectionId, design);
		DesignSettings.getGbsettingsSectionsDesignOrderNoordericoncolor(
				sectionId, design);
		// The order separator colour is the divider colour for these cells.
		mDividerColor = DesignSettings
				.getGbsettingsSectionsDesignOrderSeparatorcolor(sectionId,
						design);

		// The thumbnail format is read from the bag module's section and design type, not from
		// sectionId. This means order cells use the same thumb format as the bag.
		mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(
				Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG),
				DesignSettings.DesignType.COMMERCE_BAG);

		// Cleared so these parameters carry no default bitmap, whatever the base fill set.
		mDefaultBitmap = null;
		return this;
	}

}
