/*
 * Panel listing a section's recent searches under a localized title, in a recycler whose rows are
 * CommerceRecentSearchCellView styled by SearchCellUIParams. initUI must run first: it resolves
 * colors (from UIParams or section settings), builds the adapter and loads the stored list. Making
 * the view visible reloads the list and shows the panel only if it is non-empty. Tapping a row
 * passes its text to OnRecentSearchSelectedListener, and tapping a delete icon removes that entry
 * from RecentSearchManager and hides the panel once none remain.
 */
package com.obvizo.v2.core.commerce_search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce_search.adapters.CommerceRecentSearchRecyclerAdapter;
import com.obvizo.v2.core.commerce_search.indicator.CommerceRecentSearchRecyclerIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class CommerceRecentSearchContainerView extends RelativeLayout implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, CommerceRecentSearchRecyclerAdapter.OnDeleteClickListener {

    private CommerceRecentSearchRecyclerAdapter mRecyclerAdapter;
    private GBTextView mTitleView;
    private GBRecyclerView mRecyclerView;
    private OnRecentSearchSelectedListener onRecentSearchSelectedListener;
    private View mBottomDivider;
    private String mSectionId;

    //-----------------------------------------------------------------------------------------
    // Constructor
    //-----------------------------------------------------------------------------------------
    public CommerceRecentSearchContainerView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public CommerceRecentSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public CommerceRecentSearchContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public interface OnRecentSearchSelectedListener {
        void onRecentSearchClick(String search);
    }

    //-----------------------------------------------------------------------------------------
    // Init
    //-----------------------------------------------------------------------------------------
    public void initUI(String sectionId, UIParams params) {
        mSectionId = sectionId;
        // Without params every color comes from section settings; backgroundGradient stays null,
        // so the solid list color below is used.
        if (params == null) {
            params = new UIParams();

            params.titleColor = Settings.getGbsettingsSectionsSubtitlefont(mSectionId).getColor();
            params.listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            params.listBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            params.separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

            params.searchCellUIParams = new CommerceRecentSearchCellView.SearchCellUIParams(sectionId);
        }

        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mTitleView = (GBTextView) findViewById(R.id.header_title);
        ViewGroup headerContainer = (ViewGroup) findViewById(R.id.header_container);
        mBottomDivider = findViewById(R.id.divider_bottom);

        mTitleView.setText(Languages.getRecentSearchTitle());
        mTitleView.setTextColor(params.titleColor);

        // An enabled gradient wins over the solid color; otherwise the list color gets the opacity
        // factor, e.g. the stored color with listBackgroundColorOpacity applied.
        if (params.backgroundGradient != null && params.backgroundGradient.isEnabled()) {
            setBackground(params.backgroundGradient.generateDrawable());
        } else {
            setBackgroundColor(UiUtils.addOpacity(params.listBackgroundColor, params.listBackgroundColorOpacity));
        }

        // Receives this view as its last argument; this view implements the adapter's delete-click
        // interface, so delete taps come back to onDeletedClicked.
        mRecyclerAdapter = new CommerceRecentSearchRecyclerAdapter(getContext(), mSectionId, params.searchCellUIParams, this);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);
        // Initial load of the stored searches for this section.
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
        mBottomDivider.setBackgroundColor(params.separatorColor);

        // Being clickable makes the panel consume touches on its own area, so they do not reach
        // views drawn beneath it.
        setClickable(true);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Only rows backed by the recent-search indicator are forwarded; their data object is cast
        // to the search string.
        if (onRecentSearchSelectedListener != null && indicator instanceof  CommerceRecentSearchRecyclerIndicator) {
            onRecentSearchSelectedListener.onRecentSearchClick((String) indicator.getObjectData());
        }
    }

    //------------------------------------------------------------------------------------------
    // Setter Visibility
    //------------------------------------------------------------------------------------------
    @Override
    public void setVisibility(int visibility) {
        // Each request to show reloads the list first; with zero entries the request is dropped
        // and the panel keeps its current visibility. Any other value is applied as is.
        if (visibility == View.VISIBLE) {
            mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
            if (mRecyclerAdapter.getGBItemsCount() > 0) {
                super.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener onRecentSearchSelectedListener) {
        this.onRecentSearchSelectedListener = onRecentSearchSelectedListener;
    }

    @Override
    public void onDeletedClicked(View v, String data) {
        // Removes the entry from storage, then reloads the adapter from storage rather than
        // removing a single row.
        RecentSearchManager.getInstance().removeSearch(mSectionId, data);
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
        if (mRecyclerAdapter.getGBItemsCount() == 0) {
            // Calls the superclass directly, bypassing the reload and count check in the
            // overridden setVisibility.
            super.setVisibility(View.GONE);
        }
    }

    /**
     * Colors supplied by the caller; when null is passed to initUI, a set built from section
     * settings is used instead.
     */
    public static class UIParams {
        public int titleColor;
        public GBSettingsGradient backgroundGradient;
        public int listBackgroundColor;
        public float listBackgroundColorOpacity;
        public int separatorColor;

        public CommerceRecentSearchCellView.SearchCellUIParams searchCellUIParams;
    }

}
