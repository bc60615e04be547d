/*
 * Turns the navigation elements configured for this widget into a single full-screen, horizontally
 * paged banner. buildGBWidgetItems builds one navigation cell per element, each opening that
 * element's link when tapped, then wraps all of them in one banner item. That banner is stored in
 * the inherited mWidgetItems, and notifyDataRefreshed signals the rebuilt list. The allowHeader
 * and applyTopBorderToHeader overrides feed the header logic, including the banner's top-margin
 * decision.
 */
package com.obvizo.v2.core.widgets.commerce.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCommerceBannerNavigationBigSlideshow extends WidgetLoaderNavigation {

    public WidgetLoaderCommerceBannerNavigationBigSlideshow(Context context, String sectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionId, listener);
    }

    @Override
    public void buildGBWidgetItems()
    {
        List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // Clearing first makes each rebuild replace the previous items rather than append to them.
        // When the settings hold no elements the list stays empty, but notifyDataRefreshed still
        // runs.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        List<GBWidgetItem> widgetItemsList = new ArrayList<GBWidgetItem>();
        for(int i = 0; i < elements.size(); i++) {
            // Declared final so that each click listener captures its own element, not a later one
            // from the loop.
            final GBLinkNavigationElement gbLinkNavigation = elements.get(i);

            // 94: view type of a slideshow navigation cell
            final GBWidgetListNavigation.Builder widgetBuilder = new GBWidgetListNavigation.Builder(mWidgetId, 94);
            widgetBuilder.setGBLinkNavigation(gbLinkNavigation);
            widgetBuilder.setSpanWidth(1);
            widgetBuilder.setParentWidgetSectionId(mParentSectionWidgetId);
            // Only the first slide gets a top border and only the last gets a bottom border. With
            // a single element, both flags are true on that one slide.
            widgetBuilder.setShowBorderBottom(i == elements.size() - 1);
            widgetBuilder.setShowBorderTop(i == 0);
            // The slide id is its index in the element list, so ids run "0", "1", "2" and are
            // unique only within this banner.
            widgetBuilder.setId(String.valueOf(i));

            widgetBuilder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
                }
            });
            widgetItemsList.add(widgetBuilder.build());
        }

        // All slides go into one banner item, so mWidgetItems holds at most one entry after this
        // method.
        if(!widgetItemsList.isEmpty()) {
            // 20: view type of the banner holding the slides
            GBWidgetBannerItem.Builder bannerWidgetBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerWidgetBuilder.setWidgetItemsList(widgetItemsList);
            bannerWidgetBuilder.setDisplayPagerIndicator(true);
            bannerWidgetBuilder.setOnlyVerticalMargin(false);
            bannerWidgetBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            // The same under-navbar flag is passed negated to the height helper and unnegated to
            // setShouldBeginUnderNavbar below, so the two settings stay consistent.
            bannerWidgetBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId));
            bannerWidgetBuilder.setId(mWidgetId + "_BANNER");
            bannerWidgetBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // A top margin applies when the header is not allowed or is disabled in settings.
            // Because allowHeader returns true here, this reduces to "header disabled": an enabled
            // header gives false, so no top margin.
            boolean shouldApplyHeader = !allowHeader() || !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
            bannerWidgetBuilder.setShoulApplyMarginTop(shouldApplyHeader);
            bannerWidgetBuilder.setShoulApplyMarginBottom(true);

            bannerWidgetBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));

            mWidgetItems.add(bannerWidgetBuilder.build());
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean allowHeader() {
        return true;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
