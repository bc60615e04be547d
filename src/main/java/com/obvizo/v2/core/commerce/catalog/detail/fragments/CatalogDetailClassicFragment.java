/*
 * Shows one product's detail screen, with its data coming from a ProductDetailsViewModel that the
 * hosting activity scopes under the product id. onCreate reads the ids, gets that view model and
 * registers observers for the variant, loading, options, commerce info, failure, availability and
 * the shared bag. The first non-null variant sets up the subviews once, using an initialized flag
 * kept in the view model, and later changes only refresh them. Scrolls and layout changes switch
 * between the inline and the bottom add-to-cart button. Being selected with a loaded variant sends
 * a view-item stats event.
 */
package com.obvizo.v2.core.commerce.catalog.detail.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductDescriptionView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductDetailsAddtocartButton;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductHeaderDescriptionView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSimilarContainerView;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductSlideshowView;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

import java.util.List;

public class CatalogDetailClassicFragment extends CatalogDetailBaseFragment {
    private final static String TAG = CatalogDetailClassicFragment.class.getSimpleName();

    /**
     * Inflated once and kept, so a non-null value means every view field below is already bound
     * and its listeners are attached.
     */
    private ViewGroup viewMainContainer;
    private ViewGroup viewDetailsContainer;
    private CatalogProductSlideshowView viewSlideshow;
    private CatalogProductHeaderDescriptionView viewHeaderDescription;
    private CatalogProductDescriptionView viewProductDescription;
    private CatalogProductSimilarContainerView viewSimilarProducts;
    /**
     * Only one of the two add-to-cart buttons is meant to show at a time, as decided by
     * refreshAddToCartButtonVisibility.
     */
    private CatalogProductDetailsAddtocartButton viewAddToCartBottom;
    private CatalogProductDetailsAddtocartButton viewAddToCartList;
    private NestedScrollView viewScrollViewContainer;


    private SwipeRefreshLayout viewSwipeRefresh;
    private CommonNavbar mNavbar;
    /**
     * Because the provider is the activity and the key is productId, fragments for the same
     * product in the same activity get the same instance.
     */
    private ProductDetailsViewModel mViewModel;
    private String mSectionId;
    private String variantId;
    private String productId;

    /**
     * Used when the framework re-creates the fragment, so the ids then come only from the
     * arguments read in onCreate.
     */
    public CatalogDetailClassicFragment() {
    }

    public CatalogDetailClassicFragment(String sectionId, String variantId, String productId) {
        this.mSectionId = sectionId;
        this.variantId = variantId;
        this.productId = productId;
    }

