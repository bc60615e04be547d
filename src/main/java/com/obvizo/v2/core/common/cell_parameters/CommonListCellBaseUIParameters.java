package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The UI parameters shared by the cells of a section's lists, from the design of the section's type.
 * Subclasses add their own in generateParameters, after calling super.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

	public String mSectionId;
	public int mBorderColor;
	public SettingsConstants.SeparatorType mDividerType;
	public int mDividerColor;
	public int mCellBackgroundColor;
	public boolean mIsRtl;
	public SettingsConstants.ThumbFormat mThumbFormat;
	public GBSettingsFont mTitleFont;
	// Shown while a cell's image loads
	public Bitmap mDefaultBitmap;

	public CommonListCellBaseUIParameters generateParameters(String sectionId) {
		mSectionId = sectionId;
		DesignSettings.DesignType design = DesignSettings.DesignType.NONE;
		mBorderColor = DesignSettings.getGbsettingsSectionsDesignBordercolor(sectionId, design);
		mDividerType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(sectionId, design);
		mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, design);
		mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, design);
		mIsRtl = Settings.getGbsettingsIsrtl();
		mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, design);
		mTitleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, design);
		mDefaultBitmap = null;
		return this;
	}
}
