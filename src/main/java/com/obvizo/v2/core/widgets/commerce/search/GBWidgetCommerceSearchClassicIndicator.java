/*
 * Connects the commerce search cell to the widget list and turns a search request into a new
 * screen. getUIParameters builds the cell parameters for the widget's id, getViewCell creates the
 * cell, and initCell applies those parameters to it. refreshCell applies margins and borders, then
 * wires the action button and the Enter key to openSearchSection. openSearchSection packs the
 * typed keyword and the cell's section id into an intent for CommerceSearchActivity and starts it
 * with a lateral slide animation.
 */
package com.obvizo.v2.core.widgets.commerce.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.ouacom.fosodexo.R;

public class GBWidgetCommerceSearchClassicIndicator extends WidgetBaseIndicator {

    /**
     * Extra keys that openSearchSection uses in the launch intent.
     */
    private String KEYWORD = "keyword";
    private String SECTION_ID = "sectionId";
    private String SUBSECTION_ID = "sectionId";

    public GBWidgetCommerceSearchClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }


    ////////////////  Cell construction & initialization

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Each call creates a fresh cell. Its content container is set to wrap its contents
        // instead of keeping the inflated height.
        GBWidgetCommerceSearchClassicCell cell = new GBWidgetCommerceSearchClassicCell(context);
        // Wrap the content height
        ViewGroup.LayoutParams layoutParams = cell.getContent().getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.getContent().setLayoutParams(layoutParams);
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters cellParams) {
        // Both casts assume the holder was built by getViewCell and the params by getUIParameters.
        // Anything else throws ClassCastException.
        GBWidgetCommerceSearchClassicCell cell = (GBWidgetCommerceSearchClassicCell) holder.itemView;
        GBWidgetCommerceSearchClassicCell.CommerceSearchCellUIparams uiParams = (GBWidgetCommerceSearchClassicCell.CommerceSearchCellUIparams) cellParams;
        cell.initUI(uiParams);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String configKey) {
        GBWidgetCommerceSearchClassicCell.CommerceSearchCellUIparams ui_params = new GBWidgetCommerceSearchClassicCell.CommerceSearchCellUIparams();
        // Parameters are read from settings again on every call, keyed by this indicator's widget
        // id.
        ui_params.generateWidgetParameters(configKey, widgetItem.getWidgetId());
        return ui_params;
    }


    ////////////////  Cell refresh

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellParams, int position, int viewType) {

        // The base refresh runs before the cell-specific margins, borders and listeners.
        super.refreshCell(holder, adapter, cellParams, position, viewType);

        //Params
        final GBWidgetCommerceSearchClassicCell cell = (GBWidgetCommerceSearchClassicCell) holder.itemView ;


        //Margins & Borders
        manageMargins(cell, cellParams, 0, 1, true);
        manageBorders(cell, cellParams);

        // A View holds one click listener and one key listener, so re-setting them on each refresh
        // replaces the previous ones rather than stacking them.
        cell.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchSection(cell);
            }
        });

        cell.getKeywordEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Only the Enter key's release opens the search, so one press launches once
                // instead of on both down and up. Returning true consumes it, and every other key
                // returns false so the field still handles normal typing.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    openSearchSection(cell);
                    return true;
                }
                return false;
            }
        });

    }


    //////////// Logic

    public void openSearchSection (GBWidgetCommerceSearchClassicCell cell) {

        // Focus is dropped from the keyword field before the new screen starts.
        cell.getKeywordEditText().clearFocus();
        Intent launchIntent = new Intent(cell.getContext(), CommerceSearchActivity.class);
        // The text is sent as typed. An empty field sends an empty string.
        launchIntent.putExtra(KEYWORD, cell.getKeywordEditText().getText().toString());
        launchIntent.putExtra(SECTION_ID, cell.getSectionId());
        launchIntent.putExtra(SUBSECTION_ID, cell.getSectionId());
        startActivityWithAnim(cell.getContext(), launchIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }



    private static void startActivityWithAnim(Context context, Intent intent, int originAnim, int destinationAnim) {

        // A null context returns quietly and nothing is launched.
        if (context == null) {
            return;
        }

        context.startActivity(intent);
        // A custom transition is only possible from an Activity. With any other context, the
        // screen starts with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(originAnim, destinationAnim);
        }

    }


}
