package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.ouacom.fosodexo.R;

/**
 * A section's screen with the section's navbar over its content. Subclasses call super.onCreateView, inflate their
 * views into getContentView() and pad them by the navbar's height.
 * Its arguments (createBundle) hold the section: "sectionId".
 * The navbar has a back button when the screen is not on a root screen (showBackButton changes it), and the buttons
 * of the section's navbar elements.
 */
public abstract class SimpleNavbarFragment extends Fragment {

	protected String mSectionId;
	// Whether the section's local categories may show: the catalog lists turn it off (nothing in the app shows them)
	protected boolean mLocalCategoryEnabled;
	protected View mRootView;
	protected CommonNavbar mNavbar;
	private ViewGroup mContentView;

	// null: the default
	private Boolean mShowBackButton;
	private boolean mShowMenuButton;
	private boolean mShowHomeButton;
	private CommonNavbarButton mBackButton;
	private CommonNavbarButton mMenuButton;
	private CommonNavbarButton mHomeButton;

	// Sets the arguments: the section and the index of the page showing it
	public Bundle createBundle(String sectionId, int index) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		args.putString("sectionId", sectionId);
		args.putInt("sectionIndex", index);
		setArguments(args);
		return args;
	}

	// Reads the arguments, from onCreate
	protected void recoverBundle(Bundle args) {
		if (args != null) {
			mSectionId = args.getString("sectionId");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.simple_navbar_fragment, container, false);
		mContentView = mRootView.findViewById(R.id.simple_navbar_fragment_content);
		mNavbar = mRootView.findViewById(R.id.simple_navbar_fragment_navbar);
		mNavbar.initUI(mSectionId, isNavbarCollapsed());

		mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
		mNavbar.addLeftButton(mBackButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		// The app's menu is on its home screen
		View.OnClickListener toHome = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBLinksManager.instance().navigateToRoot(getActivity());
			}
		};
		mMenuButton = CommonNavbarButton.createIconButton(getActivity(), mSectionId, R.drawable.ic_navbar_menu);
		mNavbar.addLeftButton(mMenuButton, toHome);
		mHomeButton = CommonNavbarButton.createIconButton(getActivity(), mSectionId, R.drawable.ic_navbar_home);
		mNavbar.addLeftButton(mHomeButton, toHome);
		refreshNavbarButtons();

		mNavbar.getNavigationToolbar().createActionButtons();
		return mRootView;
	}

	private void refreshNavbarButtons() {
		if (mNavbar == null) {
			return;
		}
		boolean showBack = mShowBackButton != null ? mShowBackButton : !(getActivity() instanceof RootActivity);
		mBackButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
		mMenuButton.setVisibility(mShowMenuButton ? View.VISIBLE : View.GONE);
		mHomeButton.setVisibility(mShowHomeButton ? View.VISIBLE : View.GONE);
	}

	// These may be called before the view is created
	public void showBackButton(boolean show) {
		mShowBackButton = show;
		refreshNavbarButtons();
	}

	public void showMenuButton(boolean show) {
		mShowMenuButton = show;
		refreshNavbarButtons();
	}

	public void showHomeButton(boolean show) {
		mShowHomeButton = show;
		refreshNavbarButtons();
	}

	// The view to inflate the screen's views into
	public ViewGroup getContentView() {
		return mContentView;
	}

	// The navbar slides out and back as the list scrolls
	protected void attachNavbarToScroll(RecyclerView recyclerView) {
		if (mNavbar != null && recyclerView != null) {
			new NavbarScrollHelper.Builder(mNavbar).setRecycler(recyclerView).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();
		}
	}

	protected void attachNavbarToScroll(AbsListView listView) {
		if (mNavbar != null && listView != null) {
			new NavbarScrollHelper.Builder(mNavbar).setListView(listView).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();
		}
	}

	// The scroll position above which the navbar always shows: a see-through navbar shows until the content has passed under it
	protected int getTemplateNavbarAnimationThreshold() {
		return isNavbarCollapsed() ? 0 : mNavbar.getNavBarHeight();
	}

	// true: the navbar keeps its compact height and stays opaque, whatever the section's navbar settings
	protected boolean isNavbarCollapsed() {
		return false;
	}
}
