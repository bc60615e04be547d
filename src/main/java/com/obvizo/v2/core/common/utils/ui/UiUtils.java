package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.ouacom.fosodexo.R;

import java.util.Locale;

public class UiUtils {

	// Effects over an image, as numbered in the widgets' settings
	private static final int EFFECT_IMAGE_GRADIENT = 1;
	private static final int EFFECT_IMAGE_COLOR = 2;

	private static final float BORDER_WIDTH_DP = 1f;
	private static final float FIELD_CORNER_RADIUS_DP = 4f;
	private static final float RADIO_BUTTON_SIZE_DP = 20f;
	private static final float RADIO_BUTTON_DOT_INSET_DP = 5f;

	////////////////////////////////////////////////////////////////////
	// ========== COLORS ==========
	////////////////////////////////////////////////////////////////////

	// The color with its alpha multiplied by the opacity (0 to 1)
	public static int addOpacity(int color, float opacity) {
		int alpha = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, opacity)));
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	// A copy of the drawable drawn with the opacity (0 to 1)
	public static Drawable addOpacity(Drawable drawable, float opacity) {
		Drawable copy = copyDrawable(drawable);
		copy.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, opacity))));
		return copy;
	}

	// The color as a CSS value: rgba(r, g, b, a)
	public static String colorForCss(int color) {
		return String.format(Locale.US, "rgba(%d, %d, %d, %.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
	}

	// A copy of the drawable painted with the color
	public static Drawable createColoredDrawable(Drawable drawable, int color) {
		Drawable copy = copyDrawable(drawable);
		copy.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return copy;
	}

	private static Drawable copyDrawable(Drawable drawable) {
		Drawable.ConstantState constantState = drawable.getConstantState();
		Drawable copy = constantState != null ? constantState.newDrawable() : drawable;
		return copy.mutate();
	}

	////////////////////////////////////////////////////////////////////
	// ========== DIMENSIONS ==========
	////////////////////////////////////////////////////////////////////

	public static int convertDpToPixel(float dp) {
		return convertDpToPixel(dp, GBApplication.getAppContext());
	}

	public static int convertDpToPixel(float dp, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The screen's height (or width) less the status bar's height.
	 * @param height true for the height, false for the width
	 * @param minusNavbar true to take off the height of the section's navbar (the theme's action bar size) as well
	 */
	public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean height, boolean minusNavbar, String sectionId) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int dimension = (height ? metrics.heightPixels : metrics.widthPixels) - getStatusBarHeight(context);
		if (minusNavbar) {
			TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
			dimension -= attributes.getDimensionPixelSize(0, 0);
			attributes.recycle();
		}
		return dimension;
	}

	private static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}

	// The distance from the parent's top to the child's top, the child being anywhere inside the parent
	public static int calculateTopOffsetChildToParent(View child, View parent) {
		int offset = 0;
		View view = child;
		while (view != null && view != parent) {
			offset += view.getTop();
			ViewParent viewParent = view.getParent();
			view = viewParent instanceof View ? (View) viewParent : null;
		}
		return offset;
	}

	////////////////////////////////////////////////////////////////////
	// ========== BACKGROUNDS ==========
	////////////////////////////////////////////////////////////////////

	public static Drawable createOvalBackground(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(color);
		return drawable;
	}

	// radius in dp
	public static Drawable createRectangleBackground(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(convertDpToPixel(radius));
		return drawable;
	}

	// radius in dp, with a border of 1dp
	public static Drawable createRectangleBackground(int color, int radius, int borderColor) {
		GradientDrawable drawable = (GradientDrawable) createRectangleBackground(color, radius);
		drawable.setStroke(convertDpToPixel(BORDER_WIDTH_DP), borderColor);
		return drawable;
	}

	// A transparent rectangle with a border of 1dp
	public static Drawable generateBackgroundBorder(Context context, int borderColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(Color.TRANSPARENT);
		drawable.setStroke(convertDpToPixel(BORDER_WIDTH_DP, context), borderColor);
		return drawable;
	}

	// The background of a form field: its color and a border of 1dp, with rounded corners or not
	public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean roundedCorners) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(backgroundColor);
		drawable.setStroke(convertDpToPixel(BORDER_WIDTH_DP, context), borderColor);
		drawable.setCornerRadius(roundedCorners ? convertDpToPixel(FIELD_CORNER_RADIUS_DP, context) : 0);
		return drawable;
	}

	// The background of a form field in error: a red border
	public static Drawable createFieldErrorBackground(Context context, int backgroundColor, boolean roundedCorners) {
		return createFieldBackground(context, backgroundColor, Color.RED, roundedCorners);
	}

	// A radio button: a circle with a border, and a dot inside when selected or checked
	public static StateListDrawable generateRadioButtonStyle(int radioColor, int selectedRadioColor, int borderColor) {
		int size = convertDpToPixel(RADIO_BUTTON_SIZE_DP);
		int inset = convertDpToPixel(RADIO_BUTTON_DOT_INSET_DP);

		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(radioColor);
		circle.setStroke(convertDpToPixel(BORDER_WIDTH_DP), borderColor);
		circle.setSize(size, size);

		GradientDrawable selectedCircle = new GradientDrawable();
		selectedCircle.setShape(GradientDrawable.OVAL);
		selectedCircle.setColor(radioColor);
		selectedCircle.setStroke(convertDpToPixel(BORDER_WIDTH_DP), selectedRadioColor);
		selectedCircle.setSize(size, size);

		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(selectedRadioColor);

		LayerDrawable selected = new LayerDrawable(new Drawable[]{selectedCircle, new InsetDrawable(dot, inset)});

		StateListDrawable radio = new StateListDrawable();
		radio.addState(new int[]{android.R.attr.state_selected}, selected);
		radio.addState(new int[]{android.R.attr.state_checked}, selected);
		radio.addState(new int[]{}, circle);
		return radio;
	}

	// The gradient when enabled, else the color
	public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
		if (gradient != null && gradient.isEnabled()) {
			return gradient.generateDrawable();
		}
		return new ColorDrawable(color);
	}

	// An oval filled with the gradient when enabled, else with the color
	public static Drawable generateOvalGradientOrPlainBackground(GBSettingsGradient gradient, int color) {
		if (gradient != null && gradient.isEnabled()) {
			GradientDrawable drawable = gradient.generateDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			return drawable;
		}
		return createOvalBackground(color);
	}

	public static Drawable generateGradientBackground(GBSettingsGradient gradient) {
		return gradient.generateDrawable();
	}

	// The separator line of a list: across the whole width, inset by the margins, or none
	public static Drawable getListSeparator(Context context, SeparatorType separatorType, int color) {
		if (separatorType == null || separatorType == SeparatorType.NONE) {
			return new ColorDrawable(Color.TRANSPARENT);
		}
		GradientDrawable line = new GradientDrawable();
		line.setShape(GradientDrawable.RECTANGLE);
		line.setColor(color);
		line.setSize(-1, context.getResources().getDimensionPixelSize(R.dimen.list_separator_height));
		if (separatorType == SeparatorType.MARGIN) {
			int margin = context.getResources().getDimensionPixelSize(R.dimen.list_separator_margin);
			return new InsetDrawable(line, margin, 0, margin, 0);
		}
		return line;
	}

	/**
	 * Draws the effect over an image into the overlay container.
	 * @param effectImage 1: a dark gradient, 2: a dark veil, else none
	 * @param gradientFromTop true for a gradient dark at the top, false for dark at the bottom (under the texts)
	 * @param opacity the effect's opacity, 0 to 1
	 */
	public static void generateEffectImageOverlay(int effectImage, ViewGroup overlayContainer, boolean gradientFromTop, float opacity) {
		switch (effectImage) {
			case EFFECT_IMAGE_GRADIENT:
				GradientDrawable gradient = new GradientDrawable(
						gradientFromTop ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP,
						new int[]{addOpacity(Color.BLACK, opacity), Color.TRANSPARENT});
				overlayContainer.setBackground(gradient);
				break;
			case EFFECT_IMAGE_COLOR:
				overlayContainer.setBackgroundColor(addOpacity(Color.BLACK, opacity));
				break;
			default:
				overlayContainer.setBackgroundColor(Color.TRANSPARENT);
				break;
		}
	}

	/**
	 * Draws the effect over an image into the container lying over it: with a gradient of the settings
	 * @param effectImage 1: the gradient, 2: a dark veil, else none
	 * @param image the image under the effect
	 * @param opacity the effect's opacity, 0 to 1
	 */
	public static void generateEffectImageOverlay(int effectImage, FrameLayout overlayContainer, GBImageView image, float opacity, GBSettingsGradient gradient) {
		if (effectImage == EFFECT_IMAGE_GRADIENT) {
			Drawable drawable = gradient.generateDrawable();
			drawable.setAlpha(Math.round(opacity * 255));
			overlayContainer.setBackground(drawable);
		} else {
			generateEffectImageOverlay(effectImage, overlayContainer, false, opacity);
		}
	}

	////////////////////////////////////////////////////////////////////
	// ========== BITMAPS ==========
	////////////////////////////////////////////////////////////////////

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales the bitmap to cover width x height and crops it there, keeping the focal point as centred as possible.
	 * @param xPercent the focal point's abscissa, in percent of the bitmap's width (0 to 100)
	 * @param yPercent the focal point's ordinate, in percent of the bitmap's height (0 to 100)
	 */
	public static Bitmap cropAnchorBitmap(Bitmap bitmap, double xPercent, double yPercent, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		double scale = Math.max((double) width / bitmap.getWidth(), (double) height / bitmap.getHeight());
		int scaledWidth = Math.max(width, (int) Math.ceil(bitmap.getWidth() * scale));
		int scaledHeight = Math.max(height, (int) Math.ceil(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

		int left = (int) Math.round(scaledWidth * xPercent / 100d - width / 2d);
		int top = (int) Math.round(scaledHeight * yPercent / 100d - height / 2d);
		left = Math.max(0, Math.min(scaledWidth - width, left));
		top = Math.max(0, Math.min(scaledHeight - height, top));

		return Bitmap.createBitmap(scaled, left, top, width, height);
	}

	////////////////////////////////////////////////////////////////////
	// ========== VIEWS ==========
	////////////////////////////////////////////////////////////////////

	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// Makes a list scroll under the navbar: content drawn in its padding, no overscroll glow
	public static void reinitRecyclerView(RecyclerView recyclerView) {
		recyclerView.setClipToPadding(false);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	// Makes a list scroll under the navbar: no dividers nor selector, content drawn in its padding
	public static void reinitListView(ListView listView) {
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setClipToPadding(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
}
