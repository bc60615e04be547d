/*
 * Collects the variants behind the rows of a paged catalog list, alongside the indicator list kept
 * by the base recycler adapter. Each batch of indicators passes through the base class first, then
 * its object data is cast to a variant and stored in a list that is reset on a new list and grown
 * on appends.
 */
package com.obvizo.v2.core.commerce.catalog.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;

public abstract class CatalogListBaseAdapter extends GBBaseRecyclerAdapter<GBVariant> {

    private List<GBVariant> listVariants;

    public CatalogListBaseAdapter(Context context, String pageId) {
        super(context, pageId);
    }

    public void setCommerceBaseInfos(GBCommerceBaseInfos infos) {
        notifyDataSetChanged();
    }

    @Override
    public synchronized void addGBListIndicators(List<GBRecyclerViewIndicator> indicators, boolean isNewList) {
        super.addGBListIndicators(indicators, isNewList);

        // A new list, or the first batch when nothing has been stored yet, starts a fresh list;
        // otherwise the batch is appended, so two pages of 20 indicators give 40 variants.
        if (isNewList || listVariants == null) {
            listVariants = new ArrayList<>();
        }
        for (GBRecyclerViewIndicator indicator : indicators) {
            // The cast requires every indicator to carry a variant as its object data; any other
            // type throws ClassCastException here after the base class has already taken the
            // batch.
            listVariants.add((GBVariant) indicator.getObjectData());
        }
    }

    /**
     * Returns the live list rather than a copy, and null until the first batch has been added.
     */
    public List<GBVariant> getListVariants() {
        return listVariants;
    }
}
