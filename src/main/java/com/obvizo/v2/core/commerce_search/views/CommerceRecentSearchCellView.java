/*
 * Row view for one recent search, showing the query text, a delete icon and a bottom divider. The
 * layout is inflated in every constructor, but the child views are only looked up and colored in
 * initUI. The getters hand those views to the code that binds the text and handles deletes.
 * SearchCellUIParams gathers the row colors from a section's settings.
 */
package com.obvizo.v2.core.commerce_search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class CommerceRecentSearchCellView extends RelativeLayout {

    private GBTextView mSearchTextview;
    private View mDividerBottom;
    private ImageView mDeleteImageView;

    public CommerceRecentSearchCellView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_search_recent_cell, this, true);
    }

    public CommerceRecentSearchCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_search_recent_cell, this, true);
    }

    public CommerceRecentSearchCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_search_recent_cell, this, true);
    }

    /**
     * The view fields are assigned only here, so both getters return null until initUI has run.
     */
    public void initUI(SearchCellUIParams params) {
        mSearchTextview = (GBTextView)findViewById(R.id.tv_cell_text);
        mDividerBottom = findViewById(R.id.divider_bottom);
        mDeleteImageView = (ImageView) findViewById(R.id.iv_cross);
        // The delete icon and the text share the title font color.
        mDeleteImageView.setColorFilter(params.mTitlefont.getColor());

        mSearchTextview.setTextColor(params.mTitlefont.getColor());
        mDividerBottom.setBackgroundColor(params.mDividerColor);
        setBackgroundColor(params.mBackgroundColor);
    }

    public View getDeleteView() {
        return mDeleteImageView;
    }

    public GBTextView getSearchTextview() { return mSearchTextview; }

    //------------------------------------------------------------------------------------------
    // UI params
    //------------------------------------------------------------------------------------------
    public static class SearchCellUIParams extends BaseUIParameters {
        public GBSettingsFont mTitlefont;
        public int mDividerColor;
        public int mBackgroundColor;

        /**
         * Leaves mTitlefont null; callers must set it before initUI, which reads its color.
         */
        public SearchCellUIParams() {
        }

        public SearchCellUIParams(String sectionId) {
            mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
            mTitlefont.setSize(0);
            mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            int bgColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
            float bgColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
            // Final row background is the list background color with the section's list opacity
            // applied.
            mBackgroundColor = UiUtils.addOpacity(bgColor, bgColorOpacity);
        }
    }

}
