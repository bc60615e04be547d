/*
 * Binds a sponsored native ad into an article-list slideshow page cell. The recycler framework
 * gets a new cell from getViewCell, styles it once through initCell with the parameters from
 * getUIParameters, and fills it in refreshCell on each bind. refreshCell shows the ad title, a
 * fixed "Sponsored" subtitle and a visible call-to-action button tinted with the title font
 * colour.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.data.ads.GBNativeAd;

public class ArticleListSlideshowCell1PageAdsIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell1Page, GBNativeAd, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters> {

    public ArticleListSlideshowCell1PageAdsIndicator(GBNativeAd pData) {
        super(pData);
    }

    @Override
    public ArticleListSlideshowCell1Page getViewCell(Context pContext, ViewGroup   pParent) {
        return new ArticleListSlideshowCell1Page(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params, int position, int columnsCount) {
        // The title comes from the ad object this indicator was built with, so every cell bound by
        // this indicator shows the same ad.
        holder.getView().getTitleTextView().setText(getObjectData().getTitle());
        holder.getView().getSubtitleTextView().setText("Sponsored");
        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2,params.mTitleFont.getColor());
        holder.getView().getCtaView().setVisibility(View.VISIBLE);
        // The call-to-action view and the slideshow image are handed to the ad object as the views
        // for clicks.
        getObjectData().registerViewForClick(holder.getView().getCtaView(),holder.getView().getSlideshowImage());
        // Removes any listener on the cell root, because recycled cells may still hold one from an
        // earlier binding.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters getUIParameters(String pSectionAbsoluteId) {
        ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params = new ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters();
        // Parameters are derived from the section's absolute id, so cells in different sections
        // can be styled differently.
        params.generateParameters(pSectionAbsoluteId);
        return params;
    }
}
