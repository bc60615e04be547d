/*
 * Binds one recent-search keyword string to a CommerceRecentSearchCellView in the recycler
 * framework. getUIParameters ignores its argument and returns the params supplied at construction,
 * so every keyword shares the same styling. initCell applies the params it is given to the cell,
 * and refreshCell writes the indicator's own keyword into the cell's text view.
 */
package com.obvizo.v2.core.commerce_search.indicator;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView.SearchCellUIParams;

public class CommerceRecentSearchRecyclerIndicator extends GBRecyclerViewIndicator<CommerceRecentSearchCellView, String, CommerceRecentSearchCellView.SearchCellUIParams> {

    private SearchCellUIParams mUIParams;

    public CommerceRecentSearchRecyclerIndicator(String objectData, SearchCellUIParams uiParams) {
        super(objectData);
        mUIParams = uiParams;
    }

    @Override
    public CommerceRecentSearchCellView getViewCell(Context context, ViewGroup parent) {
        return new CommerceRecentSearchCellView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommerceRecentSearchCellView> holder, SearchCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }
    @Override
    public void refreshCell(GBRecyclerViewHolder<CommerceRecentSearchCellView> holder, GBBaseRecyclerAdapter adapter, SearchCellUIParams uiParams, int nbViewColumn, int position) {
        // The text comes from this indicator's stored keyword; the position and column count are
        // not used.
        holder.getView().getSearchTextview().setText(getObjectData());
    }

    @Override
    public SearchCellUIParams getUIParameters(String keyword) {
        return mUIParams;
    }
}
