/*
 * A floating filter button with two looks, driven by setCurrentState. When maximized, the title is
 * shown and the content is left-aligned. When minimized, the title is hidden and the content is
 * centred. setFiltersCounter rebuilds the title from the localized filter label and the active
 * filter count.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

public class CatalogFilterFloatingButton extends FrameLayout {
    /**
     * Starts null, so the first setCurrentState call always applies its layout.
     */
    private CatalogFilterFloatingButtonContainer.ButtonState mCurrentState;

    private LinearLayout mButtonContainer;
    private GBTextView mTVTitle;

    public CatalogFilterFloatingButton(Context context) {
        super(context);
        initializeLayout();

    }

    public CatalogFilterFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {
        // Attaching to this FrameLayout makes the inflated views children of it, which lets the
        // findViewById lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_floating_button, this, true);
        mButtonContainer = findViewById(R.id.button_container);
        ImageView iv_icon = findViewById(R.id.iv_icon);
        mTVTitle = findViewById(R.id.tv_title);
    }

    public CatalogFilterFloatingButtonContainer.ButtonState getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(CatalogFilterFloatingButtonContainer.ButtonState currentState) {
        // An unchanged state is ignored, so repeated calls do not touch the layout.
        if (mCurrentState != currentState) {

            mCurrentState = currentState;
            if (mCurrentState == CatalogFilterFloatingButtonContainer.ButtonState.MAXIMIZED){
                mTVTitle.setVisibility(VISIBLE);
                mButtonContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            else {
                mTVTitle.setVisibility(GONE);
                mButtonContainer.setGravity(Gravity.CENTER);
            }
        }
    }

    public void setFiltersCounter(int counter ) {
        String title = Languages.getCommerceFilter();
        // A count of zero or less shows the bare label; a count of 3 gives the label followed by "
        // (3)".
        if (counter > 0)
            title += " ("+ counter + ")";

        mTVTitle.setText(title);
    }
}
