/*
 * Binds one bag line (a GBBagVariant) to a BagListItemView row in the bag recycler list and turns
 * taps on that row into bag changes. refreshCell fills in the thumbnail, title, options, quantity,
 * price and stock state from the variant, then attaches the plus, minus, delete, swipe-delete and
 * row-tap listeners. Quantity changes edit the shared GBBagVariant in place, queue it on the bag
 * repository and redraw the whole adapter. Deletions set the quantity to zero, send a PATCH delete
 * through CommerceRepository and report the row position to the bag repository. An optional
 * LiveData flag decides whether the left-side delete button is shown.
 */
package com.obvizo.v2.core.commerce.bag.list.indicators;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.bag.list.adapters.BagListAdapter;
import com.obvizo.v2.core.commerce.bag.list.views.BagListItemView;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class BagListItemIndicator extends GBRecyclerViewIndicator<BagListItemView, GBBagVariant, BagListItemView.BagListItemUIParams> {

    /**
     * Read on every refresh; when this is null or holds null, the left delete button stays hidden.
     */
    private LiveData<Boolean> isModifyActiveLive;

    public BagListItemIndicator(GBBagVariant item, LiveData<Boolean> isModifyActive)
    {
        super(item);
        this.isModifyActiveLive = isModifyActive;
        new Handler();
    }

    @Override
    public BagListItemView getViewCell(Context context, ViewGroup parent)
    {
        return new BagListItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BagListItemView> holder, BagListItemView.BagListItemUIParams uiParams)
    {
        holder.getView().initUI(uiParams);
    }

    @Override
    public boolean isViewAllowedReuse()
    {
        return false;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<BagListItemView> materialHolder, GBBaseRecyclerAdapter adapter, BagListItemView.BagListItemUIParams uiParams, int position, int lastVisibleItem)
    {
        // Without media the thumbnail area is set to GONE, so it takes up no space in the row.
        if (getObjectData().getVariant().media != null)
        {
            materialHolder.getView().mThumbContainer.setVisibility(View.VISIBLE);

            String url = getObjectData().getVariant().media.getMediaUrl(uiParams.thumbFormat, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH);
            DataManager.instance().loadItemImage(url, materialHolder.getView().mIvImage, uiParams.mDefaultBitmap, true, true, false, true, new DataManager.OnLoadItemImageListener()
            {
                @Override
                public void onImageLoadedSuccess()
                {
                    // Out-of-stock variants get their image dimmed to alpha 127 of 255, about half
                    // opacity. This runs in the success callback because the drawable exists only
                    // once loading has finished.
                    if (!getObjectData().getVariant().hasStock()) {
                        materialHolder.getView().mIvImage.getDrawable().setAlpha(127);
                    }
                }

                @Override
                public void onImageLoadedFailed()
                {

                }
            });
        }
        else
        {
            materialHolder.getView().mThumbContainer.setVisibility(View.GONE);
        }

        if (Utils.isStringValid(getObjectData().getVariant().optionsText))
        {
            materialHolder.getView().mTvSubtitle.setVisibility(View.VISIBLE);
            materialHolder.getView().mTvSubtitle.setText(getObjectData().getVariant().optionsText);
            materialHolder.getView().mTvTitle.setMaxLines(2);
        }
        else
        {
            materialHolder.getView().mTvSubtitle.setVisibility(View.GONE);
            materialHolder.getView().mTvTitle.setMaxLines(2);
        }

        materialHolder.getView().mTvTitle.setText(getObjectData().getVariant().product.title);
        materialHolder.getView().mTvQuantity.setText(String.valueOf(getObjectData().getQuantity()));

        // Listeners are set again on every refresh, so each one captures the adapter, holder and
        // position from that refresh.
        materialHolder.getView().mBtnPlusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The quantity only goes up while hasMoreInStock allows it, e.g. 2 becomes 3. The
                // variant is then queued for sync and the whole list is redrawn so that the price
                // and subtotal rows pick up the change.
                if (getObjectData().hasMoreInStock())
                {
                    int maxQty = getObjectData().getQuantity() + 1;
                    getObjectData().setQuantity(maxQty);
                    updateBagQuantityRequest(BagAPIManager.BagActionType.UPDATE_QUANTITY);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The plus button's enabled look follows the same hasMoreInStock check that its click
        // handler uses.
        if (getObjectData().hasMoreInStock()){
            materialHolder.getView().mBtnPlusView.switchEnabledUI(true);
        } else {
            materialHolder.getView().mBtnPlusView.switchEnabledUI(false);
        }

        materialHolder.getView().mBtnMinusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This guard keeps the quantity from going below zero. Going from 3 to 2 queues an
                // update, while going from 1 to 0 goes through deleteItem instead.
                if (getObjectData().getQuantity() > 0)
                {
                    int maxQty = getObjectData().getQuantity() - 1;
                    getObjectData().setQuantity(maxQty);

                    if (getObjectData().getQuantity() > 0) {
                        // Update the item
                        updateBagQuantityRequest(BagAPIManager.BagActionType.REMOVE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Delete the item
                        deleteItem(position, materialHolder.getView());
                    }
                }
            }
        });

        materialHolder.getView().mDeleteContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                deleteItem(position, materialHolder.getView());
            }
        });

        // A tap on the row opens the product detail screen for this variant and its product. The
        // section id comes from the product's first collection, and the adapter's full variant
        // list is passed along, which requires the adapter to be a BagListAdapter.
        materialHolder.getView().mForegroundContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CatalogProductDetailActivity.ProductDetailsDataExtra extra =
                        new CatalogProductDetailActivity.ProductDetailsDataExtra(((AbsCommerceBaseModel) getObjectData().getVariant()).id,
                                ((AbsCommerceBaseModel) getObjectData().getVariant().product).id,
                                Settings.getCommerceSectionId(String.valueOf(getObjectData().getVariant().product.getCollectionIdFromIndex(0))))
                                .setVariants(((BagListAdapter)adapter).getListVariants());
                CatalogProductDetailActivity.startActivity(view.getContext(), extra);
            }
        });

        // Offline items are drawn at 60% opacity; both branches set alpha, so a value from an
        // earlier binding doesn't stay.
        if (getObjectData().isOffline()){
            materialHolder.getView().setAlpha(0.6f);
        }else{
            materialHolder.getView().setAlpha(1.0f);
        }

        // close(true) shuts any swipe left open from an earlier binding. The delete click reads
        // the flag again, so a tap made after modify mode has been switched off does nothing.
        if (isModifyActiveLive != null && isModifyActiveLive.getValue() != null){
            materialHolder.getView().mSwipeRevealLayout.close(true);
            materialHolder.getView().mLeftDeleteContainer.setVisibility(isModifyActiveLive.getValue() ? View.VISIBLE : View.GONE);
            materialHolder.getView().mLeftDeleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete the item
                    if (isModifyActiveLive.getValue()){
                        deleteItem(position, materialHolder.getView());
                    }
                }
            });
            materialHolder.getView().invalidate();
        } else {
            materialHolder.getView().mLeftDeleteContainer.setVisibility(View.GONE);
        }

        materialHolder.getView().invalidate();
        materialHolder.getView().setPrice(getObjectData().getTotalPrice(), getObjectData().getTotalStrikePrice());

        // Both branches set all three views, so the out-of-stock label and the hidden quantity and
        // price controls never carry over from an earlier state of the same row.
        if (!getObjectData().getVariant().hasStock()) {
            // Out of stock
            materialHolder.getView().mTvOutOfStock.setVisibility(View.VISIBLE);
            materialHolder.getView().mTvOutOfStock.setText(Languages.getCommerceBagOutOfStock());
            materialHolder.getView().mContainerQuantity.setVisibility(View.GONE);
            materialHolder.getView().mPriceContainer.setVisibility(View.GONE);
        }else{
            materialHolder.getView().mTvOutOfStock.setVisibility(View.GONE);
            materialHolder.getView().mContainerQuantity.setVisibility(View.VISIBLE);
            materialHolder.getView().mPriceContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only queues the variant, which already holds its new quantity, on the bag repository; the
     * caller must call setQuantity first.
     */
    private void updateBagQuantityRequest(BagAPIManager.BagActionType event)
    {
        CommerceRepository.getInstance().getBagRepository().addBagVariantToUpdate(getObjectData());
    }

    /**
     * Sets the shared variant's quantity to zero and sends a PATCH delete. It then dims the row to
     * 40% opacity as immediate feedback and gives the bag repository the position captured when
     * the row was last refreshed, so the list can drop that row.
     */
    private void deleteItem(final int position, View v)
    {
        getObjectData().getVariant();
        GBCommerceBaseInfos infos = CommerceRepository.getInstance().getCommerceInfos().getValue();

        GBBagVariant bagVariantToRemove = getObjectData();
        bagVariantToRemove.setQuantity(0);

        CommerceRepository.getInstance().addToCartRequest(bagVariantToRemove, BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.DELETE);

        v.setAlpha(0.4f);

        CommerceRepository.getInstance().getBagRepository().setNotifyItemPositionRemoved(position);

    }

    /**
     * Builds the UI parameters from the data key string; initCell passes them to the view's
     * initUI.
     */
    @Override
    public BagListItemView.BagListItemUIParams getUIParameters(String dataKeyParams)
    {
        BagListItemView.BagListItemUIParams params = new BagListItemView.BagListItemUIParams();
        params.generateParameters(dataKeyParams);
        return params;
    }
}
