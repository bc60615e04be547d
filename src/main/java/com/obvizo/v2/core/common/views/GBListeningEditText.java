package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

// A GBEditText that tells its listener the text after each change
public class GBListeningEditText extends GBEditText {

	public interface AfterTextChangedListener {
		void onTextChanged(String text);
	}

	private AfterTextChangedListener mAfterTextChangedListener;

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
				if (mAfterTextChangedListener != null) {
					mAfterTextChangedListener.onTextChanged(editable.toString());
				}
			}
		});
	}
}
