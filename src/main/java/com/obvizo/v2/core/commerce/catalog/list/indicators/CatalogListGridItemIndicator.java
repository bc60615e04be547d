/*
 * Binds a GBVariant to a CatalogListItemView cell in a grid, using the same title, price and
 * thumbnail filling as the card variant. In the constructor, a highlighted product takes the full
 * row width (1f) and any other item takes half (0.5f). refreshCell then uses that width with the
 * cell's row and column to set padding, which spaces the half-width cells apart. getUIParameters
 * builds the section's parameters, which initCell applies on every refresh.
 */
package com.obvizo.v2.core.commerce.catalog.list.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView.CatalogListCardItemUIParameters;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.data.content.DataManager;
import com.ouacom.fosodexo.R;

public class CatalogListGridItemIndicator extends GBRecyclerViewIndicator<CatalogListItemView, GBVariant, CatalogListCardItemUIParameters>
{
	public CatalogListGridItemIndicator(GBVariant objectData)
	{
		super(objectData);
		// The width fraction is fixed once, at construction. A variant without a product counts as
		// not highlighted and gets 0.5f.
		setViewWidth(getObjectData().product != null && getObjectData().product.highlight ? 1f : 0.5f);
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
		
		// A missing product shows an empty title, so a recycled view never keeps stale text.
		viewHolder.getView().mTVTitle.setText(getObjectData().product != null ? getObjectData().product.title : "");
		viewHolder.getView().setPrice(getObjectData().price, getObjectData().compareAt);
		// The bitmap is cleared before any load, so a cell without a product shows no image.
		viewHolder.getView().mIVThumbnail.setImageBitmap(null);
		
		if(getObjectData().product != null)
		{
			String thumb = getObjectData().product.getMainThumbnail(uiParameters.mThumbFormat, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
			// The section's default bitmap is passed together with the thumbnail to the image
			// loader.
			DataManager.instance().loadItemImage(thumb, viewHolder.getView().mIVThumbnail, uiParameters.mDefaultBitmap);
		}

		Resources res = viewHolder.getView().getResources();
		// The gap between cells comes from a dimension resource, already converted to pixels.
		int cellSpace = res.getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);

		int leftPadding = 0;
		int topPadding = 0;
		int rightPadding = 0;
		int botPadding = 0;

		//On ajoute les espaces entre les cellules si elles ne prennent pas toute la largeur
		if(getViewWidth() != 1.0f)
		{
			// Each half-width cell gets half the gap on its inner side. For example, with
			// cellSpace 16, column 0 gets right padding 8 and column 1 gets left padding 8, for a
			// 16-pixel gap in total. Full-width cells get no side padding.
			if(cellColumn == 0)
				rightPadding = cellSpace/2;
			else
				leftPadding = cellSpace/2;
		}

		//Si c'est une cellule de la premiere ligne, ou la deuxieme colonne de la deuxieme ligne, ajout d'un espace en haut
		if(cellRow == 0 || (cellRow == 1 && cellColumn == 1))
			topPadding = cellSpace;

		// Top padding equals cellSpace only in row 0, or in row 1 column 1; row 1 column 0 gets
		// none. Bottom padding is always 0.
		viewHolder.getView().setPadding(leftPadding, topPadding, rightPadding, botPadding);
	}

	@Override
	public CatalogListCardItemUIParameters getUIParameters(String sectionId)
	{
		CatalogListCardItemUIParameters parameters = new CatalogListCardItemUIParameters();
		// A new parameters object is created for every call and filled from the section id.
		parameters.generateParameters(sectionId);
		return parameters;
	}
}
