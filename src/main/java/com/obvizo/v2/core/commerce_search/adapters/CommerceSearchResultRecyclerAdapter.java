/*
 * Shows commerce search results as variant cells in a two-column grid. addListData wraps each
 * GBVariant in a CommerceSearchIndicator, either starting from an empty list or adding to the
 * indicators already held. It then reorders the whole list so cells fit their rows and hands it to
 * the base class as a full replacement. getListResultItems reads the variants back out of the
 * current indicators.
 */
package com.obvizo.v2.core.commerce_search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.list.adapters.CatalogListBaseAdapter;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce_search.indicator.CommerceSearchIndicator;

import java.util.ArrayList;
import java.util.List;

public class CommerceSearchResultRecyclerAdapter extends CatalogListBaseAdapter 
{
    public CommerceSearchResultRecyclerAdapter(Context context, String sectionId) 
    {
        super(context, sectionId);
    }
    
    @Override
    public void addListData(List<GBVariant> data, boolean replaceAll)
    {
        List<GBRecyclerViewIndicator> indicators;
        if(replaceAll)
            indicators = new ArrayList<GBRecyclerViewIndicator>();
        else
            indicators = getGBListRecycleViewIndicatores();

        // Null data adds nothing, but the existing indicators are still reordered and set again.
        if(data!= null) for(GBVariant variant : data)
        {
            indicators.add( new CommerceSearchIndicator(variant) );
        }
        indicators = reorderIndicators(indicators);
        // Always true here because, when appending, the list already holds the old indicators, so
        // the combined reordered list replaces what was shown.
        addGBListIndicators(indicators, true);
    }
    
    /**
     * Sums the view widths of the indicators row by row; an indicator that
     * overflows the current row is moved before the previous one.
     */
    private List<GBRecyclerViewIndicator> reorderIndicators(List<GBRecyclerViewIndicator> indicators)
    {
        List<GBRecyclerViewIndicator> newIndicators = new ArrayList<GBRecyclerViewIndicator>();

        float currentViewWidth = 0f;
        for(int i=0; i<indicators.size(); i++)
        {
            // Start a new row once the current one is full
            if(currentViewWidth >= 1.0f)
                currentViewWidth -= 1.0f;

            currentViewWidth += indicators.get(i).getViewWidth();
            // A row has width 1.0. With widths 0.5 and 0.7 the total goes 0.5, then 1.2, which
            // overflows, so the second indicator is inserted at index i-1, ahead of the first. On
            // the next pass 1.2 drops to 0.2 and the next width is added to that.
            if(currentViewWidth > 1.0f)
                newIndicators.add(i-1, indicators.get(i));
            else
                newIndicators.add(indicators.get(i));
        }
        
        return newIndicators;
    }
    
    public List<GBVariant> getListResultItems()
    {
        List<GBRecyclerViewIndicator> currentIndicators = getGBListRecycleViewIndicatores();
        List<GBVariant> resultList = new ArrayList<GBVariant>();
        for(GBRecyclerViewIndicator curentIndicator : currentIndicators)
        {
            // Indicators of other types are skipped, so the result holds only search variants, in
            // their current display order.
            if(curentIndicator instanceof CommerceSearchIndicator)
            {
                resultList.add((GBVariant) ((CommerceSearchIndicator) curentIndicator).getObjectData());
            }
        }
        return resultList;
    }
    
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() 
    {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() 
    {
        return 2;
    }
}
