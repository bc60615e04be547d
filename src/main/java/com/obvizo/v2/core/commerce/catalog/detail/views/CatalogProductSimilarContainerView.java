/*
 * Shows a product-detail section with a localized title above a horizontal list of similar product
 * variants. Each constructor inflates the layout and looks up the title and list views. initUI
 * must run before refreshContent, because it builds the design parameters and the adapter that
 * refreshContent relies on. refreshContent hides the section unless it is enabled and the product
 * has similar items; otherwise it passes those items to the adapter, which wraps each variant in
 * an item indicator.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.indicators.CatalogProductSimilarItemIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSimilar;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogProductSimilarContainerView extends RelativeLayout
{
	public GBTextView mTVTitle;
	public GBRecyclerView mList;

	public CatalogProductSimilarAdapter mAdapter;
	
	public UIParams uiParams;
	
	public CatalogProductSimilarContainerView(Context context)
	{
		super(context);
		initializeLayout();
	}

	public CatalogProductSimilarContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout();
	}

	public CatalogProductSimilarContainerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout();
	}
	
	private void initializeLayout()
	{
		// The layout is attached to this view, so findViewById can find list and tv_title among
		// its children.
		LayoutInflater.from(getContext()).inflate(R.layout.catalog_details_similar_container, this, true);

		mList = (GBRecyclerView) findViewById(R.id.list);
		mTVTitle = (GBTextView) findViewById(R.id.tv_title);
	}

	public void initUI(String sectionId)
	{
		// The section's design settings decide whether the block is shown at all and which font
		// the title uses.
		uiParams = new UIParams().generateParameters(sectionId);

		this.setVisibility(uiParams.display ? View.VISIBLE : View.GONE);

		// The adapter is only created when display is true. Otherwise mAdapter stays null, which
		// refreshContent avoids through its display check and setCommerceInfos through its null
		// check.
		if (uiParams.display)
		{
			mList.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE);

			mAdapter = new CatalogProductSimilarAdapter(this.getContext(), uiParams.mSectionId);
			mList.setAdapter(mAdapter);

			mTVTitle.setGBSettingsFont(uiParams.titleFont);
			mTVTitle.setText(Languages.getCommerceSimilarProducts());
		}
	}
	
	public void refreshContent(GBProduct gbProduct)
	{
		// Hides the view when initUI has not run, the section is disabled, the product turns off
		// similar products, or its list is null or empty. gbProduct itself must not be null.
		if(uiParams == null || !uiParams.display || !gbProduct.show_similar_products
		|| gbProduct.similar_products == null || gbProduct.similar_products.size() <= 0)
		{
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
		// Passes true as hasAnimation, so the new list of indicators is added with animation.
		mAdapter.addListData(gbProduct.similar_products, true);
	}

	public void setCommerceInfos(GBCommerceBaseInfos gbCommerceBaseInfos)
	{
		// mAdapter is null before initUI, or when the section's display setting is false.
		if(mAdapter != null)
			mAdapter.setCommerceBaseInfos(gbCommerceBaseInfos);
	}

	public static class CatalogProductSimilarAdapter extends GBBaseRecyclerAdapter<GBVariantSimilar> {

		private List<GBVariantSimilar> listVariants;

		public CatalogProductSimilarAdapter(final Context context, String sectionId) {
			super(context, createConfigs(), sectionId);
		}

		private static GBBaseAdapterConfigs createConfigs() {
			GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
			// Together with one column and a linear layout manager, this gives a single row that
			// scrolls horizontally.
			builder.setLayoutManagerOrientation(LinearLayout.HORIZONTAL);
			return builder.build();
		}

		@Override
		public void addListData(List<GBVariantSimilar> listVariants, boolean hasAnimation) {
			// Keeps the caller's list reference, which getListVariants returns. A null list would
			// throw in the loop below, but refreshContent filters it out first.
			this.listVariants = listVariants;

			List<GBRecyclerViewIndicator> listIndicators = new ArrayList<>();
			for (GBVariantSimilar variantSimilar : listVariants) {
				listIndicators.add(new CatalogProductSimilarItemIndicator(variantSimilar));
			}

			addGBListIndicators(listIndicators, hasAnimation);
		}

		@Override
		public int getGBColumnsCount() {
			return 1;
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}

		public List<GBVariantSimilar> getListVariants() {
			return listVariants;
		}

		public void setCommerceBaseInfos(GBCommerceBaseInfos gbCommerceBaseInfos) {

		}
	}

	public static class UIParams extends CommonListCellBaseUIParameters
	{
		public GBSettingsFont titleFont;
		public boolean display;

		@Override
		public UIParams generateParameters(String sectionId)
		{
			// Base parameters for the same section are filled in first. Returning this allows new
			// UIParams().generateParameters(id) in one expression.
			super.generateParameters(sectionId);
			
			titleFont = DesignSettings.getGbsettingsSectionsDesignSimilarTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
			display = DesignSettings.getGbsettingsSectionsDesignSimilarDisplay(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

			return this;
		}
	}
}
