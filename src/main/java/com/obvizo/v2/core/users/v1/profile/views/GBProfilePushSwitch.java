package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

/**
 * A row of the push settings: the title of its section (a header) or of its sub-section, and the switch of its
 * automatic push (pushId) when it has one. A sub-section's row is indented under its section.
 */
public class GBProfilePushSwitch extends LinearLayout {

	private final boolean mIsHeader;
	private final String mSectionKey;
	private final String mSubSectionId;
	private final String mPushId;

	private GBTextView mLabel;
	private SwitchCompat mSwitch;

	public GBProfilePushSwitch(Context context, boolean isHeader, String sectionKey, String subSectionId, String pushId) {
		super(context);
		mIsHeader = isHeader;
		mSectionKey = sectionKey;
		mSubSectionId = subSectionId;
		mPushId = pushId;
	}

	/**
	 * @param listener told of a click on the row (it toggles the switch) and of the switch's changes
	 * @param showBottomSeparator a separator under the row
	 * @param insetSeparator the separator starts at the row's text (between the sub-sections of a section)
	 * @param showTopSeparator a separator above the row
	 */
	public <T extends View.OnClickListener & CompoundButton.OnCheckedChangeListener> void initUI(String sectionId, T listener, boolean hasSwitch,
			boolean checked, boolean showBottomSeparator, boolean insetSeparator, boolean showTopSeparator) {
		removeAllViews();
		setOrientation(VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		int indent = !mIsHeader && mSubSectionId != null ? 3 * padding : padding;
		int separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_PROFILE);

		if (showTopSeparator) {
			addView(createSeparator(separatorColor, 0));
		}

		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		row.setPadding(indent, 2 * padding, padding, 2 * padding);
		mLabel = new GBTextView(getContext());
		mLabel.setText(Settings.getGbsettingsSectionsTitle(mSubSectionId != null ? mSubSectionId : mSectionKey));
		row.addView(mLabel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mSwitch = new SwitchCompat(getContext());
		mSwitch.setChecked(checked);
		mSwitch.setVisibility(hasSwitch ? VISIBLE : GONE);
		mSwitch.setOnCheckedChangeListener(listener);
		row.addView(mSwitch, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		if (showBottomSeparator) {
			addView(createSeparator(separatorColor, insetSeparator ? indent : 0));
		}

		if (hasSwitch) {
			setOnClickListener(listener);
		}
	}

	private View createSeparator(int color, int leftMargin) {
		View separator = new View(getContext());
		separator.setBackgroundColor(color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(1f, getContext()));
		params.leftMargin = leftMargin;
		separator.setLayoutParams(params);
		return separator;
	}

	public void putCustomLabelFont(GBSettingsFont font) {
		mLabel.setGBSettingsFont(font);
	}

	// The id of the row's automatic push, null for a header without one
	public String getPushId() {
		return mPushId;
	}

	public boolean isChecked() {
		return mSwitch.isChecked();
	}

	public void toggle() {
		mSwitch.toggle();
	}
}
