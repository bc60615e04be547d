/*
 * On each edit, the watcher of the base class calls formatWhileTyping. It strips the text to
 * digits, asks the Stripe Card model for the brand, cuts and regroups the digits, and rewrites the
 * text. The cursor is then put back by counting digits rather than characters. The brand kept in
 * mCardBrand chooses the group table, the maximum digit count and the length filter, so a brand
 * change refreshes the filter before the digits are cut. The complete listener is told only on the
 * edit that turns the number from incomplete to complete.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.StripeUtils;
import com.stripe.android.model.Card;

/**
 * The card number field: it groups the digits while typing (4-6-5 for American Express, 4-6-4 for Diners Club,
 * 4-4-4-4 for the other brands), finds the brand from the first digits and tells when a whole valid number is typed.
 */
public class GBCardNumberEditText extends GBListeningEditText {

	public interface CardBrandChangeListener {
		void onCardBrandChanged(String brand);
	}

	public interface CardNumberCompleteListener {
		void onCardNumberComplete();
	}

	/**
	 * The group sizes, summed for the maximum digit count: 15 for American Express, 14 for Diners
	 * Club and 16 for the other brands
	 */
	private static final int[] GROUPS_AMEX = {4, 6, 5};
	private static final int[] GROUPS_DINERS = {4, 6, 4};
	private static final int[] GROUPS_COMMON = {4, 4, 4, 4};

	/**
	 * Starts as unknown, so the first edit whose digits give another brand counts as a change and
	 * sets the length filter
	 */
	private String mCardBrand = Card.UNKNOWN;
	/**
	 * The completeness after the last edit, so that a number staying complete over further edits
	 * doesn't tell the listener again
	 */
	private boolean mIsComplete;
	private boolean mIsStateError;
	private CardBrandChangeListener mCardBrandChangeListener;
	private CardNumberCompleteListener mCardNumberCompleteListener;

	public GBCardNumberEditText(Context context) {
		super(context);
	}

	public GBCardNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBCardNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCardBrandChangeListener(CardBrandChangeListener listener) {
		mCardBrandChangeListener = listener;
	}

	public void setCardNumberCompleteListener(CardNumberCompleteListener listener) {
		mCardNumberCompleteListener = listener;
	}

	// The digits typed, without the spaces
	public String getCardNumber() {
		return getDigits(getText() == null ? "" : getText().toString());
	}

	public boolean isStateError() {
		return mIsStateError;
	}

	public void setStateError(boolean stateError) {
		mIsStateError = stateError;
	}

	// Whether all the digits of the brand's numbers are typed
	public boolean isFieldFilled() {
		return getCardNumber().length() == getMaxDigits(mCardBrand);
	}

	// Allows the length of the brand's numbers with their spaces
	public void updateLengthFilter() {
		int[] groups = getGroups(mCardBrand);
		// The spaces count as characters: the 4-4-4-4 groups give 16 digits plus 3 spaces, a limit
		// of 19
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxDigits(mCardBrand) + groups.length - 1)});
	}

	@Override
	protected void formatWhileTyping(Editable editable) {
		String text = editable.toString();
		String digits = getDigits(text);

		// The brand comes from the digits alone; the other fields of the card are null
		String brand = new Card(digits, null, null, null).getBrand();
		if (!brand.equals(mCardBrand)) {
			mCardBrand = brand;
			updateLengthFilter();
			if (mCardBrandChangeListener != null) {
				mCardBrandChangeListener.onCardBrandChanged(brand);
			}
		}

		int maxDigits = getMaxDigits(brand);
		// Digits past the brand's maximum are dropped, as when a longer number is pasted or a new
		// brand has fewer digits
		if (digits.length() > maxDigits) {
			digits = digits.substring(0, maxDigits);
		}
		String formatted = group(digits, getGroups(brand));
		// Replacing the text re-enters the watcher, whose guard keeps this method from running
		// inside itself; an unchanged text is left alone
		if (!formatted.equals(text)) {
			// The cursor stays after the same digit
			int digitsBeforeCursor = getDigits(text.substring(0, Math.max(0, Math.min(getSelectionEnd(), text.length())))).length();
			editable.replace(0, editable.length(), formatted);
			setSelection(getPositionAfterDigits(formatted, digitsBeforeCursor));
		}

		// The number is complete only at the brand's full length and when it passes the card
		// number check
		boolean complete = digits.length() == maxDigits && StripeUtils.isValidCardNumber(digits);
		boolean wasComplete = mIsComplete;
		mIsComplete = complete;
		if (complete && !wasComplete && mCardNumberCompleteListener != null) {
			mCardNumberCompleteListener.onCardNumberComplete();
		}
	}

	/**
	 * Removes every character that isn't a digit, spaces included
	 */
	private static String getDigits(String text) {
		return text.replaceAll("\\D", "");
	}

	private static int[] getGroups(String brand) {
		if (Card.AMERICAN_EXPRESS.equals(brand)) {
			return GROUPS_AMEX;
		}
		if (Card.DINERS_CLUB.equals(brand)) {
			return GROUPS_DINERS;
		}
		return GROUPS_COMMON;
	}

	private static int getMaxDigits(String brand) {
		int count = 0;
		for (int group : getGroups(brand)) {
			count += group;
		}
		return count;
	}

	// The digits with a space between the groups
	private static String group(String digits, int[] groups) {
		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (int group : groups) {
			// Stops when the digits run out, so a partial number has no trailing space: "42424" in
			// 4-4-4-4 groups gives "4242 4"
			if (index >= digits.length()) {
				break;
			}
			if (index > 0) {
				builder.append(' ');
			}
			int end = Math.min(index + group, digits.length());
			builder.append(digits, index, end);
			index = end;
		}
		return builder.toString();
	}

	private static int getPositionAfterDigits(String formatted, int digitCount) {
		// With no digit before it, the cursor goes to the start
		if (digitCount <= 0) {
			return 0;
		}
		int seen = 0;
		for (int i = 0; i < formatted.length(); i++) {
			if (Character.isDigit(formatted.charAt(i))) {
				seen++;
				if (seen == digitCount) {
					// Just after the digit that was counted, so a space that follows stays after
					// the cursor: 5 digits in "4242 4242" give 6
					return i + 1;
				}
			}
		}
		// With fewer digits than were counted, the cursor goes to the end
		return formatted.length();
	}
}
