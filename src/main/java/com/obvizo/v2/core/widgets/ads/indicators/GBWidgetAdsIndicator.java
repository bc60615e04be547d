/*
 * Binds a GBWidgetAds item to a WAdsCell in the recycler list. getViewCell creates the cell, and
 * initCell styles it with the parameters that getUIParameters builds for the parent section and
 * widget. refreshCell then moves the item's ad view into the cell's content area.
 */
package com.obvizo.v2.core.widgets.ads.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.ads.data.GBWidgetAds;
import com.obvizo.v2.core.widgets.ads.view.WAdsCell;

public class GBWidgetAdsIndicator extends WidgetBaseIndicator {
	
	public GBWidgetAdsIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WAdsCell(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
		((WAdsCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}
	
	@Override
	public CommonListCellBaseUIParameters getUIParameters(String parentSectionId) {
		return new WidgetCommonBaseUIParameters()
		.generateWidgetParameters(parentSectionId, widgetItem.getWidgetId());
	}
	
	@Override
	public GBWidgetAds getObjectData() {
		// The cast holds only for indicators built from a GBWidgetAds item.
		return (GBWidgetAds) super.getObjectData();
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int offset) {
		super.refreshCell(holder, adapter, params, position, offset);
		WAdsCell cell = (WAdsCell) holder.itemView;
		View ad = getObjectData().getAdView();
		
		cell.setClickable(true);
		// The content is emptied on every refresh so a reused cell never shows an ad from an
		// earlier binding; with no ad view, the cell stays empty but visible.
		cell.getContent().removeAllViews();
		if(ad != null){
			ad.setClickable(true);
			//Remove ad from its parent layout if it has one already
			if(ad.getParent() != null){  
				((ViewGroup)ad.getParent()).removeView(ad);
			}
			cell.getContent().addView(ad);

			//Center the ad in the cell
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ad.getLayoutParams();
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			ad.setLayoutParams(params1);
		}
		
		cell.setVisibility(View.VISIBLE);
	}
	
}
