package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

// A TextView styled by the settings: their font (colour, size, typeface) and, for titles, a colour gradient over the text
public class GBTextView extends AppCompatTextView {

	private GBSettingsFont mFont;
	private GBSettingsGradient mGradient;

	public GBTextView(Context context) {
		super(context);
	}

	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		mFont = font;
		applyGBSettingsFont(this, font);
	}

	// The font's colour, its size when it has one (sp) and its typeface: the downloaded font of its URL, else the named one
	static void applyGBSettingsFont(TextView textView, GBSettingsFont font) {
		if (font == null) {
			return;
		}
		textView.setTextColor(font.getColor());
		if (font.getSize() > 0) {
			textView.setTextSize(font.getSize());
		}
		Typeface typeface = null;
		if (Utils.isStringValid(font.getUrlFont())) {
			typeface = DataManager.instance().getTypeface(font.getUrlFont());
		}
		if (typeface == null && Utils.isStringValid(font.getFontType())) {
			typeface = font.getTypeFace();
		}
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	// Paints the text with the gradient when it is enabled, else with the text colour
	public void setGBSettingsGradient(GBSettingsGradient gradient) {
		mGradient = gradient != null && gradient.isEnabled() ? gradient : null;
		applyGradient(getWidth(), getHeight());
		invalidate();
	}

	// The text in the font's selected colour, or back in its colour
	public void useSelectedColor(boolean selected) {
		if (mFont != null) {
			setTextColor(selected ? mFont.getSelectedColor() : mFont.getColor());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyGradient(w, h);
	}

	private void applyGradient(int width, int height) {
		if (mGradient == null || width <= 0 || height <= 0) {
			getPaint().setShader(null);
			return;
		}
		float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
		switch (mGradient.getOrientation()) {
			case LEFT_RIGHT:
				x1 = width;
				break;
			case RIGHT_LEFT:
				x0 = width;
				break;
			case TOP_BOTTOM:
				y1 = height;
				break;
			case BOTTOM_TOP:
				y0 = height;
				break;
			case TL_BR:
				x1 = width;
				y1 = height;
				break;
			case BR_TL:
				x0 = width;
				y0 = height;
				break;
			case TR_BL:
				x0 = width;
				y1 = height;
				break;
			case BL_TR:
				y0 = height;
				x1 = width;
				break;
		}
		getPaint().setShader(new LinearGradient(x0, y0, x1, y1, mGradient.getColors(), null, Shader.TileMode.CLAMP));
	}
}
