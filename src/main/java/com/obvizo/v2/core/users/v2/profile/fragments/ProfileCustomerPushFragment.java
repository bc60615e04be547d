/*
 * Lists a section's push notifications in a ListView, fetched page by page through DataManager
 * with this fragment as the listener. onCreateView replaces the default navbar buttons with a back
 * button that finishes the activity, sets this fragment as the swipe layout's callbacks, and
 * starts the first load. Results arrive in pushsRetrieved, which either replaces or appends to
 * mPushsList depending on which indicator is active, then stores the next page number. Tapping a
 * row opens the push's section deep link or its URL, trying internal links first.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v2.profile.adapters.ProfileCustomerPushsListAdapter;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfileCustomerPushFragment extends SimpleNavbarFragment implements IDataManager.PushsListener, SwipeRefreshLayout.Callbacks {

    /**
     * Backs the list rows. Row clicks index into this list by position.
     */
    private ArrayList<GBPush> mPushsList = new ArrayList<GBPush>();
    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh, and is overwritten with
     * nextPage from each response; a value of -1 disables load-more.
     */
    private int mPage = 1;
    private ProfileCustomerPushsListAdapter mAdapter;
    private ListView mPushsListView;
    private SwipeRefreshLayout mSwipeLayout;

    public static Fragment newInstance(String sectionId) {

        Fragment pushFragment = new ProfileCustomerPushFragment();

        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        pushFragment.setArguments(args);

        return pushFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the id stored by newInstance. This requires arguments to have been set, as
        // newInstance does.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class builds the outer view. The list layout is inflated straight into
        // getContentView() with attachToRoot true, so its swipe layout and list are found through
        // view below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The default back, menu and home buttons are hidden. They are replaced by one custom back
        // button that finishes the activity with lateral back animations.
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
                getActivity().finish();
            }
        });

        mNavbar.setTitle(Languages.getPushNotifications(), true);
        mNavbar.removeRightButtons();

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mPushsListView = (ListView) view.findViewById(R.id.list);

        UiUtils.reinitListView(mPushsListView);

        //Load Design Settings
        int color = DesignSettings.getGbsettingsSectionsDesignPushListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        float alpha = DesignSettings.getGbsettingsSectionsDesignPushListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        color = UiUtils.addOpacity(color, alpha);

        mPushsListView.setBackgroundColor(color);
        // Top padding equal to the navbar height keeps the first row from sitting under the
        // navbar.
        mPushsListView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // A valid section id takes precedence over the push URL. For example, section "s1"
                // with item "i9" builds DEEP_LINKING_CUSTOM_SCHEME + "section=s1&item=i9", and
                // without a valid item only "section=s1" is appended. The push's own URL is used
                // only when the section is not valid.
                GBPush push = mPushsList.get(i);
                String section = push.getSectionId();
                String itemId = push.getItemId();
                String url = push.getUrl();

                if (Utils.isStringValid(section)) {
                    url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + section;
                    if (Utils.isStringValid(itemId)) {
                        url += "&item=" + itemId;
                    }
                }

                // A push with neither a valid section nor a valid URL does nothing when tapped.
                if (!Utils.isStringValid(url)) {
                    return;
                }
                // GBLinksManager gets the URL first. The in-app browser opens it only when
                // processInternalLink returns false.
                if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                    IntentUtils.openInternalBrowser(null, url, new WeakReference<>(getActivity()));
                }
            }
        });
        mAdapter = new ProfileCustomerPushsListAdapter(this, mSectionId);
        mPushsListView.setAdapter(mAdapter);

        attachNavbarToScroll(mPushsListView);

        // The first load is not a load-more, and it passes showLoader as true.
        loadPushs(false, true);

        return view;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void pushsRetrieved(IDataManager.PushsContainer data) {
        // The active indicator decides how the page is merged. A refresh clears the list first and
        // a load-more appends to it. With neither indicator active, the list is cleared unless
        // data.isLoadMore is set.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);

            getmListItems().clear();

        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!data.isLoadMore) {
            getmListItems().clear();
        }

        // A nextPage of -1 switches load-more off. Any other value becomes the page requested by
        // the next load-more.
        mPage = data.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mPage != -1);

        getmListItems().addAll(data.pushs);

        ((BaseAdapter) mPushsListView.getAdapter()).notifyDataSetChanged();

        // Descendant focusability is set only for results that are not load-more pages.
        if (!data.isLoadMore) {
            mPushsListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    @Override
    public void pushsNotRetrieved() {

        // On failure the list is left unchanged, and only whichever indicator is active is
        // stopped.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Returns the backing list itself, which pushsRetrieved clears and fills in place.
     */
    public ArrayList<GBPush> getmListItems() {
        return mPushsList;
    }

    @Override
    public void onRefresh() {

        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // Restarts at page 1. The response then arrives while the layout is refreshing, so
        // pushsRetrieved clears the list before adding the new items.
        mPage = 1;
        loadPushs(false, false);
    }

    @Override
    public void onLoadMore() {
        // Requests the page stored in mPage from the previous response.
        loadPushs(true, false);
    }

    /**
     * Requests page mPage for this section with this fragment as the listener. The outcome comes
     * back through pushsRetrieved or pushsNotRetrieved.
     */
    private void loadPushs(boolean isLoadMore, boolean showLoader) {
        DataManager.instance().getCommercePushs(this, mSectionId, mPage, isLoadMore, showLoader, true, true);
    }
}
