/*
 * Binds one product option dropdown into a recycler cell. The constructor stores the option and
 * the view model and starts the cell at half width. getUIParameters builds the section styling and
 * initCell applies it to a new selector view. On each bind, refreshCell prefers the view model's
 * current copy of the option over the one given at construction, and it passes a user's choice
 * back to the view model only when that choice differs from the value selected at bind time.
 * setFullLine lets a centered option take the whole row from the next refresh onward.
 */
package com.obvizo.v2.core.commerce.catalog.detail.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductOptionsSelectorView;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

public class CatalogProductOptionSelectorIndicator extends GBRecyclerViewIndicator<CatalogProductOptionsSelectorView, CatalogProductDetailsRepositoryData.DropdownOptionDisplay, CatalogProductOptionsSelectorView.CatalogOptionsUIParams>
{
    /**
     * Read for the latest option state on each refresh, and written through changeOptionSelection
     * when the user picks a different value.
     */
    private ProductDetailsViewModel mViewModel;
    /**
     * Starts false and is read only in refreshCell, where it widens a center-aligned cell to the
     * full row.
     */
    private boolean isFullLine;

    public CatalogProductOptionSelectorIndicator(CatalogProductDetailsRepositoryData.DropdownOptionDisplay displayData, ProductDetailsViewModel viewModel)
    {
        super(displayData);
        mViewModel = viewModel;
        // Half the row width by default; refreshCell may raise it to 1 for a centered full-line
        // option.
        setViewWidth(0.5f);
        isFullLine = false;
    }

    @Override
    public CatalogProductOptionsSelectorView getViewCell(Context context, ViewGroup parent)
    {
        return new CatalogProductOptionsSelectorView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<CatalogProductOptionsSelectorView> holder, final CatalogProductOptionsSelectorView.CatalogOptionsUIParams params)
    {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<CatalogProductOptionsSelectorView> holder, GBBaseRecyclerAdapter adapter, final CatalogProductOptionsSelectorView.CatalogOptionsUIParams params, int position, int colNumber)
    {
        // The view model's copy carries the latest selection; the constructor's data is used only
        // when the view model returns null for this option id.
        CatalogProductDetailsRepositoryData.DropdownOptionDisplay displayOption = mViewModel.getDropdownOptionValue(getObjectData().getId());
        if(displayOption == null)
            displayOption = getObjectData();

        String currentSelection = displayOption.getSelectedValue();
        // The listener captures this final copy, so a spinner index looks up the same values list
        // the adapter was just filled from.
        final CatalogProductDetailsRepositoryData.DropdownOptionDisplay shownOption = displayOption;

        /** Detach the listener while the adapter is refreshed */
        holder.getView().getOptionSpinner().setOnItemSelectedListener(null);

        // Runs while no listener is attached, so a selection set here by code does not reach the
        // view model.
        holder.getView().refreshAdapter(displayOption);

        int padding = holder.getView().getContext().getResources().getDimensionPixelSize(R.dimen.commerce_details_big_padding);
        // Example with padding 16px: column 1 gets a left padding of 8 and column 0 a right
        // padding of 8; positions 0 and 1 get no top padding, later positions get 16.
        holder.getView().setPadding(colNumber == 1 ? padding/2 : 0, position > 1 ? padding : 0 , colNumber == 0 ? padding/2 : 0, 0);

        /** Listen for selection changes */
        holder.getView().getOptionSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int sectionPosition, long id)
            {
                String optionId = getObjectData().getId();
                // sectionPosition indexes the values list of the option shown at bind time; the
                // cast expects string entries.
                String optionValue = (String) shownOption.getValues().get(sectionPosition);

                // Compares with the value selected at bind time, so a callback for the entry
                // already chosen, or a null on either side, makes no view model call.
                if(optionValue != null && currentSelection != null
                        && !optionValue.equalsIgnoreCase(currentSelection))
                    mViewModel.changeOptionSelection(optionId, optionValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        if(params.horizontalAlign == SettingsConstants.HorizontalAlign.CENTER)
        {
            // Once the width is set to 1 this check fails, so the spinner resize below runs only
            // on the first matching refresh of this indicator.
            if(isFullLine && getViewWidth() != 1f)
            {
                setViewWidth(1f);

                int deceivedPadding = holder.getView().getResources().getDimensionPixelSize(R.dimen.commerce_details_padding);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.getView().getOptionSpinner().getLayoutParams();
                // The spinner takes half the screen width after removing the padding on both
                // sides, e.g. screen 1080 and padding 24 gives (1080 - 48) * 0.5 = 516px.
                params1.width = (int) (((double) (UiUtils.getScreenWidth(holder.getView().getContext()) - deceivedPadding*2))*0.5);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.getView().getOptionSpinner().setLayoutParams(params1);
            }
        }
    }

    @Override
    public CatalogProductOptionsSelectorView.CatalogOptionsUIParams getUIParameters(String sectionId)
    {
        CatalogProductOptionsSelectorView.CatalogOptionsUIParams uiParameters = new CatalogProductOptionsSelectorView.CatalogOptionsUIParams();
        // generateParameters fills the styling for the given section id.
        uiParameters.generateParameters(sectionId);

        return uiParameters;
    }

    /**
     * Takes effect only on the next refreshCell, because the width change happens there.
     */
    public void setFullLine(boolean fullLine)
    {
        isFullLine = fullLine;
    }
}
