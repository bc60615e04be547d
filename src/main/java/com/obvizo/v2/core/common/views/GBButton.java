package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;

/**
 * A Button styled by a button of the settings, at one of three levels:
 * 1, the main actions: filled with the button's colour, with its border;
 * 2, the secondary actions: its border only;
 * 3, the lesser actions: its title only.
 */
public class GBButton extends AppCompatButton {

	// The size of a button's icon
	public enum IconDim {
		NORMAL
	}

	public GBButton(Context context) {
		super(context);
	}

	public GBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void styleButtonWithLevel(int level, GBSettingsButton settings) {
		if (settings == null) {
			return;
		}
		setBackground(generateBackground(level, settings));
		GBTextView.applyGBSettingsFont(this, settings.getTextFont());
	}

	// The background of a button of this level
	static Drawable generateBackground(int level, GBSettingsButton settings) {
		switch (level) {
			case 1:
				return UiUtils.createRectangleBackground(settings.getBackgroundColor(), 0, settings.getBorderColor());
			case 2:
				return UiUtils.createRectangleBackground(Color.TRANSPARENT, 0, settings.getBorderColor());
			default:
				return null;
		}
	}
}