    /**
     * The ids go into both the fields and the arguments, and the bundle keys must match the ones
     * read back in onCreate.
     */
    public static CatalogDetailClassicFragment newInstance(String sectionId, String variantId, String productId) {
        CatalogDetailClassicFragment fragment = new CatalogDetailClassicFragment(sectionId, variantId, productId);

        Bundle args = new Bundle();
        args.putString("EXTRA_SECTIOND_ID", sectionId);
        args.putString("EXTRA_VARIANTID_KEY", variantId);
        args.putString("EXTRA_PRODUCTID_KEY", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments survive a re-creation of the fragment (through the no-arg constructor)
        Bundle args = getArguments();
        // Without arguments, the fields keep whatever the constructor set.
        if (args != null) {
            mSectionId = args.getString("EXTRA_SECTIOND_ID");
            variantId = args.getString("EXTRA_VARIANTID_KEY");
            productId = args.getString("EXTRA_PRODUCTID_KEY");
        }
        // Must run after the ids are read, because productId is the view model key and sectionId
        // and variantId are passed to its initialization.
        initializeViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get views
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.catalog_product_detail, null, false);

            viewDetailsContainer = viewMainContainer.findViewById(R.id.container);
            viewSlideshow = viewMainContainer.findViewById(R.id.slideshow_image);

            viewHeaderDescription = viewMainContainer.findViewById(R.id.header_container);
            viewProductDescription = viewMainContainer.findViewById(R.id.product_description);
            viewSimilarProducts = viewMainContainer.findViewById(R.id.similar_container);
            viewAddToCartBottom = viewMainContainer.findViewById(R.id.btn_addtocart_bottom);
            viewAddToCartList = viewMainContainer.findViewById(R.id.btn_addtocart_inside);
            viewScrollViewContainer = viewMainContainer.findViewById(R.id.scrollview_container);
            viewSwipeRefresh = viewMainContainer.findViewById(R.id.swipe_layout);


            // Only pull-to-refresh is used, so onLoadMore is left empty.
            viewSwipeRefresh.setLoadMoreEnabled(false);
            viewSwipeRefresh.setCallbacks(new SwipeRefreshLayout.Callbacks() {
                @Override
                public void onRefresh() {
                    // Re-requests the variant for the options currently selected, and the
                    // isLoading observer drives the spinner.
                    mViewModel.updateVariantDetailsByOptionSelection();
                }

                @Override
                public void onLoadMore() {

                }
            });


            // The host must be a CatalogProductDetailActivity, or this cast throws a
            // ClassCastException.
            CatalogProductDetailActivity catalogDetailsActivity = (CatalogProductDetailActivity) getActivity();
            mNavbar = catalogDetailsActivity.getNavbar();

            int navbarHeight = mNavbar.getNavBarHeight();
            // Top padding equal to the navbar height makes the content start below the navbar.
            viewDetailsContainer.setPadding(0, navbarHeight, 0, 0);

            // Does nothing until the UI is initialized, because of the guard inside the method.
            refreshAddToCartButtonVisibility();


            viewScrollViewContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    refreshAddToCartButtonVisibility();
                    // Passes the scroll change on to the navbar, which receives both the new and
                    // the old Y offsets.
                    mNavbar.notifyScrollChanged(scrollY, oldScrollY, 0);
                }
            });

            // Content changes after a refresh can move the inline button without any scrolling, so
            // its position is checked again here.
            viewDetailsContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    refreshAddToCartButtonVisibility();

                }
            });
        }


        return viewMainContainer;
    }


    /**
     * Compares the two buttons' Y positions in window coordinates. Example: inline at y=800 and
     * bottom at y=1700 means the inline button shows and the bottom one is GONE. If the inline one
     * is scrolled to y=1900, the bottom button shows and the inline one gets INVISIBLE.
     */
    private void refreshAddToCartButtonVisibility() {
        // Skipped before the first variant is bound, when the buttons have no content yet.
        if (mViewModel.isUIInitialized()) {
            int[] addToCartBottomLocation = new int[2];
            int[] addToCartInsideLocation = new int[2];

            viewAddToCartList.getLocationInWindow(addToCartInsideLocation);
            viewAddToCartBottom.getLocationInWindow(addToCartBottomLocation);

            viewAddToCartBottom.setVisibility(addToCartInsideLocation[1] < addToCartBottomLocation[1] ? View.GONE : View.VISIBLE);
            viewAddToCartList.setBtnVisibility(addToCartInsideLocation[1] < addToCartBottomLocation[1] ? View.VISIBLE : View.INVISIBLE);
            GBLog.d(TAG, "refreshAddToCartButtonVisibility: addToCartBottomLocation=" + addToCartBottomLocation[0] + "," + addToCartBottomLocation[1] + " addToCartInsideLocation=" + addToCartInsideLocation[0] + "," + addToCartInsideLocation[1]);

        }

    }

    private void initializeViewModel() {
        // Create the ViewModel
        mViewModel = ViewModelProviders.of(getActivity()).get(productId, ProductDetailsViewModel.class);
        mViewModel.initializeViewModel(mSectionId, productId, variantId);

        // Observing the LiveData Variant Details
        mViewModel.getVariantDetailsLiveData().observe(this, new Observer<GBVariant>() {
            @Override
            public void onChanged(@Nullable final GBVariant gbVariant) {
                // Once a variant is loaded, build or refresh the UI
                if (gbVariant != null) {
                    initUIComponents();
                    // Calls the setter again so that stats tracking, skipped if the fragment was
                    // selected before any variant existed, happens now.
                    if (isSelectedFragment()) setSelectedFragment(true);
                }
            }
        });

        // Observing the loading state
        mViewModel.getIsLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean isLoading) {
                viewSwipeRefresh.setRefreshing(isLoading);

            }
        });

        // Observe the selected options by the users
        mViewModel.getDisplayedOptions().observe(this, new Observer<List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay>>() {
            @Override
            public void onChanged(@Nullable List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> dropdownOptionDisplays) {
                // Redraws the option dropdowns whenever the displayed options change, whether or
                // not the UI is initialized.
                viewHeaderDescription.refreshVariantOptions(mSectionId, mViewModel);
            }
        });

        mViewModel.getCommerceBaseInfosLiveData().observe(this, new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(@Nullable GBCommerceBaseInfos gbCommerceBaseInfos) {
                // Before initialization, initUIComponents does the first refresh itself, so this
                // update is skipped until then.
                if (mViewModel.isUIInitialized()) {
                    refreshContent();
                }
            }
        });

        // If we failed loading and we have no Product loaded, then we show a message toast and close this activity.
        mViewModel.getFailedLoadingProduct().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String productName) {
                // Acts only on a valid product name while no variant is loaded, so a failure after
                // a variant has been shown leaves the screen open.
                if (Utils.isStringValid(productName) && mViewModel.getVariantDetailsLiveData().getValue() == null) {
                    // Avoids a second toast and redirect if the failure is posted again while the
                    // activity is already closing.
                    if (!getActivity().isFinishing()) {
                        // The [PRODUCT_TITLE] placeholder in the localized message is replaced
                        // with the failed product's name.
                        String message = Languages.getShopErrorProductNotFound()
                                .replace("[PRODUCT_TITLE]", productName);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        // Opens the not-found screen for this section, then closes the detail
                        // activity.
                        NotFoundActivity.startActivity(getActivity(), mSectionId);
                        getActivity().finish();
                    }
                }
            }
        });

        // Observe the Availability
        mViewModel.getIsAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean isAvailable) {
                if (mViewModel.isUIInitialized()) {
                    refreshContent();
                }

            }
        });

        // Bag observable
        CommerceRepository.getInstance().getBagRepository().getGbBagLive().observe(this, new Observer<GBBag>() {
            @Override
            public void onChanged(@Nullable final GBBag bag) {
                if (mViewModel.isUIInitialized()) {
                    refreshContent();
                }
            }
        });
    }


    private void initUIComponents() {
        // The flag lives in the view model, not in this fragment, so initUI runs only the first
        // time the view model sees a variant.
        if (!mViewModel.isUIInitialized()) {
            viewSlideshow.initUI(mSectionId);
            viewHeaderDescription.initUI(mSectionId);
            viewProductDescription.initUI(getActivity(), mSectionId, mViewModel.getProductDetailsLiveData().getValue());
            viewSimilarProducts.initUI(mSectionId);

            // The details container is shown only once its subviews have been set up.
            viewDetailsContainer.setVisibility(View.VISIBLE);
            viewAddToCartList.initUI(mSectionId, mViewModel);
            viewAddToCartBottom.initUI(mSectionId, mViewModel);
            mViewModel.setIsUIInitialized(true);
        }
        // Runs on every non-null variant, so changing options updates the content already shown.
        refreshContent();
    }

    private void refreshContent() {
        // Pulls the current values from the view model rather than from the observer arguments.
        viewSlideshow.refreshSlideShowContent(mViewModel);
        viewHeaderDescription.refreshView(mSectionId, mViewModel);
        // Commerce info is set before the similar-products refresh so that refresh uses the
        // current values.
        viewSimilarProducts.setCommerceInfos(mViewModel.getCommerceBaseInfosLiveData().getValue());
        viewSimilarProducts.refreshContent(mViewModel.getProductDetailsLiveData().getValue());
        // Runs after the content update because new content can move the inline button.
        refreshAddToCartButtonVisibility();
        // Comes last because the button design depends on the visibility of the description and
        // similar sections.
        refreshCartButtonDesign();
    }

    private void refreshCartButtonDesign() {
        //Background color
        int cartButtonPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.commerce_details_padding);
        // With a section visible below, the inline button gets padding on all sides and a
        // transparent background. Otherwise it gets no top padding and the section banner color.
        if (viewProductDescription.getVisibility() == View.VISIBLE || viewSimilarProducts.getVisibility() == View.VISIBLE) {
            viewAddToCartList.setPadding(cartButtonPadding, cartButtonPadding, cartButtonPadding, cartButtonPadding);
            viewAddToCartList.setBackgroundColor(Color.TRANSPARENT);
        } else {
            viewAddToCartList.setPadding(cartButtonPadding, 0, cartButtonPadding, cartButtonPadding);
            viewAddToCartList.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(mSectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS));
        }
    }

    @Override
    public void setSelectedFragment(boolean selectedFragment) {
        super.setSelectedFragment(selectedFragment);
        // mViewModel is null if this runs before onCreate, and deselection never sends tracking.
        if (mViewModel != null && selectedFragment) {
            GBVariant gbVariant = mViewModel.getVariantDetailsLiveData().getValue();
            if (gbVariant != null) {
                // The section title is looked up from the product's first collection id, turned
                // into a string, and sent as empty if it is null.
                String sectionTitle = Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId("" + gbVariant.product.getCollectionIdFromIndex(0)));
                StatsManager.getInstance().trackViewItem(gbVariant.product.id, gbVariant.product.title, sectionTitle == null ? "" : sectionTitle, gbVariant.getOptionsTextStats());
            }
        }
    }


}
