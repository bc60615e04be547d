/*
 * A catalog card cell built on CommonCell2 that shows a thumbnail, a title, and a sale price with
 * an optional strike price. initUI applies the design values that
 * CatalogListCardItemUIParameters.generateParameters reads for a section from the commerce design
 * settings: alignment, thumbnail ratio, fonts and colours. setPrice fills in the prices and
 * registers the cell as a pre-draw listener. On the next draw, onPreDraw checks whether both
 * prices fit side by side and switches the price container between horizontal and vertical.
 * putCorrectMarginsOnSalePrice keeps the sale price's left margin matched to that layout.
 */
package com.obvizo.v2.core.commerce.catalog.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PercentageImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.DesignSettings.DesignType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.ouacom.fosodexo.R;

public class CatalogListItemView extends CommonCell2 implements OnPreDrawListener
{
	public GBTextView mTVTitle;
	public PercentageImageView mIVThumbnail;
	public LinearLayout mPriceContainer;
	public GBTextView mTVSalePrice;
	public GBTextView mTVStrikePrice;
	public LinearLayout mInfosContainer;

	public CatalogListItemView(Context context)
	{
		super(context);
		initializeLayout(context);
	}
	
	private void initializeLayout(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// The card layout goes into mContent from the base cell rather than into this view, so it
		// sits inside the base cell's border and divider.
		inflater.inflate(R.layout.catalog_list_card_item_view, mContent, true);

		mIVThumbnail = (PercentageImageView)findViewById(R.id.cell_thumbnail);
		mTVTitle = (GBTextView)findViewById(R.id.cell_title);
		mTVSalePrice = (GBTextView)findViewById(R.id.cell_salePrice);
		mTVStrikePrice = (GBTextView)findViewById(R.id.cell_strikePrice);
		mPriceContainer = (LinearLayout)findViewById(R.id.cell_pricecontainer);
		mInfosContainer = (LinearLayout)findViewById(R.id.cell_infos_container);

		//mContent takes the full height of the cell.
		ViewGroup.LayoutParams texts = mContent.getLayoutParams();
		texts.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mContent.setLayoutParams(texts);
	}

	public void initUI(CatalogListCardItemUIParameters uiParameters)
	{
		// The base cell receives the border, divider, section and background values first; the
		// rest of this method handles the card's own views.
		super.initUI(uiParameters.mBorderColor, uiParameters.mDividerType, uiParameters.mDividerColor, uiParameters.mSectionId, uiParameters.mCellBackgroundColor);
		
		int gravity;
		gravity = uiParameters.horizontalAlign.getGravity();
		
		// In right-to-left mode the configured horizontal alignment is not applied: the title and
		// prices are forced to the right, and the info container's layout rules are left
		// unchanged.
		if(uiParameters.mIsRtl)
		{
			mTVTitle.setGravity(Gravity.RIGHT);
			mPriceContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}
		else
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mInfosContainer.getLayoutParams();
			// Places the info block inside its RelativeLayout parent to match the configured
			// alignment; any value not listed adds no rule.
			switch(uiParameters.horizontalAlign)
			{
				case CENTER:
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;

				case LEFT:
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;

				case RIGHT:
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					break;
			}
			mInfosContainer.setLayoutParams(lp);

			mTVTitle.setGravity(gravity);
			// Prices sit at the bottom of their container, lined up horizontally with the title.
			mPriceContainer.setGravity(Gravity.BOTTOM | gravity);
			mInfosContainer.setGravity(gravity);
		}

		ViewGroup.LayoutParams params = mIVThumbnail.getLayoutParams();
		mIVThumbnail.setPercentageEnabled(true);
		// Any thumbnail format not listed here leaves the image's previous vertical ratio in
		// place.
		switch(uiParameters.mThumbFormat)
		{
			case SQUARE:
				mIVThumbnail.setVerticalPercentageRatio(1);
				break;
			case WIDE:
				mIVThumbnail.setVerticalPercentageRatio(0.7f);
				break;
			case PORTRAIT:
				mIVThumbnail.setVerticalPercentageRatio(1.45f);
				break;
		}
		mIVThumbnail.setLayoutParams(params);
		
		mTVTitle.setGBSettingsFont(uiParameters.mTitleFont);
		mTVSalePrice.setGBSettingsFont(uiParameters.mSalePriceFont);
		mTVStrikePrice.setGBSettingsFont(uiParameters.mStrikePriceFont);
		
