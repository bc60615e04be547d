/*
 * Feeds a single-column linear list. Each GBVariant is wrapped in a CatalogListCardItemIndicator,
 * and the wrapped items are passed in order to the base adapter's addGBListIndicators. The
 * isNewList flag is forwarded unchanged.
 */
package com.obvizo.v2.core.commerce.catalog.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.list.indicators.CatalogListCardItemIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;

public class CatalogListCardAdapter extends CatalogListBaseAdapter {
    public CatalogListCardAdapter(Context context, String pageId) {
        super(context, pageId);
    }

    @Override
    public void addListData(List<GBVariant> listToAdd, boolean isNewList) {
        List<GBRecyclerViewIndicator> listNewIndicators = new ArrayList<>();
        // A null list still reaches addGBListIndicators as an empty list, so the isNewList
        // handling in the base adapter runs either way.
        if (listToAdd != null) {
            for (GBVariant data : listToAdd) {
                listNewIndicators.add(new CatalogListCardItemIndicator(data));
            }
        }
        addGBListIndicators(listNewIndicators, isNewList);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
