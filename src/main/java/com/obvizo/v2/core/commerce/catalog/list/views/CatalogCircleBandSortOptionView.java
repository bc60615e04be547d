/*
 * Inflates a sort-option row layout into itself and keeps its title text view and bottom border so
 * callers can style or update them. All three constructors run the same inflation, so the two
 * getters return whatever the lookups found once construction ends.
 */
package com.obvizo.v2.core.commerce.catalog.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

public class CatalogCircleBandSortOptionView extends RelativeLayout
{
	private GBTextView  mTVTitle;

	private ViewGroup mBottomBorder;

	public CatalogCircleBandSortOptionView(Context context)
	{
		super(context);
		initializeLayout();
	}

	public CatalogCircleBandSortOptionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout();
	}

	public CatalogCircleBandSortOptionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout();
	}

	private void initializeLayout()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaching to this view adds the inflated rows as its children, which is what lets the
		// findViewById calls below search them.
		inflater.inflate(R.layout.catalog_filter_sort_circleband_option, this, true);

		ViewGroup container  = (ViewGroup) this.findViewById(R.id.container);

		ViewGroup mIconContainer = (ViewGroup) this.findViewById(R.id.icon_container);

		ImageView mIVIconCheck = (ImageView) this.findViewById(R.id.iv_icon_check); 

		// Stored in a field because callers reach it through getTVTitle; the other lookups stay
		// local.
		mTVTitle  = (GBTextView) this.findViewById(R.id.tv_title);

		mBottomBorder = (ViewGroup) this.findViewById(R.id.title_bottom_border);
	}

	public GBTextView getTVTitle()
	{
		return mTVTitle;
	}

	public ViewGroup getBottomBorder()
	{
		return mBottomBorder;
	}
}