		// The outer cell is transparent and the configured background goes only on mContent, so
		// anything around the content shows through.
		setBackgroundColor(Color.TRANSPARENT);
		mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
	}

	public void setPrice(double price, double strikePrice)
	{
		// The price container is shown on every call, even if an earlier state hid it.
		mPriceContainer.setVisibility(View.VISIBLE);
		
		mTVSalePrice.setText(CommerceUtils.getFormattedPrice(price));
		// A strike price of zero or less hides the strike view and shows only the sale price.
		if(strikePrice > 0)
		{
			mTVStrikePrice.setVisibility(View.VISIBLE);
			mTVStrikePrice.setText(CommerceUtils.getFormattedPrice(strikePrice));
			// The OR keeps the view's existing paint flags and adds strike-through.
			mTVStrikePrice.setPaintFlags(mTVStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else
			mTVStrikePrice.setVisibility(View.GONE);
		
		// Sets the margin for the current orientation before the first measurement; onPreDraw may
		// change both afterwards.
		putCorrectMarginsOnSalePrice();
		
		// The cell itself is the listener; onPreDraw removes it on its first run, so each setPrice
		// call leads to a single fit check.
		mPriceContainer.getViewTreeObserver().addOnPreDrawListener(this);
		
		//Deuxieme observer, appele une seule fois, qui redemande un layout du parent du prix
		mTVSalePrice.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener()
		{
			
			@Override
			public boolean onPreDraw()
			{
				mTVSalePrice.getParent().requestLayout();
				
				mTVSalePrice.getViewTreeObserver().removeOnPreDrawListener(this);
				// Returning true lets the current frame draw while the requested layout runs.
				return true;
			}
		});
	}
	
	//mPriceContainer should never exceed 2 rows of child views
	@Override
	public boolean onPreDraw()
	{
		// Removed before anything else, so the check runs only once even when it cancels this
		// draw.
		mPriceContainer.getViewTreeObserver().removeOnPreDrawListener(this);
		int containerOrientation = LinearLayout.HORIZONTAL;
		
		// Example: a 120 px sale price, a 90 px strike price and an 8 px margin give 218, which is
		// at least a 200 px container, so the prices stack; in a 250 px container they stay on one
		// line.
		if((mTVSalePrice.getMeasuredWidth() + mTVStrikePrice.getMeasuredWidth() + getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin)) >= mPriceContainer.getMeasuredWidth())
			containerOrientation = LinearLayout.VERTICAL;
		
		if(mPriceContainer.getOrientation() != containerOrientation)
		{
			if(containerOrientation == LinearLayout.VERTICAL)
				putPricesViewsOnTwoLines();
			else
				putPricesViewsOnTheSameLines();
			// Returning false cancels this draw pass, so the prices are not drawn in the old
			// orientation before the new layout is applied.
			return false;			
		}
		else
			return true;
	}
	
	private void putPricesViewsOnTwoLines()
	{
		mPriceContainer.setOrientation(LinearLayout.VERTICAL);
		putCorrectMarginsOnSalePrice();
	}
	
	private void putPricesViewsOnTheSameLines()
	{
		mPriceContainer.setOrientation(LinearLayout.HORIZONTAL);
		putCorrectMarginsOnSalePrice();
	}
	
	private void putCorrectMarginsOnSalePrice()
	{
		int marginSize = (int) getResources().getDimensionPixelOffset(R.dimen.product_list_price_margin);
		// The gap only separates prices shown side by side: it is zero when the strike price is
		// not visible or when the prices are stacked.
		if(mTVStrikePrice.getVisibility() != View.VISIBLE || mPriceContainer.getOrientation() == LinearLayout.VERTICAL)
			marginSize = 0;
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTVSalePrice.getLayoutParams();
		
		// Layout params are set only when the margin really changes, so an unchanged margin does
		// not request a new layout.
		if(marginSize != lp.leftMargin)
		{
			lp.leftMargin = marginSize;
			mTVSalePrice.setLayoutParams(lp);
		}
	}

	/**
	 * Holds the card's design values for one section, read from the commerce design settings.
	 */
	public static class CatalogListCardItemUIParameters extends CommonListCellBaseUIParameters
	{
		public GBSettingsFont mSalePriceFont;
		public GBSettingsFont mStrikePriceFont;
		public HorizontalAlign horizontalAlign;

		@Override
		public CatalogListCardItemUIParameters generateParameters(String sectionId)
		{
			// The base class fills its shared fields first; the assignments below then set the
			// commerce values for these fields.
			super.generateParameters(sectionId);
			
			mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, DesignType.COMMERCE);
			mBorderColor = DesignSettings.getGbsettingsSectionsDesignBordercolor(sectionId, DesignType.COMMERCE);
			mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, DesignType.COMMERCE);
			mDividerType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(sectionId, DesignType.COMMERCE);
			mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId, DesignType.COMMERCE);
			mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId, DesignType.COMMERCE);
			horizontalAlign = DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(sectionId, DesignType.COMMERCE);
			mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignType.COMMERCE);
			mTitleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, DesignType.COMMERCE);

			// No default bitmap is set for these cards.
			mDefaultBitmap = null;

			// Returns itself, so a new instance can be built and passed straight to initUI in one
			// expression.
			return this;
		}
	}
}
