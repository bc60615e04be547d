/*
 * Every constructor adds a TextWatcher that passes each edit to the formatWhileTyping hook and
 * then gives the text to the listener. The mIsFormatting flag is set around the hook. The hook's
 * own edits to the Editable therefore re-enter afterTextChanged without formatting again.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

// A GBEditText that formats its text while typing (subclasses) and tells its listener the text after each change
public class GBListeningEditText extends GBEditText {

	public interface AfterTextChangedListener {
		void onTextChanged(String text);
	}

	private AfterTextChangedListener mAfterTextChangedListener;
	private boolean mIsFormatting;

	public GBListeningEditText(Context context) {
		super(context);
		listenToTextChanges();
	}

	public GBListeningEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		listenToTextChanges();
	}

	public GBListeningEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		listenToTextChanges();
	}

	public void setAfterTextChangedListener(AfterTextChangedListener listener) {
		mAfterTextChangedListener = listener;
	}

	private void listenToTextChanges() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// A nested pass skips the hook but still reaches the listener below, so one
				// keystroke that the hook rewrites tells the listener more than once
				if (!mIsFormatting) {
					mIsFormatting = true;
					formatWhileTyping(editable);
					mIsFormatting = false;
				}
				if (mAfterTextChangedListener != null) {
					mAfterTextChangedListener.onTextChanged(editable.toString());
				}
			}
		});
	}

	// Rewrites the text being typed; its own changes don't call it again
	protected void formatWhileTyping(Editable editable) {
	}
}
