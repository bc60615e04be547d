/*
 * Binds a product variant into a catalog cell laid out as a fixed-width banner inside a widget's
 * sequence of items. getViewCell makes a WCatalogCell, and initCell and refreshCell cast the
 * shared parameters to CatalogCellUIparams, which getUIParameters builds for the section and
 * widget. On each bind refreshCell fills title, price and thumbnail, then sizes the content and
 * pads it according to the item's position in the sequence and whether the widget shows a header.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogCell;
import com.ouacom.fosodexo.R;

public class GBWidgetCatalogGridBannerIndicator extends WidgetBaseIndicator {

    public GBWidgetCatalogGridBannerIndicator(GBWidgetItem widgetItem) {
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

        String productTitle = variant.product != null ? variant.product.title : null;

        cell.getViewTextTitle().setVisibility(View.VISIBLE);
        cell.getViewTextTitle().setText(productTitle);
        GBCommerceBaseInfos commerceBaseInfos = (GBCommerceBaseInfos) CommerceRepository.getInstance().getCommerceInfos().getValue();
        cell.setPrice(variant.price,variant.compareAt);

        // region banner image

        if(variant.product != null) {
            CommonConstants.ImageSize thumbImageSize = getViewWidth() == 1 ? CommonConstants.ImageSize.FULLSCREEN_WIDTH : CommonConstants.ImageSize.HALFSCREEN_WIDTH;
            String strThumb = variant.product.getMainThumbnail(uiParams.mThumbFormat, thumbImageSize);

            DataManager.instance().loadItemImage(strThumb,cell.getViewImageThumbnail(), uiParams.mDefaultBitmap);
        }else{
            cell.getViewImageThumbnail().setImageBitmap(null);
        }
        // The thumbnail is made visible on every bind, even when it was just cleared for a variant
        // without a product.
        cell.getViewImageThumbnail().setVisibility(View.VISIBLE);

        // endregion

        boolean hasWidgetHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetItem.getWidgetId());
        // The between-cells spacing dimension drives all three paddings below.
        int horizontalPadding = (int)viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.commerce_list_grid_between_cells_space);
        // Edge items get the full spacing on their outer side and half on inner sides, so two
        // neighbours add up to one full gap; with a spacing of 16 px, the first item gets 16 left
        // and 8 right, while a middle item gets 8 and 8.
        int leftPadding = widgetItem.isFirstItem() ? horizontalPadding : horizontalPadding / 2;
        int rightPadding = widgetItem.isLastItem() ? horizontalPadding : horizontalPadding / 2;
        // Top padding equals the spacing only when the widget's header setting is enabled;
        // otherwise the cell sits flush at the top, and bottom padding is always zero.
        int topPadding =  hasWidgetHeader ? horizontalPadding : 0;

        cell.getWidgetContent().setPadding(leftPadding, topPadding, rightPadding, 0);
        // The cast requires the content view's layout params to be FrameLayout.LayoutParams; any
        // other type would throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cell.getContent().getLayoutParams();
        // Width comes from the banner image dimension rather than the span, and height fills the
        // parent.
        params.width = (int)viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.widget_product_banner_image_w);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Setting the params back makes the view apply the changed size.
        cell.getContent().setLayoutParams(params);

        cell.getWidgetContent().setBackgroundColor(Color.TRANSPARENT);


        // initUI runs last, after the text, image and layout changes, with the same parameters
        // that initCell used.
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
