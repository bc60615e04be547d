/*
 * Binds a single product variant to a catalog card cell in a widget list. The recycler adapter
 * gets a WCatalogCell from getViewCell, styles it once through initCell, and calls refreshCell on
 * each bind to fill title, price and thumbnail from the item's GBWidgetVariant. Both initCell and
 * refreshCell cast the shared ui parameters to CatalogCellUIparams, so they rely on the instance
 * that getUIParameters builds for the section and widget.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.content.Context;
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

public class GBWidgetCatalogCardIndicator extends WidgetBaseIndicator {

    public GBWidgetCatalogCardIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    // ----------------------------------------------------------------------------
    // region WidgetCommonBaseIndicator overriden methods
    // ----------------------------------------------------------------------------

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int type) {
        super.refreshCell(viewHolder, adapter, uiParams, position, type);
        WCatalogCell cell = (WCatalogCell) viewHolder.itemView;
        GBVariant variant = getObjectData().getVariant();
        // Cells whose span width is anything but 1 ask the cell to update its height; a span of
        // exactly 1 leaves height updates off.
        cell.setShouldUpdateHeight(widgetItem.getSpanWidth() != 1);

        // A variant without a product leaves the title text null, yet the title view is still made
        // visible below.
        String productTitle = (variant.product != null ? variant.product.title : null);

        cell.getViewTextTitle().setVisibility(View.VISIBLE);
        cell.getViewTextTitle().setText(productTitle);
        cell.setPrice(variant.price,variant.compareAt);
        // region banner image

        if(variant.product != null) {
            // A view width of 1 requests the full-screen-width thumbnail size; any other width
            // requests the half-screen size.
            CommonConstants.ImageSize thumbImageSize = getViewWidth() == 1 ? CommonConstants.ImageSize.FULLSCREEN_WIDTH : CommonConstants.ImageSize.HALFSCREEN_WIDTH;
            String strThumb = variant.product.getMainThumbnail(uiParams.mThumbFormat, thumbImageSize);

            DataManager.instance().loadItemImage(strThumb,cell.getViewImageThumbnail(), uiParams.mDefaultBitmap);
        }else{
            // Clearing the bitmap keeps a recycled cell from showing the image of the variant it
            // held before.
            cell.getViewImageThumbnail().setImageBitmap(null);
        }

        // endregion

        manageMargins(cell, uiParams, 0, 1, false);
        // Left, top and right padding are zeroed; the bottom takes the catalog parameters' bottom
        // margin.
        cell.getWidgetContent().setPadding(0, 0, 0, ((WCatalogCell.CatalogCellUIparams)uiParams).mMarginBottom);
        // Of the four borders only the top can show, and only when the widget item asks for it.
        cell.showBorders(false, widgetItem.showBorderTop(), false, false);
        cell.initUI((WCatalogCell.CatalogCellUIparams) uiParams);

    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        WCatalogCell cell = new WCatalogCell(context);
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, CommonListCellBaseUIParameters uiParams) {
        WCatalogCell cell = (WCatalogCell) viewHolder.itemView;
        WCatalogCell.CatalogCellUIparams cellUIparams = (WCatalogCell.CatalogCellUIparams)uiParams;
        cell.initUI(cellUIparams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WCatalogCell.CatalogCellUIparams params = new WCatalogCell.CatalogCellUIparams();
        params.generateWidgetParameters(sectionId,widgetItem.getWidgetId());
        return params;
    }
    // endregion

    @Override
    public GBWidgetVariant getObjectData() {
        return (GBWidgetVariant)super.getObjectData();
    }

}
