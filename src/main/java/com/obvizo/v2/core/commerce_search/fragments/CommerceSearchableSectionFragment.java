/*
 * Builds the base screen for searchable commerce sections: an inline search field in the navbar,
 * and a recent-search dropdown inside the content area that is shown or hidden as search focus and
 * the estimated keyboard state change. onCreateView builds the hierarchy once and caches it. It
 * then wires the recent-search list, precomputes the navbar overlay colors, and installs a global
 * layout listener that infers the keyboard from height changes. It also adds touch listeners that
 * dismiss the keyboard. Picking a recent keyword fills the search field and runs the search, and
 * subclasses put their results into getLayoutContent().
 */
package com.obvizo.v2.core.commerce_search.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.facebook.R;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.commerce_search.views.CommerceNavbarSearchView;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchCellView;
import com.obvizo.v2.core.commerce_search.views.CommerceRecentSearchContainerView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

/**
 * Implements the search-focus and recent-search callbacks itself and passes this to both views, so
 * both views report back to this fragment.
 */
public abstract class CommerceSearchableSectionFragment extends SimpleNavbarFragment implements CommerceNavbarSearchView.OnSearchListener, CommerceRecentSearchContainerView.OnRecentSearchSelectedListener {

    /**
     * Overlay colors computed once in onCreateView; the focused value is applied while the
     * dropdown is visible, the unfocused value otherwise.
     */
    private int mNavbarBackgroundColorOnFocus;
    private int mNavbarBackgroundColorOffFocus;
    private ViewGroup mLayoutContent;
    private View mFragmentLayout;
    protected CommerceNavbarSearchView mNavbarSearchView;
    protected CommerceRecentSearchContainerView mRecentSearchContainerView;
    /**
     * Last keyboard state seen by the layout listener, so onKeyboardVisibilityChanged runs only on
     * an open/close transition, not on every layout pass.
     */
    private boolean isKeyboardOpen = false;
    /**
     * While true, a keyboard opening does not show the dropdown; the flag is reset to false
     * whenever the dropdown is hidden through onKeyboardVisibilityChanged.
     */
    public boolean isOpenWithKeyword = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only on the first call; later calls return the cached layout, so
        // listeners and the navbar search view are not added a second time.
        if (mFragmentLayout == null) {

            // Inflates with an AppCompat no-action-bar theme, whatever theme the host activity
            // uses.
            LayoutInflater fixedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_NoActionBar));

            mFragmentLayout = super.onCreateView(fixedInflater, container, savedInstanceState);

            // The base layout is attached into the content view created by the superclass, so this
            // must run after super.onCreateView.
            fixedInflater.inflate(com.ouacom.fosodexo.R.layout.commerce_searchable_section_base_layout, getContentView(), true);

            // Top padding equal to the navbar height makes the content start below the navbar.
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            mLayoutContent = (ViewGroup) mFragmentLayout.findViewById(com.ouacom.fosodexo.R.id.layout_content);

            mRecentSearchContainerView = (CommerceRecentSearchContainerView) mFragmentLayout.findViewById(com.ouacom.fosodexo.R.id.recent_search_container);

            //Set UI params for recent search
            CommerceRecentSearchContainerView.UIParams rsUiParams = new CommerceRecentSearchContainerView.UIParams();
            // The dropdown title color is taken from the sale-price font setting.
            rsUiParams.titleColor = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH).getColor();
            rsUiParams.listBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            rsUiParams.listBackgroundColorOpacity = DesignSettings.getGbsettingsSectionsDesignListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            rsUiParams.separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);

            // A list background of 0 (transparent black) counts as unset: it falls back to the
            // section gradient and the global background color at full opacity.
            if(0 == rsUiParams.listBackgroundColor){
                rsUiParams.backgroundGradient = Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId);
                rsUiParams.listBackgroundColor = Settings.getGbsettingsBackgroundcolor();
                rsUiParams.listBackgroundColorOpacity = 1.0f;
            }

            rsUiParams.searchCellUIParams = new CommerceRecentSearchCellView.SearchCellUIParams();
            rsUiParams.searchCellUIParams.mTitlefont = DesignSettings.getGbsettingsSectionsDesignTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            rsUiParams.searchCellUIParams.mTitlefont.setSize(0);
            rsUiParams.searchCellUIParams.mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);
            rsUiParams.searchCellUIParams.mBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE_SEARCH);

            //Init recent search
            mRecentSearchContainerView.initUI(mSectionId, rsUiParams);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

            // Removes the navbar's right buttons, title and title image, leaving the navbar to the
            // search view added below.
            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);

            // The back button replaces the menu button only when hosted by CommerceSearchActivity.
            if (getActivity() != null && getActivity() instanceof CommerceSearchActivity) {
                showBackButton(true);
                showMenuButton(false);
            }

            // define navbar color when focus on search view
            int searchNavbarColor;
            // Compares packed ARGB ints as signed values; parseColor gives 0xFF666666. An opaque
            // navbar 0xFF333333 is smaller, so the overlay is black, while 0xFFFFFFFF is larger
            // and gets white.
            if (NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666")) {
                searchNavbarColor = Color.BLACK;
            } else {
                searchNavbarColor = Color.WHITE;
            }
            // The focused state gets the stronger 0.18 factor and the unfocused state 0.10, both
            // applied to the same base color.
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(searchNavbarColor, 0.18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(searchNavbarColor, 0.10f);
            // keyboard visibility listener
            setListenerKeyboardVisibility();
            // UI event listener
            setupUITouches(mFragmentLayout);

            //set search view into navbar
            mNavbarSearchView = new CommerceNavbarSearchView(getContext());
            // Passing this makes the search view report focus changes to onSearchFocusChanged.
            mNavbarSearchView.initUI(mSectionId, this);
            mNavbar.addLeftView(mNavbarSearchView);
            // The cast requires addLeftView to have given the search view LinearLayout params;
            // otherwise it throws ClassCastException.
            LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) mNavbarSearchView.getLayoutParams();
            mlp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            mNavbarSearchView.setLayoutParams(mlp);
        }
        return mFragmentLayout;
    }

    /**
     * Walks the tree recursively. Each view except an EditText becomes focusable, and a touch on
     * it hides the keyboard and dropdown and pulls focus off the search field. Returning false
     * lets normal touch handling continue, and only views present at call time are covered.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupUITouches(View view) {
        if (!(view instanceof EditText)) {

            view.setFocusable(true);
            view.setFocusableInTouchMode(true);

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    view.requestFocus();
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUITouches(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        // Shows the dropdown and stronger overlay while the search field has focus, and hides them
        // when focus leaves.
        if (hasFocus) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
        }
    }


    /**
     * When the keyboard closes, or opens after a keyword was supplied, it hides the dropdown and
     * clears focus from the search field. It also resets isOpenWithKeyword, so the next opening
     * shows the dropdown again.
     */
    private void onKeyboardVisibilityChanged(boolean opened ) {
        if (opened && !isOpenWithKeyword) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
            isOpenWithKeyword = false;
        }
    }

    /**
     * if user touched one item of dropdown function
     */
    @Override
    public void onRecentSearchClick(String keyword) {
        // The keyword is set before executeSearch, so the search runs on the chosen recent term.
        mNavbarSearchView.setSearchKeyword(keyword);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();
    }

    /**
     * Treats a root-to-content height gap above 100 px as an open keyboard: with a 1920 px root
     * and content shrunk to 1100 px, the gap is 820 and counts as open. The threshold is in raw
     * pixels, not density-scaled.
     */
    private void setListenerKeyboardVisibility(){
        final View activityRootView = (View)getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100 ) { // if more than 100 pixels, its probably a keyboard
                            if (!isKeyboardOpen){
                                onKeyboardVisibilityChanged(true);
                            }
                            isKeyboardOpen = true;
                        }else if(isKeyboardOpen){
                            onKeyboardVisibilityChanged(false);
                            isKeyboardOpen = false;
                        }
                    }
                });
    }

    /**
     * Container for subclass result views; null until onCreateView has run.
     */
    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }

    /**
     * Always reports the navbar as collapsed.
     */
    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
