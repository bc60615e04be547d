/*
 * Feeds a two-column grid. Each GBVariant is wrapped in a CatalogListGridItemIndicator. The items
 * are reordered by their view widths so rows fill up before being passed to the base adapter with
 * isNewList.
 */
package com.obvizo.v2.core.commerce.catalog.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.list.indicators.CatalogListGridItemIndicator;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;

public class CatalogListGridAdapter extends CatalogListBaseAdapter {

    public CatalogListGridAdapter(Context context, String pageId) {
        super(context, pageId);
    }

    @Override
    public void addListData(List<GBVariant> listToAdd, boolean isNewList) {
        List<GBRecyclerViewIndicator> listNewIndicators = new ArrayList<>();
        if (listToAdd != null) {
            for (GBVariant data : listToAdd) {
                listNewIndicators.add(new CatalogListGridItemIndicator(data));
            }
        }
        List<GBRecyclerViewIndicator> indicatorsToUse = reorderIndicators(listNewIndicators);
        addGBListIndicators(indicatorsToUse, isNewList);
    }

    /**
     * Tracks how full the current row is, with each item's getViewWidth taken as a fraction of a
     * row. An item that pushes the sum past 1 is inserted one slot earlier. For widths A=0.5, B=1,
     * C=0.5: A gives sum 0.5 and result [A]; B gives sum 1.5, so the result is [B, A]; the sum
     * drops to 0.5 and C brings it to 1.0, so it is appended as [B, A, C]. The two halves then
     * share a row.
     */
    private List<GBRecyclerViewIndicator> reorderIndicators(List<GBRecyclerViewIndicator> listNewIndicators) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        float currentSpanSize = 0;
        for (int i = 0; i < listNewIndicators.size(); i++) {
            // A full or overflowing row is closed by subtracting 1, and any overflow is carried
            // into the next row.
            if (currentSpanSize >= 1) {
                currentSpanSize = currentSpanSize - 1;
            }

            currentSpanSize = currentSpanSize + listNewIndicators.get(i).getViewWidth();
            if (currentSpanSize > 1) {
                indicators.add(i - 1, listNewIndicators.get(i));
            } else {
                indicators.add(listNewIndicators.get(i));
            }
        }

        return indicators;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }
}
