/*
 * Binds one GBVariant to a CatalogListItemView cell in a recycler list with no spacing around it.
 * getViewCell creates the view and initCell applies the section's UI parameters to it. refreshCell
 * runs initCell again on each refresh, then fills in the title, the price and the thumbnail.
 * getUIParameters builds those parameters from a section id.
 */
package com.obvizo.v2.core.commerce.catalog.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView.CatalogListCardItemUIParameters;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.data.content.DataManager;

public class CatalogListCardItemIndicator extends GBRecyclerViewIndicator<CatalogListItemView, GBVariant, CatalogListCardItemUIParameters>
{
	public CatalogListCardItemIndicator(GBVariant objectData)
	{
		super(objectData);
	}

	@Override
	public CatalogListItemView getViewCell(Context activityContext, ViewGroup parent)
	{
		return new CatalogListItemView(activityContext);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CatalogListItemView> viewHolder, CatalogListCardItemUIParameters uiParameters)
	{
		viewHolder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CatalogListItemView> viewHolder, GBBaseRecyclerAdapter adapter, CatalogListCardItemUIParameters uiParameters, int cellRow, int cellColumn)
	{
		//Si on doit reinit l'ui, on relance initCell() qui fait un viewHolder.getView().initUI(uiParameters)
		initCell(viewHolder, uiParameters);
		
		// A variant with no product gets an empty title, so a reused view never keeps the previous
		// item's text.
		viewHolder.getView().mTVTitle.setText(getObjectData().product != null ? getObjectData().product.title : "");
		viewHolder.getView().setPrice(getObjectData().price, getObjectData().compareAt);
		// The old bitmap is cleared first, so a cell whose variant has no product ends up with no
		// image instead of a stale one.
		viewHolder.getView().mIVThumbnail.setImageBitmap(null);
		
		if(getObjectData().product != null)
		{
			// The thumbnail is picked by the section's thumbnail format, at the full-screen-width
			// size.
			String thumb = getObjectData().product.getMainThumbnail(uiParameters.mThumbFormat, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
			DataManager.instance().loadItemImage(thumb, viewHolder.getView().mIVThumbnail, uiParameters.mDefaultBitmap);
		}
		
		// Zero padding is set explicitly because setPadding replaces whatever padding the view
		// already had.
		viewHolder.getView().setPadding(0, 0, 0, 0);
	}

	@Override
	public CatalogListCardItemUIParameters getUIParameters(String sectionId)
	{
		CatalogListCardItemUIParameters parameters = new CatalogListCardItemUIParameters();
		parameters.generateParameters(sectionId);
		return parameters;
	}
}
