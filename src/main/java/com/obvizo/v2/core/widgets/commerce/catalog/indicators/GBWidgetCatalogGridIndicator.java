/*
 * Binds a catalog variant widget to a WCatalogCell in a recycler grid. getUIParameters builds the
 * cell parameters for a block, getViewCell creates the cell, and initCell and refreshCell apply
 * those parameters to it. refreshCell also fills in the title, price and thumbnail from the
 * variant and works out padding from the grid column and the span width. The holder's view must be
 * a WCatalogCell, the parameters a CatalogCellUIparams and the object data a GBWidgetVariant, or
 * the casts fail.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogCell;
import com.ouacom.fosodexo.R;

public class GBWidgetCatalogGridIndicator extends WidgetBaseIndicator {

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String blockId) {
        WCatalogCell.CatalogCellUIparams cellParams = new WCatalogCell.CatalogCellUIparams();
        // The parameters depend on both the block id passed in and this widget's own id.
        cellParams.generateWidgetParameters(blockId, widgetItem.getWidgetId());
        return cellParams;
    }

    public GBWidgetCatalogGridIndicator(GBWidgetItem indicator) {
        super(indicator);
    }

    @Override
    public GBWidgetVariant getObjectData() {
        return (GBWidgetVariant) super.getObjectData();
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCatalogCell(context);
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellParams, int position, int rowColumn) {
        super.refreshCell(holder, adapter, cellParams, position, rowColumn);
        WCatalogCell widgetCell = (WCatalogCell) holder.itemView;
        // Height updates are enabled only for items whose span width is not 1.
        widgetCell.setShouldUpdateHeight(widgetItem.getSpanWidth() != 1);

        GBVariant variant = getObjectData().getVariant();
        // A variant with no product gives a null title, yet the title view is still made visible.
        String title = variant.product != null ? variant.product.title : null;

        // Set title
        widgetCell.getViewTextTitle().setVisibility(View.VISIBLE);
        widgetCell.getViewTextTitle().setText(title);

        // Set price
        widgetCell.setPrice(variant.price, variant.compareAt);

        // Set Image
        if (variant.product != null) {

            // Full width cells use the fullscreen image size, half width cells the halfscreen one
            String imageUrl = variant.product.getMainThumbnail(cellParams.mThumbFormat,
                    getViewWidth() == 1 ? CommonConstants.ImageSize.FULLSCREEN_WIDTH
                            : CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(imageUrl,
                    widgetCell.getViewImageThumbnail(), cellParams.mDefaultBitmap);
        } else {
            // Recycled holders reuse their views, so the image is cleared here so that an earlier
            // item's thumbnail does not stay on screen.
            widgetCell.getViewImageThumbnail().setImageBitmap(null);
        }

        // Apply Margins
        Resources res = holder.getView().getResources();
        int betweenSpace = res.getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);
        // Top padding is always one full gap and bottom padding is zero.
        int paddingTop = betweenSpace, paddingBottom = 0;
        int paddingLeft = betweenSpace;
        // Column 0 gets the full gap on its left and other columns get half, e.g. 16 px becomes 8
        // px.
        if (rowColumn == 0) {
            paddingLeft = betweenSpace;
        } else {
            paddingLeft = betweenSpace / 2;
        }

        int paddingRight = betweenSpace;
        // With a 16 px gap in a two-column row, column 0 gets 16 px left and 8 px right, and
        // column 1 gets 8 px left and 16 px right, so the two cells sit 16 px apart.
        if (widgetItem.getSpanWidth() != 1 && rowColumn == 0) {
            paddingRight = betweenSpace / 2;
        } else {
            paddingRight = betweenSpace;
        }

        // Set Padding
        widgetCell.getWidgetContent().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Called with a column count of 2.
        manageMargins(widgetCell, cellParams, rowColumn, 2, true);
        // Init UI
        widgetCell.initUI((WCatalogCell.CatalogCellUIparams) cellParams);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> cellWrapper, CommonListCellBaseUIParameters cellUIparams) {
        ((WCatalogCell) cellWrapper.itemView).initUI((WCatalogCell.CatalogCellUIparams) cellUIparams);
    }


}
