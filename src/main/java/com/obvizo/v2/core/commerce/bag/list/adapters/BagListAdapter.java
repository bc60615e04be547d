/*
 * Adapter for the shopping bag list, shown in a single column. addListData keeps only variants
 * with a positive quantity, sorts them by creation date and builds one item row per variant, plus
 * a closing subtotal row. It also records the variants in that order for getListVariants. On bind,
 * each item row's swipe layout is registered with a shared helper under its variant id, and
 * dragging is locked according to the modify flag.
 */
package com.obvizo.v2.core.commerce.bag.list.adapters;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.bag.list.indicators.BagListItemIndicator;
import com.obvizo.v2.core.commerce.bag.list.indicators.BagListSubtotalIndicator;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.custom.swipe.SwipeRevealLayout;
import com.obvizo.v2.core.common.custom.swipe.ViewBinderHelper;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BagListAdapter extends GBBaseRecyclerAdapter<GBBagVariant> {
    /**
     * Sorts oldest first; an entry without a creation date sorts before any dated one, e.g. (null,
     * dated) gives -1, and two undated entries compare equal.
     */
    private static final Comparator<GBBagVariant> BAG_COMPARATOR = new Comparator<GBBagVariant>() {
        @Override
        public int compare(GBBagVariant o1, GBBagVariant o2) {
            if (o1.getCreatedAt() != null && o2.getCreatedAt() != null) {
                return o1.getCreatedAt().compareTo(o2.getCreatedAt());
            } else {
                if (o1.getCreatedAt() != null) {
                    return 1;
                } else {
                    if (o2.getCreatedAt() != null) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };

    private LiveData<GBBag> bagLiveData;
    private LiveData<Boolean> isModifyActiveLive;
    private List<GBVariant> listVariants;

    /**
     * A single helper serves every row; layouts are bound under variant ids, not positions.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public BagListAdapter(Context pContext, String pSectionId, LiveData<GBBag> bagLiveData, LiveData<Boolean> isModifyActive) {
        super(pContext, pSectionId);
        this.bagLiveData = bagLiveData;
        this.isModifyActiveLive = isModifyActive;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public void addListData(List<GBBagVariant> pListData, boolean replaceData) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Rebuilt on each call, even when replaceData is false, so it holds only the latest batch.
        listVariants = new ArrayList<>();

        List<GBBagVariant> validedItemsList = new ArrayList<>();

        // Quantities of zero or below are dropped; quantities 2, 0, 1 leave two rows.
        for(GBBagVariant bagVariant : pListData) {
            if (bagVariant.getQuantity() > 0 ){
                validedItemsList.add(bagVariant);
            }
        }

        // With no valid items, no subtotal row is added, and an empty list still reaches the base
        // adapter.
        if (!validedItemsList.isEmpty()) {
            Collections.sort(validedItemsList, BAG_COMPARATOR);

            for (GBBagVariant b : validedItemsList) {
                indicators.add(new BagListItemIndicator(b, isModifyActiveLive));
                listVariants.add(b.getVariant());
            }

            // Reads the bag's current value at this moment; later bag changes appear only after
            // addListData runs again.
            indicators.add(new BagListSubtotalIndicator(bagLiveData.getValue()));
        }
        super.addGBListIndicators(indicators, replaceData);
    }

    @Override
    public void onBindViewHolder(GBRecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        GBRecyclerViewIndicator item = getGBRecycleViewIndicator(position);

        // Only item rows qualify: the subtotal row's data is not a GBBagVariant, and rows without
        // a swipe layout are skipped.
        if (item.getObjectData() instanceof GBBagVariant && holder.getView().findViewById(R.id.swipe_reveal_layout) != null) {
            SwipeRevealLayout mSwipeLayoutModifyAction = (SwipeRevealLayout) holder.getView().findViewById(R.id.swipe_reveal_layout);
            viewBinderHelper.bind(mSwipeLayoutModifyAction, ((AbsCommerceBaseModel) ((GBBagVariant) item.getObjectData()).getVariant()).id);

            // True locks dragging; while the flag has no value, the layout keeps whatever lock
            // state it already had.
            if (isModifyActiveLive != null && isModifyActiveLive.getValue() != null) {
                mSwipeLayoutModifyAction.setLockDrag(isModifyActiveLive.getValue());
            }
        }
    }

    /**
     * Null until addListData has run once.
     */
    public List<GBVariant> getListVariants() {
        return listVariants;
    }
}
