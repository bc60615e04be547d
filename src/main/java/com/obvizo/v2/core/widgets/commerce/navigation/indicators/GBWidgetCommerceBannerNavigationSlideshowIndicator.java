/*
 * Binds a navigation-link widget item to a slideshow banner cell in a recycler list. The adapter
 * gets a new cell from getViewCell and styles it in initCell with parameters built by
 * getUIParameters from the section and widget id. On each bind, refreshCell fills the title,
 * description, background image and button from the item's link navigation data. The view type
 * given at construction only changes the text line limits.
 */
package com.obvizo.v2.core.widgets.commerce.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.commerce.navigation.views.WCommerceBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.data.Settings;

public class GBWidgetCommerceBannerNavigationSlideshowIndicator extends WidgetBaseIndicator {

    /**
     * Set once in the constructor; refreshCell acts only on BIG_SLIDE.
     */
    private TypeView typeView;

    public GBWidgetCommerceBannerNavigationSlideshowIndicator(GBWidgetItem item, TypeView typeView) {
        super(item);
        this.typeView = typeView;
    }

    @Override
    public View getViewCell(Context parent, ViewGroup root) {
        // The root is not used; the cell is built in code from the context alone.
        return new WCommerceBannerNavigationSlideshowCell(parent);
    }

    /**
     * Both casts expect the holder to wrap a cell from getViewCell and the parameters to be widget
     * parameters; anything else throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        ((WCommerceBannerNavigationSlideshowCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int viewType) {
        // The base refresh runs before the cell's own fields are filled.
        super.refreshCell(holder, adapter, uiParams, position, viewType);

        WCommerceBannerNavigationSlideshowCell cell = ((WCommerceBannerNavigationSlideshowCell)holder.itemView);
        cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        cell.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());
        // Visibility is set in both branches so a reused cell does not keep the last item's state;
        // only null hides the text, while an empty string stays visible.
        if (getObjectData().getGbLinkNavigation().getDescription() == null) {
            cell.getViewTextDescription().setVisibility(View.GONE);
        } else {
            cell.getViewTextDescription().setVisibility(View.VISIBLE);
        }

        // The background needs both a link and a section id that passes Utils.isStringValid;
        // otherwise it goes INVISIBLE, keeping its space, unlike the GONE description and button.
        if (getObjectData().getGbLinkNavigation().getLink() != null && Utils.isStringValid(getObjectData().getGbLinkNavigation().getLink().getSectionid())) {
            cell.getViewImageBackground().setGBSettingsImage(Settings.getGbsettingsSectionsCollectionimage(getObjectData().getGbLinkNavigation().getLink().getSectionid()), false);
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
        } else {
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        // The button calls the item's own click listener.
        if(getObjectData().getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
        } else {
            cell.getViewButton().setVisibility(View.GONE);
        }

        // SMALL_SLIDE leaves the cell's line limits as they are.
        if(typeView == TypeView.BIG_SLIDE) {
            cell.getViewTextTitle().setMaxLines(4);
            cell.getViewTextDescription().setMaxLines(3);
        }
    }

    @Override
    public WCommerceBannerNavigationSlideshowCell.WCommerceBannerNavigationSlideshowUIParameters getUIParameters(String sectionId) {
        // Parameters come from the section id and this item's widget id.
        return new WCommerceBannerNavigationSlideshowCell.WCommerceBannerNavigationSlideshowUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        // Narrows the base data, so the item must hold a GBWidgetListNavigation.
        return (GBWidgetListNavigation) super.getObjectData();
    }


    public enum TypeView {
        BIG_SLIDE,
        SMALL_SLIDE
    }
}
