/*
 * The bag subtotal row: a label, a value and an info text under them. Its horizontal padding uses
 * the same dimension as the bag item padding. initUI applies three fonts from a UIParams, which
 * generateParameters builds from a section's COMMERCE_BAG settings, and setSubtotalValue shows the
 * total text.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

public class BagSubtotalView extends RelativeLayout {

	public GBTextView mTVSubtotalLabel;
	public GBTextView mTVSubtotalValue;
	public GBTextView mTVSubtotalBottomInfos;

	public BagSubtotalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout();
	}

	public BagSubtotalView(Context context) {
		super(context);
		initializeLayout();
	}

	public BagSubtotalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeLayout();
	}

	private void initializeLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.commerce_bag_subtotal_layout, this, true);
		mTVSubtotalLabel = findViewById(R.id.tv_subtotal_label);
		mTVSubtotalValue = findViewById(R.id.tv_subtotal_value);
		mTVSubtotalBottomInfos = findViewById(R.id.subtotal_info_label);

		// Only left and right padding is set, using the bag item padding dimension, so this row's
		// text lines up with the item rows' content.
		int x = getResources().getDimensionPixelSize(R.dimen.commerce_bag_item_padding);
		setPadding(x, 0, x, 0);
	}

	/**
	 * Sets fonts only; the value text comes from setSubtotalValue.
	 */
	public void initUI(UIParams uiParams){
		mTVSubtotalLabel.setGBSettingsFont(uiParams.headerTitleFont);
		mTVSubtotalValue.setGBSettingsFont(uiParams.subtotalPriceFont);

		mTVSubtotalBottomInfos.setGBSettingsFont(uiParams.textFont);
	}

	/**
	 * The text is shown exactly as given, so the caller must pass an already formatted total.
	 */
	public void setSubtotalValue(String total) {
		mTVSubtotalValue.setText(total);
	}

	/**
	 * Holds the three subtotal fonts for one section. generateParameters fills them and returns
	 * this instance.
	 */
	public static class UIParams extends CommonListCellBaseUIParameters {
		public GBSettingsFont headerTitleFont;
		public GBSettingsFont subtotalPriceFont;
		public GBSettingsFont textFont;

		@Override
		public UIParams generateParameters(String sectionId) {
			// The base class call runs first, and then the three fonts are read for sectionId.
			super.generateParameters(sectionId);
			subtotalPriceFont = DesignSettings.getGbsettingsSectionsDesignSubtotalpricefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);
			headerTitleFont = DesignSettings.getGbsettingsSectionsDesignHeadertitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);
			textFont = DesignSettings.getGbsettingsSectionsDesignTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG);

			return this;
		}
	}
}
