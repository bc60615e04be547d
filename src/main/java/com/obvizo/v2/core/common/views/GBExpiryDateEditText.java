package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The expiry date field of a card, MM/YY: it writes the "/" after the month while typing (a first digit above 1
 * is the month with its 0), and tells when a whole date that isn't past is typed.
 */
public class GBExpiryDateEditText extends GBListeningEditText {

	public interface ExpiryDateEditListener {
		void onExpiryDateComplete();
	}

	private static final int DATE_LENGTH = 5;

	private boolean mIsComplete;
	private boolean mIsStateError;
	private ExpiryDateEditListener mExpiryDateEditListener;

	public GBExpiryDateEditText(Context context) {
		super(context);
		listenToInput();
	}

	public GBExpiryDateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		listenToInput();
	}

	public GBExpiryDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		listenToInput();
	}

	public void setExpiryDateEditListener(ExpiryDateEditListener listener) {
		mExpiryDateEditListener = listener;
	}

	/**
	 * @return {month, year with 4 digits} when a whole date with a month of 1 to 12 is typed, else null
	 */
	public int[] getValidDateFields() {
		String digits = getDigits();
		if (digits.length() != 4) {
			return null;
		}
		int month = Integer.parseInt(digits.substring(0, 2));
		int year = 2000 + Integer.parseInt(digits.substring(2));
		if (month < 1 || month > 12) {
			return null;
		}
		return new int[]{month, year};
	}

	// Whether the date typed is valid and not before the current month
	public boolean isDateValid() {
		int[] fields = getValidDateFields();
		if (fields == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH) + 1;
		return fields[1] > currentYear || (fields[1] == currentYear && fields[0] >= currentMonth);
	}

	public boolean isStateError() {
		return mIsStateError;
	}

	public void setStateError(boolean stateError) {
		mIsStateError = stateError;
	}

	// Whether the month and the year are typed
	public boolean isFieldFilled() {
		return getDigits().length() == 4;
	}

	private String getDigits() {
		return getText() == null ? "" : getText().toString().replaceAll("\\D", "");
	}

	private void listenToInput() {
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(DATE_LENGTH)});
	}

	@Override
	protected void formatWhileTyping(Editable editable) {
		String text = editable.toString();
		String digits = text.replaceAll("\\D", "");
		if (digits.length() > 0 && digits.charAt(0) > '1') {
			digits = "0" + digits;
		}
		if (digits.length() > 4) {
			digits = digits.substring(0, 4);
		}
		String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
		if (!formatted.equals(text)) {
			editable.replace(0, editable.length(), formatted);
			setSelection(formatted.length());
		}

		boolean complete = isFieldFilled() && isDateValid();
		boolean wasComplete = mIsComplete;
		mIsComplete = complete;
		if (complete && !wasComplete && mExpiryDateEditListener != null) {
			mExpiryDateEditListener.onExpiryDateComplete();
		}
	}
}
