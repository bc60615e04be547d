package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

// The choices of a form's dropdown, written with the form's font
public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String> {

	private final int mTextColor;
	private final int mTextSize;
	private final Typeface mTypeface;
	private final boolean mStyleDropDownItems;
	private final boolean mCenterText;

	/**
	 * @param resource the layout of an item, a TextView
	 * @param textSize in sp, 0 to keep the layout's
	 * @param styleDropDownItems true to write the opened list's items with the font too, false for the selected item only
	 * @param centerText true to centre the texts
	 */
	public FormsDrowpdownCustomAdapter(Context context, int resource, List<String> items, int textColor, int textSize, Typeface typeface,
			boolean styleDropDownItems, boolean centerText) {
		super(context, resource, items);
		mTextColor = textColor;
		mTextSize = textSize;
		mTypeface = typeface;
		mStyleDropDownItems = styleDropDownItems;
		mCenterText = centerText;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		applyStyle(view);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		if (mStyleDropDownItems) {
			applyStyle(view);
		}
		return view;
	}

	private void applyStyle(View view) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) view;
		textView.setTextColor(mTextColor);
		if (mTextSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		}
		if (mTypeface != null) {
			textView.setTypeface(mTypeface);
		}
		textView.setGravity((mCenterText ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL);
	}
}
