package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * A button of an icon and a title side by side, styled by a button of the settings (see GBButton for the levels).
 * While loading, a spinner takes the place of the icon and the title.
 */
public class GBButtonIcon extends LinearLayout {

	public enum ButtonState {
		LOADING,
		NORMAL
	}

	private ImageView mIconView;
	private GBTextView mTextView;
	private ProgressBar mProgressBar;

	public GBButtonIcon(Context context) {
		super(context);
		initView();
	}

	public GBButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GBButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		inflate(getContext(), R.layout.gb_button_icon, this);
		mIconView = findViewById(R.id.gb_button_icon);
		mTextView = findViewById(R.id.gb_button_text);
		mProgressBar = findViewById(R.id.gb_button_progress);
	}

	public void styleButtonWithLevel(int level, GBSettingsButton settings) {
		if (settings == null) {
			return;
		}
		setBackground(GBButton.generateBackground(level, settings));
		setGBSettingsFont(settings.getTextFont());
	}

	/**
	 * A button filled with the gradient (when enabled) or the colour, with a vector icon in the icon colour
	 */
	public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient gradient, int drawableRes, int iconColor, GBButton.IconDim iconDim,
			SettingsConstants.ButtonStyle buttonStyle) {
		setBackground(UiUtils.getGradientOrColorDrawable(gradient, backgroundColor));
		int iconSize = getResources().getDimensionPixelSize(R.dimen.gb_button_icon_size);
		setIconSize(iconSize, iconSize);
		setButtonIcon(drawableRes, iconColor, true, true);
	}

	/**
	 * @param drawableRes the icon
	 * @param color       its colour when colored
	 * @param colored     paints the icon in the colour, else keeps its own colours
	 * @param isVector    the icon is a vector drawable
	 */
	public void setButtonIcon(int drawableRes, int color, boolean colored, boolean isVector) {
		Drawable icon = isVector ? DataManager.getVectorDrawableFromResource(drawableRes) : ContextCompat.getDrawable(getContext(), drawableRes);
		if (icon != null && colored) {
			icon = UiUtils.createColoredDrawable(icon, color);
		}
		mIconView.setImageDrawable(icon);
		mIconView.setVisibility(icon != null ? VISIBLE : GONE);
	}

	public void setIconSize(int width, int height) {
		LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
		params.width = width;
		params.height = height;
		mIconView.setLayoutParams(params);
	}

	// The space between the icon and the title
	public void setInterPadding(int padding) {
		LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
		params.rightMargin = padding;
		mIconView.setLayoutParams(params);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public String getText() {
		return mTextView.getText().toString();
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		mTextView.setGBSettingsFont(font);
		if (font != null) {
			mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(font.getColor()));
		}
	}

	public TextView getTextView() {
		return mTextView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public void setButtonState(ButtonState state) {
		boolean loading = state == ButtonState.LOADING;
		mProgressBar.setVisibility(loading ? VISIBLE : GONE);
		mTextView.setVisibility(loading ? GONE : VISIBLE);
		mIconView.setVisibility(!loading && mIconView.getDrawable() != null ? VISIBLE : GONE);
	}
}
