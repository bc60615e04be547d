/*
 * Indicator for a catalog widget's button cell. getViewCell creates a WCatalogButton, and
 * getUIParameters builds its parameters from the section and widget ids. initCell applies those
 * parameters, sets the borders and margins, and wires a click that opens HomeRootActivity on the
 * widget's configured section with a lateral animation. It hides the button when the more-button
 * settings say not to display it. initCell expects uiParams to be the CatalogButtonUIparams that
 * getUIParameters produces.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogButton;
import com.ouacom.fosodexo.R;

public class GBWidgetCatalogButtonIndicator extends WidgetBaseIndicator {

    public GBWidgetCatalogButtonIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    // ----------------------------------------------------------------------------
    // region WidgetCommonBaseIndicator overriden methods
    // ----------------------------------------------------------------------------

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        WCatalogButton button = new WCatalogButton(context);
        return button;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, CommonListCellBaseUIParameters uiParams) {
        WCatalogButton button = (WCatalogButton) viewHolder.itemView;
        // A parameters object of another type makes this cast throw a ClassCastException.
        WCatalogButton.CatalogButtonUIparams params = (WCatalogButton.CatalogButtonUIparams) uiParams;
        button.initUI(params);
        button.showBorders(false, false, false, true);
        button.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), HomeRootActivity.class);
                // The section id is read when the button is clicked, not when it is bound, so a
                // setting changed after binding is still used.
                intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.getWidgetId()));
                GBWidgetCatalogButtonIndicator.startActivityWithAnim(v.getContext(),
                        intent,
                        R.anim.activity_forward_enter_lateral_animation,
                        R.anim.activity_forward_exit_lateral_animation);
            }
        });

        // Templates 11 and 4 pass false as the last manageMargins argument, and every other
        // template passes true; the other arguments are the same.
        if (WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 11 || WidgetsSettings.getGbsettingsWidgetsTemplate(widgetItem.getWidgetId()) == 4) {
            manageMargins(button, uiParams, 0, 1, false);
        } else {
            manageMargins(button, uiParams, 0, 1, true);
        }

        // GONE removes the button from layout entirely, so a hidden button takes no space in the
        // list.
        button.setVisibility(params.moreButtonSettings.isDisplay() ? View.VISIBLE : View.GONE);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WCatalogButton.CatalogButtonUIparams params = new WCatalogButton.CatalogButtonUIparams();
        params.generateWidgetParameters(sectionId,widgetItem.getWidgetId());
        return params;
    }

    // endregion

    // ----------------------------------------------------------------------------
    // region Private
    // ----------------------------------------------------------------------------

    private static void startActivityWithAnim(Context context, Intent in, int animIn, int animOut) {
        // A null context does nothing. A context that is not an Activity still starts the intent
        // but gets no custom transition, because overridePendingTransition exists only on
        // Activity.
        if (context != null) {
            context.startActivity(in);
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(animIn, animOut);
        }
    }

    // endregion
}
