/*
 * A WidgetCommonCell that inflates the banner layout into its content area and gives
 * GBWidgetBannerIndicator its inner list and pager dots.
 */
package com.obvizo.v2.core.widgets.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.ouacom.fosodexo.R;

/**
 * The cell of a banner: its items in a horizontal list, with the dots of its pages
 */
public class WBannerCell extends WidgetCommonCell {

	private GBRecyclerView list;
	private RecyclerPagerIndicatorDots pagerDots;

	public WBannerCell(Context context) {
		super(context);
		// mContent already exists here because the super constructor built it; the views are
		// looked up only later, by findViews inside initUI, so getList and getPagerDots return
		// null until initUI has run.
		LayoutInflater.from(context).inflate(R.layout.widget_banner, mContent, true);
	}

	public WBannerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_banner, mContent, true);
	}

	public WBannerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_banner, mContent, true);
	}

	@Override
	protected void findViews() {
		list = findViewById(R.id.banner_list);
		pagerDots = findViewById(R.id.banner_pager_dots);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		super.initUI(uiParameters);
		// Runs after super.initUI so the transparent content replaces the cell background colour
		// set there, leaving the widget background visible behind the strip.
		mContent.setBackgroundColor(Color.TRANSPARENT);
	}

	public GBRecyclerView getList() {
		return list;
	}

	public RecyclerPagerIndicatorDots getPagerDots() {
		return pagerDots;
	}
}
