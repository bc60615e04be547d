package com.obvizo.v2.core.searchv4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilsSearch {

	// Hides the keyboard shown for the window of this view
	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
