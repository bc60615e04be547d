/*
 * Binds one product variant from commerce search results to a CommerceSearchListItemView.
 * Highlighted products take the full row width (1.0) and others take half (0.5), and that width
 * sets both the requested thumbnail size and the horizontal padding. refreshCell writes the title
 * and prices, shows the default bitmap, then asks DataManager to load the media image.
 * getUIParameters builds fresh parameters from the given string on each call.
 */
package com.obvizo.v2.core.commerce_search.indicator;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce_search.CommerceSearchListItemView;
import com.obvizo.v2.core.commerce_search.CommerceSearchListItemView.CommerceSearchListCardItemUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.ouacom.fosodexo.R;

public class CommerceSearchIndicator extends GBRecyclerViewIndicator<CommerceSearchListItemView, GBVariant, CommerceSearchListCardItemUIParameters> {

    public CommerceSearchIndicator(GBVariant objectData) {
        super(objectData);
        setViewWidth(objectData.product.highlight ? 1.0f : 0.5f);
    }



    @Override
    public CommerceSearchListItemView getViewCell(Context context, ViewGroup parent) {
        return new CommerceSearchListItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommerceSearchListItemView> holderCell, CommerceSearchListCardItemUIParameters uiParams) {
        holderCell.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommerceSearchListItemView> holderCell, GBBaseRecyclerAdapter adapter, CommerceSearchListCardItemUIParameters uiParams, int row, int col) {
        holderCell.getView().mTVTitle.setText(getObjectData().product.title);
        holderCell.getView().setPrice(getObjectData().price, getObjectData().compareAt);
        // Setting the default bitmap first means a recycled cell whose variant has no media does
        // not keep the previous variant's image.
        holderCell.getView().mIVThumbnail.setImageBitmap(uiParams.mDefaultBitmap);


        //Download Image
        if(getObjectData().media!=null) {
            // The exact comparison with 1 holds only for full-width cells, which then request the
            // full-screen image width; half-width cells request the half-screen width.
            String url = getObjectData().media.getMediaUrl(uiParams.mThumbFormat, 1 == getViewWidth() ? CommonConstants.ImageSize.FULLSCREEN_WIDTH : CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(url, holderCell.getView().mIVThumbnail, uiParams.mDefaultBitmap);
        }

        int spaceBetweenCells = holderCell.getView().getResources().getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = spaceBetweenCells;
        int paddingBottom = 0;

        // Half-width cells split the gap: with a 16 px space, column 0 gets 8 px on the right and
        // column 1 gets 8 px on the left, leaving 16 px between them. Full-width cells get no
        // horizontal padding.
        if(1.0f != getViewWidth()) {
            //Recalculate horizontal padding.
            paddingLeft= 0 ==col ? 0 : spaceBetweenCells/2;
            paddingRight = 0==col ? spaceBetweenCells/2 : 0;
        }

        // Cells in row 0 and the cell at row 1, column 1 get no top gap; every other cell gets
        // spaceBetweenCells above it.
        if(0 == row || (1== row && 1==col)){
            paddingTop = 0;
        }

        holderCell.getView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public CommerceSearchListCardItemUIParameters getUIParameters(String objectData) {
        // A new parameter object is built on each call rather than cached.
        CommerceSearchListCardItemUIParameters uiParams = new CommerceSearchListCardItemUIParameters();
        uiParams.generateParameters(objectData);
        return uiParams;
    }
}
