/*
 * Shows the bag subtotal row in the bag recycler list and keeps its amount up to date. initCell
 * sets the localized subtotal and shipping labels. refreshCell recomputes the subtotal from the
 * bag held in the repository's LiveData, then registers a single observer that rewrites the amount
 * whenever that LiveData emits.
 */
package com.obvizo.v2.core.commerce.bag.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.bag.list.views.BagSubtotalView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.data.languages.Languages;

public class BagListSubtotalIndicator extends GBRecyclerViewIndicator<BagSubtotalView, GBBag, BagSubtotalView.UIParams> {

    /**
     * Created on the first refresh and then kept, so later refreshes don't register duplicate
     * observers; it captures the holder from that first refresh.
     */
    private Observer<GBBag> obsLiveBag;

    public BagListSubtotalIndicator(GBBag data)
    {
        super(data);
    }

    @Override
    public BagSubtotalView getViewCell(Context context, ViewGroup parent)
    {
        return new BagSubtotalView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BagSubtotalView> holder, BagSubtotalView.UIParams uiParams)
    {
        holder.getView().initUI(uiParams);
        holder.getView().mTVSubtotalLabel.setText(Languages.getCommerceBagSubtotal());
        holder.getView().mTVSubtotalBottomInfos.setText(Languages.getCommerceBagShippingCost());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<BagSubtotalView> holder, GBBaseRecyclerAdapter adapter, BagSubtotalView.UIParams uiParams, int position, int viewType)
    {
        // Reads the bag from the repository's LiveData, not from the constructor data, and calls
        // refreshSubtotal before formatting. When no bag is present yet, the shown amount is left
        // as it was.
        GBBag bag = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();
        if (bag != null){
            bag.refreshSubtotal();
            holder.getView().setSubtotalValue(CommerceUtils.getFormattedPrice(bag.subtotalValue));
        }

        if (obsLiveBag == null){
            obsLiveBag = new Observer<GBBag>() {
                @Override
                public void onChanged(GBBag gbBag) {
                    if (gbBag != null) {
                        holder.getView().setSubtotalValue(CommerceUtils.getFormattedPrice(gbBag.subtotalValue));
                    }
                }
            };
            // The observer is bound to the view's Context as a lifecycle owner, so that Context
            // must be a LifecycleOwner, or the cast throws ClassCastException. The observer
            // doesn't call refreshSubtotal; it shows subtotalValue as it is stored on the emitted
            // bag.
            CommerceRepository.getInstance().getBagRepository().getGbBagLive().observe((LifecycleOwner) holder.itemView.getContext(), obsLiveBag);
        }
    }

    @Override
    public BagSubtotalView.UIParams getUIParameters(String dataKeyParams)
    {
        BagSubtotalView.UIParams params = new BagSubtotalView.UIParams();
        params.generateParameters(dataKeyParams);
        return params;
    }
}
