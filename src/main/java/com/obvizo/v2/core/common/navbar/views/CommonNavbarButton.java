package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.ouacom.fosodexo.R;

/**
 * A button of the navbar: an icon (back, close...) or a title, in the section's button colour.
 */
public class CommonNavbarButton extends LinearLayout {

	private ImageView mIcon;
	private TextView mTitle;

	public CommonNavbarButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.navbar_button_min_width));
		int padding = getResources().getDimensionPixelSize(R.dimen.navbar_button_padding);
		setPadding(padding, 0, padding, 0);
		mIcon = findViewById(R.id.iv_icon);
		mTitle = findViewById(R.id.tv_title);
	}

	/**
	 * Shows a title.
	 *
	 * @param color its colour
	 * @param font  its font, the navbar's action button font when null
	 */
	public void initUI(String title, int color, GBSettingsFont font) {
		if (font == null) {
			font = NavbarSettings.getGbsettingsNavbarActionbuttonTitlefont();
		}
		mIcon.setVisibility(View.GONE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
		mTitle.setTextColor(color);
		mTitle.setTypeface(font.getTypeFace());
		if (font.getSize() > 0) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
		}
	}

	// A disabled button is dimmed
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : 0.4f);
	}

	// Shows an icon of the app's drawables
	private void initIcon(int iconResId, int color) {
		mTitle.setVisibility(View.GONE);
		mIcon.setVisibility(View.VISIBLE);
		mIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconResId));
		mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	// A button showing this icon in the section's button colour
	public static CommonNavbarButton createIconButton(Context context, String sectionId, int iconResId) {
		CommonNavbarButton button = new CommonNavbarButton(context);
		button.initIcon(iconResId, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
		return button;
	}

	public static CommonNavbarButton createBackButton(Context context, String sectionId) {
		return createIconButton(context, sectionId, R.drawable.ic_navbar_back);
	}

	public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
		return createIconButton(context, sectionId, R.drawable.ic_navbar_close);
	}

	// A button showing this title in the font and its colour
	public static CommonNavbarButton createTextButton(Context context, String sectionId, String title, GBSettingsFont font) {
		CommonNavbarButton button = new CommonNavbarButton(context);
		button.initUI(title, font.getColor(), font);
		return button;
	}
}
