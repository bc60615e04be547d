/*
 * Shows one similar product variant as a list card. getUIParameters reads the similar-items design
 * settings of the section. getViewCell creates the card and stretches it to the parent's height
 * before its first draw. refreshCell reapplies initCell's thumbnail sizing, then fills the title,
 * price and image and sets the spacing from the item's position among the adapter's items. A tap
 * opens the product detail screen for this variant and passes along the adapter's full list of
 * similar variants, but only when the adapter is the similar-items adapter.
 */
package com.obvizo.v2.core.commerce.catalog.detail.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSimilarContainerView;
import com.obvizo.v2.core.commerce.catalog.list.views.CatalogListItemView;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSimilar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

public class CatalogProductSimilarItemIndicator extends GBRecyclerViewIndicator<CatalogListItemView, GBVariantSimilar, CatalogListItemView.CatalogListCardItemUIParameters>
{
    public CatalogProductSimilarItemIndicator(GBVariantSimilar displayData)
    {
        super(displayData);
    }

    @Override
    public CatalogListItemView getViewCell(Context context, ViewGroup parent)
    {
        final CatalogListItemView view = new CatalogListItemView(context);
        // The recycler assigns the layout params only after the view is created, so the height is
        // changed in a pre-draw callback instead of here.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw()
            {
                //Force to make all items height equal
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // With MATCH_PARENT each card takes the recycler's height, whatever its own
                // content needs.
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(lp);
                // The listener removes itself after the first pass so the params are not reset on
                // every draw; any exception from the removal is swallowed.
                try {
                    view.getViewTreeObserver().removeOnPreDrawListener( this);
                } catch (Exception e) {}
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CatalogListItemView> holder, CatalogListItemView.CatalogListCardItemUIParameters parameters)
    {
        holder.getView().initUI(parameters);

        // The thumbnail width is a fixed dimension resource and the height is derived from it
        // below.
        int imageWidth = holder.itemView.getResources().getDimensionPixelSize(R.dimen.commerce_details_similar_width);

        ViewGroup.LayoutParams params = holder.getView().mIVThumbnail.getLayoutParams();
        params.width = imageWidth;
        // Example with width 300px: PORTRAIT gives 435, WIDE gives 210, SQUARE gives 300; any
        // other format leaves the height as it was.
        switch (parameters.mThumbFormat)
        {
            case PORTRAIT:
                params.height = (int) (params.width * 1.45);
                break;
            case WIDE:
                params.height = (int) (params.width * 0.7);
                break;
            case SQUARE:
                params.height = params.width;
                break;
        }

        holder.getView().mIVThumbnail.setLayoutParams(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<CatalogListItemView> holder, GBBaseRecyclerAdapter adapter, final CatalogListItemView.CatalogListCardItemUIParameters parameters, int position, int colNumber)
    {
        // initCell runs on every bind, so the styling and thumbnail size are reapplied on each
        // refresh, not only when the holder is first set up.
        initCell(holder, parameters);

        holder.getView().mTVTitle.setText(getObjectData().title);
        holder.getView().setPrice(getObjectData().price, getObjectData().compare_at);

        if(getObjectData().thumbnails != null)
        {
            holder.getView().mIVThumbnail.setPercentageEnabled(false);

            // Requests the thumbnail in the same format used for the height ratio, at
            // half-screen-width size.
            String imageUrl = getObjectData().thumbnails.getThumbnailUrl(parameters.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(imageUrl, holder.getView().mIVThumbnail, null);
        }
        else
        {
            // Clears any image left from a previous item when the view is recycled.
            holder.getView().mIVThumbnail.setImageDrawable(null);
        }

        int defaultSpace = UiUtils.convertDpToPixel(5);
        // position is zero-based, so with 5 items position 4 is the last one.
        boolean isLastItem = adapter.getGBItemsCount() == position + 1;
        // Each item gets 5dp on its inner sides only: the first has no left padding and the last
        // has no right padding, so neighbouring cards end up 10dp apart.
        holder.getView().setPadding(position == 0 ? 0 : defaultSpace, 0 , isLastItem ? 0 : defaultSpace, 0);

        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // With any other adapter type the tap does nothing.
                if(adapter instanceof CatalogProductSimilarContainerView.CatalogProductSimilarAdapter)
                {
                    CatalogProductSimilarContainerView.CatalogProductSimilarAdapter similarAdapter = (CatalogProductSimilarContainerView.CatalogProductSimilarAdapter) adapter;

                    // The variant id goes as a string together with the product id and the section
                    // id, and the adapter's variant list goes along as the similar variants.
                    CatalogProductDetailActivity.ProductDetailsDataExtra dataExtra
                            = new CatalogProductDetailActivity.ProductDetailsDataExtra(String.valueOf(getObjectData().variantId), getObjectData().id, parameters.mSectionId).setSimilarVariants(similarAdapter.getListVariants());
                    CatalogProductDetailActivity.startActivity(v.getContext(), dataExtra);
                }
            }
        });
    }

    @Override
    public CatalogListItemView.CatalogListCardItemUIParameters getUIParameters(String sectionId)
    {
        CatalogListItemView.CatalogListCardItemUIParameters uiParameters = new CatalogListItemView.CatalogListCardItemUIParameters();
        uiParameters.generateParameters(sectionId);
        // These overwrite what generateParameters set, using the similar-items values of the
        // product details design for this section.
        uiParameters.mTitleFont = DesignSettings.getGbsettingsSectionsDesignSimilarItemtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        uiParameters.mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignSimilarBackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        uiParameters.horizontalAlign = DesignSettings.getGbsettingsSectionsDesignSimilarHorizontalalign(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        uiParameters.mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSimilarSalepricefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        uiParameters.mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignSimilarStrikepricefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        uiParameters.mThumbFormat = DesignSettings.getGBsettingsSectionsDesignSimilarThumbFormat(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

        return uiParameters;
    }
}
