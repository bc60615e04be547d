package com.obvizo.v2.core.common.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.stripe.android.SourceCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.SourceParams;

// Card helpers for the card payments (the card brands are Stripe's names: "Visa", "MasterCard", "American Express"...)
public class StripeUtils {

	private static final String BRAND_AMERICAN_EXPRESS = "American Express";

	private static final int MIN_CARD_NUMBER_LENGTH = 12;
	private static final int MAX_CARD_NUMBER_LENGTH = 19;

	// A card number of 12 to 19 digits (spaces and dashes aside) whose Luhn checksum is right
	public static boolean isValidCardNumber(String cardNumber) {
		if (cardNumber == null) {
			return false;
		}
		String digits = cardNumber.replaceAll("[\\s-]", "");
		if (digits.length() < MIN_CARD_NUMBER_LENGTH || digits.length() > MAX_CARD_NUMBER_LENGTH || !digits.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int digit = digits.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	// Whether the cvc has all its digits: 4 for American Express, 3 for the others
	public static boolean isCvcMaximalLength(String brand, String cvc) {
		if (cvc == null) {
			return false;
		}
		int maxLength = BRAND_AMERICAN_EXPRESS.equalsIgnoreCase(brand) ? 4 : 3;
		return cvc.trim().length() == maxLength;
	}

	// The card of these fields, or null when the card isn't valid (number, expiry date or cvc)
	public static Card createCardObjectIfValid(String cardNumber, int expMonth, int expYear, String cvc, String ownerName) {
		Card card = new Card(cardNumber, expMonth, expYear, cvc);
		card.setName(ownerName);
		return card.validateCard() ? card : null;
	}

	/**
	 * Creates the Stripe card source of this card with the shop's Stripe key (of the payment services); the callback
	 * is told on the main thread. No key yet: an error.
	 */
	public static void generateSourceFromCard(Card card, SourceCallback callback) {
		GBPaymentServicesInfo paymentServices = CommerceRepository.getInstance().getPaymentServices().getValue();
		if (paymentServices == null || !Utils.isStringValid(paymentServices.getStripePublicKey())) {
			callback.onError(new IllegalStateException("No Stripe key"));
			return;
		}
		new Stripe(GBApplication.getAppContext(), paymentServices.getStripePublicKey()).createSource(SourceParams.createCardParams(card), callback);
	}

	// The expiry date as typed in the card form: MM/YY
	public static String createDateStringFromIntegerInput(int month, int year) {
		String monthString = String.valueOf(month);
		if (monthString.length() == 1) {
			monthString = "0" + monthString;
		}
		String yearString = String.valueOf(year);
		if (yearString.length() > 2) {
			yearString = yearString.substring(yearString.length() - 2);
		} else if (yearString.length() == 1) {
			yearString = "0" + yearString;
		}
		return monthString + "/" + yearString;
	}

	/**
	 * The icon of a card brand: a card with the brand's name, or a plain card for an unknown brand and for "Multi" (any card).
	 */
	public static Drawable getSvgBrandIcon(String brand) {
		if (brand == null) {
			return new CardBrandDrawable(null, Color.GRAY);
		}
		switch (brand.trim().toLowerCase(java.util.Locale.US)) {
			case "visa":
				return new CardBrandDrawable("VISA", Color.rgb(26, 31, 113));
			case "mastercard":
				return new CardBrandDrawable("MC", Color.rgb(235, 0, 27));
			case "american express":
			case "amex":
				return new CardBrandDrawable("AMEX", Color.rgb(46, 119, 188));
			case "discover":
				return new CardBrandDrawable("DISC", Color.rgb(255, 96, 0));
			case "jcb":
				return new CardBrandDrawable("JCB", Color.rgb(11, 78, 162));
			case "diners club":
			case "diners":
				return new CardBrandDrawable("DC", Color.rgb(0, 121, 190));
			case "unionpay":
				return new CardBrandDrawable("UP", Color.rgb(226, 24, 54));
			default:
				return new CardBrandDrawable(null, Color.GRAY);
		}
	}

	// A card outline holding the brand's label, or a magnetic stripe when there is no label
	private static class CardBrandDrawable extends Drawable {

		private static final float WIDTH_DP = 32f;
		private static final float HEIGHT_DP = 20f;

		private final String mLabel;
		private final Paint mCardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF mRect = new RectF();

		CardBrandDrawable(String label, int color) {
			mLabel = label;
			mCardPaint.setColor(color);
			mCardPaint.setStyle(Paint.Style.STROKE);
			mCardPaint.setStrokeWidth(UiUtils.convertDpToPixel(1.5f));
			mTextPaint.setColor(color);
			mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			float stroke = mCardPaint.getStrokeWidth();
			mRect.set(bounds.left + stroke / 2, bounds.top + stroke / 2, bounds.right - stroke / 2, bounds.bottom - stroke / 2);
			float radius = bounds.height() / 8f;
			mCardPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(mRect, radius, radius, mCardPaint);

			if (mLabel != null) {
				mTextPaint.setTextSize(bounds.height() * 0.45f);
				float maxTextWidth = bounds.width() * 0.8f;
				float textWidth = mTextPaint.measureText(mLabel);
				if (textWidth > maxTextWidth) {
					mTextPaint.setTextSize(mTextPaint.getTextSize() * maxTextWidth / textWidth);
				}
				Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
				float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
				canvas.drawText(mLabel, bounds.exactCenterX(), baseline, mTextPaint);
			} else {
				mCardPaint.setStyle(Paint.Style.FILL);
				float stripeTop = bounds.top + bounds.height() * 0.25f;
				canvas.drawRect(bounds.left + stroke, stripeTop, bounds.right - stroke, stripeTop + bounds.height() * 0.2f, mCardPaint);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			return UiUtils.convertDpToPixel(WIDTH_DP);
		}

		@Override
		public int getIntrinsicHeight() {
			return UiUtils.convertDpToPixel(HEIGHT_DP);
		}

		@Override
		public void setAlpha(int alpha) {
			mCardPaint.setAlpha(alpha);
			mTextPaint.setAlpha(alpha);
			invalidateSelf();
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mCardPaint.setColorFilter(colorFilter);
			mTextPaint.setColorFilter(colorFilter);
			invalidateSelf();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
