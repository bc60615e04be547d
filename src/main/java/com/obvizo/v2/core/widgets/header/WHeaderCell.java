/*
 * A WidgetCommonCell holding one title text, inflated into the content area at construction and
 * then found and styled in initUI.
 */
package com.obvizo.v2.core.widgets.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.ouacom.fosodexo.R;

/**
 * The cell of a widget's header: the widget's title
 */
public class WHeaderCell extends WidgetCommonCell {

	private GBTextView title;

	public WHeaderCell(Context context) {
		super(context);
		// The title field stays null until initUI runs findViews, so getTitle must not be used
		// before initUI.
		LayoutInflater.from(context).inflate(R.layout.widget_header, mContent, true);
	}

	public WHeaderCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_header, mContent, true);
	}

	public WHeaderCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_header, mContent, true);
	}

	@Override
	protected void findViews() {
		title = findViewById(R.id.header_title);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		super.initUI(uiParameters);
		// Needs super.initUI first, because that call runs findViews, which sets title.
		title.setGBSettingsFont(uiParameters.mTitleFont);
		// Comes after super.initUI so it replaces the cell background colour set there, leaving
		// the widget background behind the title.
		mContent.setBackgroundColor(Color.TRANSPARENT);
	}

	public GBTextView getTitle() {
		return title;
	}
}
