/*
 * Feeds a linear list of recent search strings to a recycler. Each non-empty string is wrapped in
 * a CommerceRecentSearchRecyclerIndicator that carries the shared cell UI params. After the base
 * class binds a row, the adapter attaches a click handler to that cell's delete view. Tapping it
 * sends the row's search string to the listener given at construction.
 */
package com.obvizo.v2.core.commerce_search.adapters;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce_search.indicator.CommerceRecentSearchRecyclerIndicator;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;

import java.util.ArrayList;
import java.util.List;

public class CommerceRecentSearchRecyclerAdapter extends GBBaseRecyclerAdapter<String> 
{
    /**
     * Shared by every indicator built in addListData, so all rows get the same cell UI params.
     */
    private CommerceRecentSearchCellView.SearchCellUIParams   searchCellUIParams;
    /**
     * May be null; then onBindViewHolder returns before wiring any delete handler.
     */
    private OnDeleteClickListener onDeleteClickListener;

    
    public CommerceRecentSearchRecyclerAdapter(Context context, String moduleId, CommerceRecentSearchCellView.SearchCellUIParams searchCellUIParams, OnDeleteClickListener _onDeleteClickListener)
    {
        super(context, moduleId);
        this.searchCellUIParams = searchCellUIParams;
        this.onDeleteClickListener = _onDeleteClickListener;
    }

    @Override
    public void addListData(List<String> data, boolean replaceAll) 
    {
        ArrayList<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
        // Null and empty strings are dropped, so there can be fewer rows than entries in data; for
        // example ["shoes", "", null] yields one row.
        for(String search : data)
        {
            if(search != null && !search.isEmpty())
                indicators.add( new CommerceRecentSearchRecyclerIndicator(search, searchCellUIParams) );
        }
        // replaceAll is passed through unchanged, so the base class decides whether these rows
        // replace or extend the current ones.
        addGBListIndicators(indicators, replaceAll);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() 
    {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void onBindViewHolder(GBRecyclerViewHolder holder, int position) 
    {
        // The base bind runs first so the cell view is set up before its delete view is given a
        // handler.
        super.onBindViewHolder(holder, position);

        if(onDeleteClickListener == null)
            return;
        
        getGBListIndicatorPosition(position);
        if(position >= 0) 
        {
            GBRecyclerViewIndicator indicator = getGBRecycleViewIndicator(position);
            // Both checks guard the casts below; a row built from another indicator type or view
            // class gets no delete handler.
            if(indicator instanceof CommerceRecentSearchRecyclerIndicator  &&  holder.itemView instanceof CommerceRecentSearchCellView)
            {
                final GBRecyclerViewIndicator gbRecyclerViewIndicator = indicator;
                CommerceRecentSearchCellView CellView = (CommerceRecentSearchCellView) holder.itemView;
                
                CellView.getDeleteView().setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reports the clicked delete view together with the string held by the
                        // indicator captured at bind time.
                        onDeleteClickListener.onDeletedClicked(v, ((CommerceRecentSearchRecyclerIndicator)gbRecyclerViewIndicator).getObjectData());
                    }
                });
            }
        }
    }

    /**
     * Implemented by the list's owner so it can act on a recent search when that search's delete
     * view is tapped.
     */
    public interface OnDeleteClickListener
    {
        public void onDeletedClicked(View deleteButton, String search);
    }
    
    @Override
    public int getGBColumnsCount()
    {
        // We show only one recent search per line.
        return 1;
    }
}
