package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

// An EditText styled by the font of the settings
public class GBEditText extends AppCompatEditText {

	// The look of a form's fields: their text font, background colour and border colour
	public static class UIParams {
		public GBSettingsFont mFieldTextFont;
		public int mFieldBackgroundColor;
		public int mFieldBorderColor;

		public UIParams() {
		}
	}

	public GBEditText(Context context) {
		super(context);
	}

	public GBEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		GBTextView.applyGBSettingsFont(this, font);
	}
}
