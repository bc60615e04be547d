/*
 * Shows one section's shopping bag as a list with checkout and Google Pay buttons, and keeps a
 * stock banner and the checkout button in step with what the bag holds. All data comes from a view
 * model shared per section across the hosting activity. onCreate subscribes to its live data
 * before any view exists, and onCreateView builds the views only once and then reuses them. Each
 * emitted list of bag variants is sorted into a stock case, which drives the banner and the
 * checkout button. Lines that ask for more than the stock are then patched down through the
 * repository. The checkout button's enabled state is recomputed whenever the network, quantity
 * editing or the stock case changes.
 */
package com.obvizo.v2.core.commerce.bag.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.commerce.bag.list.adapters.BagListAdapter;
import com.obvizo.v2.core.commerce.bag.list.views.BagEmptyListView;
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.GBGooglePayManager;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.viewmodels.CommerceBagSectionViewModel;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class CommerceBagListFragment extends SimpleNavbarFragment {

    /**
     * Stock situations the bag can be in, each carrying whether checkout may proceed. Only
     * ALL_OUT_OF_STOCK carries false.
     */
    public enum BagStockCase {
        CERTAINS_OUT_OF_STOCK(true),
        ALL_OUT_OF_STOCK(false),
        NOT_ENOUGH_QUANTITY(true),
        NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK(true),
        ALL_IN_STOCK(true);

        public final boolean isCheckoutEnabled;

        BagStockCase(final boolean isCheckoutEnabled) {
            this.isCheckoutEnabled = isCheckoutEnabled;
        }
    }

    private CommerceBagSectionViewModel mBagSectionViewModel;
    private ViewGroup mViewRootContainer;
    private ViewGroup mViewSectionContainer;
    private ViewGroup mViewListContainer;
    private ViewGroup mViewButtonsContainer;
    private GBRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BagEmptyListView mEmptyListView;
    private GBButtonIcon mBtnCheckout;
    private BagListAdapter mBagListAdapter;
    /**
     * Last stock case applied by manageBagCase. initializeData starts it at ALL_IN_STOCK, so a
     * first list that is fully in stock changes no banner.
     */
    private BagStockCase mCurrentBagState;
    /**
     * Set by adjustBagQuantities when the bag is already in NOT_ENOUGH_QUANTITY and still has
     * short lines. The next list emission clears it and skips manageBagCase once, so the existing
     * banner is not re-evaluated while the patched quantities come back.
     */
    private boolean mDisplayNotEnoughQuantityBanner;
    private GBButtonIcon mBtnGPay;
    private BannerMessageView mBannerView;

    private CommonNavbarButton mNavbarModifyButton;

    public static CommerceBagListFragment newInstance(final String sectionId) {
        CommerceBagListFragment fragment = new CommerceBagListFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built, because it assigns mBagSectionViewModel, whose
        // live data the adapter receives.
        initializeData();
        mBagListAdapter = new BagListAdapter(getContext(), mSectionId, mBagSectionViewModel.getCommerceBagRepositoryData().getGbBagLive(), mBagSectionViewModel.getIsModifyActivatedLive());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the checkout: the button follows the network, the quantity edits and the stock again
        refreshBtnCheckoutState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built on the first call only. Later calls return the same root, so the
        // observers registered below with this fragment as owner are added once.
        if(mViewRootContainer == null) {
            mViewRootContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mViewSectionContainer = (ViewGroup) inflater.inflate(R.layout.commerce_bag_list_layout, getContentView(), true);
            mRecyclerView = mViewSectionContainer.findViewById(R.id.list);
            mSwipeRefreshLayout = mViewSectionContainer.findViewById(R.id.swipe_layout);
            mViewListContainer = mViewSectionContainer.findViewById(R.id.list_container);
            mEmptyListView = mViewSectionContainer.findViewById(R.id.view_emptylist);
            mBtnCheckout = mViewSectionContainer.findViewById(R.id.btn_checkout);
            mViewButtonsContainer = mViewSectionContainer.findViewById(R.id.view_bag_buttons_container);
            mBtnGPay = mViewSectionContainer.findViewById(R.id.btn_gpay);

            mEmptyListView.initUI(mSectionId);
            // Top padding equal to the navbar height keeps the first row out from under the
            // navbar. The banner observer below removes it while a banner is shown and restores it
            // when the banner goes away.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mBannerView = mViewSectionContainer.findViewById(R.id.view_top_banner);
            mBannerView.setOnClickListener(null);
            mBannerView.attachNavbar(mNavbar);
            mBannerView.setBannerId(SettingsConstants.ModuleType.COMMERCE_BAG.name());
            mBannerView.getBannerLiveData().observe(this, (bannerData) -> {
                // Guards against emissions that arrive before the list view has been looked up.
                if (mRecyclerView == null) {
                    return;
                }
                if (bannerData != null){
                    TransitionManager.beginDelayedTransition(mSwipeRefreshLayout);
                    mRecyclerView.setPadding(0, 0, 0, 0);
                }
                else {
                    TransitionManager.beginDelayedTransition(mViewListContainer);
                    mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
                }
            });

            mViewListContainer.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG));
            mRecyclerView.setGBAdapter(mBagListAdapter);
            attachNavbarToScroll(mRecyclerView);

            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            mSwipeRefreshLayout.setRefreshEnabled(true);
            mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
                @Override
                public void onRefresh() {
                    mBagSectionViewModel.reloadList();
                }
                @Override
                public void onLoadMore() {
                    // Nothing to do
                }
            });
            // Clears the navigation toolbar before the modify button is added as a right button.
            mNavbar.getNavigationToolbar().removeAllViews();
            final String modifyLabel = Languages.getModify();
            final GBSettingsFont font = DesignSettings.getGbsettingsSectionsDesignItemSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The item subtitle font settings are reused for the modify label with their type and
            // URL cleared.
            font.setFontType(null);
            font.setUrlFont(null);
            mNavbarModifyButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, modifyLabel, font);
            mNavbarModifyButton.setPadding(0, 0, UiUtils.convertDpToPixel(5f), 0);
            mNavbar.addRightButton(mNavbarModifyButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only flips the flag. The observer in initializeData then redraws the rows
                    // and swaps the label between OK and Modify.
                    mBagSectionViewModel.toggleModifyActivation();
                }
            });
            String titleNavbar = DesignSettings.getGbsettingsSectionsDesignPagetitle(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            if(Utils.isStringValid(titleNavbar)) {
                mNavbar.setTitle(titleNavbar, true);
            }

            GBSettingsButton buttonsSettings = DesignSettings.getGbsettingsSectionsDesignBuybutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            mBtnCheckout.styleButtonWithLevel(1, buttonsSettings);
            mBtnCheckout.setText(Languages.getCommerceBagCheckout());
            mBtnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the button at once prevents a second tap from opening checkout
                    // twice. onResume enables it again through refreshBtnCheckoutState when the
                    // user comes back.
                    view.setEnabled(false);
                    CommerceCheckoutActivity.Companion.startActivity(getContext(), mSectionId);
                }
            });
            GBNetworkManager.instance().mHasNetworkConnectionLiveData.observe(this, (connected) -> {
                refreshBtnCheckoutState();
            });

            //GPay
            GBSettingsButton gpayButtonSettings = DesignSettings.getGbsettingsSectionsDesignPaynowbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            mBtnGPay.styleButtonWithLevel(1, gpayButtonSettings);
            mBtnGPay.setButtonIcon(R.drawable.ic_payment_gpay, -1, false, false);
            // The outcome arrives through the payment response observer in initializeData.
            // Activity results are passed on to GBGooglePayManager in onActivityResult.
            mBtnGPay.setOnClickListener(v -> mBagSectionViewModel.payGooglePay());


            // Checkout stays disabled while a quantity edit is in progress, so any change in the
            // editing flag recomputes the button state.
            CommerceRepository.getInstance().getBagRepository().getIsBagEditingQuantity().observe(this, isEditing -> {
                refreshBtnCheckoutState();
            });
        }

        return mViewRootContainer;
    }

    private void initializeData() {
        mCurrentBagState = BagStockCase.ALL_IN_STOCK;
        // Keying by mSectionId within the activity's store means fragments for the same section in
        // one activity share a single view model.
        mBagSectionViewModel = ViewModelProviders.of(getActivity()).get(mSectionId, CommerceBagSectionViewModel.class);
        mBagSectionViewModel.loadPaymentCards(); //pre-load cards
        // A link that carries an order_id recovers that order instead of reloading the bag list.
        final String orderIdToRecover = getRecoverOrderId();
        if(Utils.isStringValid(orderIdToRecover)) {
            mBagSectionViewModel.recoverOrder(orderIdToRecover);
        } else {
            mBagSectionViewModel.reloadList();
        }
        // First applies a stock case only when it differs from the current one, unless the
        // one-shot quantity flag is set. It then works out emptiness and patches short lines.
        // Finally it either removes a single row or replaces the whole list.
        mBagSectionViewModel.getCommerceBagRepositoryData().getListBagVariants().observe(this, variants -> {
            boolean isEmptyBag = true;
            if (variants != null) {
                final BagStockCase bagCase = getBagCase(variants);
                if(mDisplayNotEnoughQuantityBanner) {
                    mDisplayNotEnoughQuantityBanner = false;
                } else {
                    if(mCurrentBagState != bagCase) {
                        manageBagCase(bagCase);
                    }
                }

                // The bag counts as empty unless at least one line has a quantity above zero. For
                // example, two lines that both have quantity 0 make an empty bag, and a null list
                // also stays empty.
                for(final GBBagVariant bagVariant : variants) {
                    if(bagVariant.getQuantity() > 0) {
                        isEmptyBag = false;
                    }
                }
                // Runs after the case has been applied, so mCurrentBagState already reflects this
                // list when the flag is decided.
                adjustBagQuantities(variants);
            }
            // When the repository has posted the position of a removed line, and that position is
            // still inside the adapter, only that row is removed.
            final Integer indexRemoved = mBagSectionViewModel.getCommerceBagRepositoryData().getNotifyItemPositionRemoved().getValue();
            //remove case
            if (indexRemoved != null && indexRemoved < mBagListAdapter.getItemCount()) {
                mBagListAdapter.removeListIndicatorsAtIndex(indexRemoved, true);
                // Clearing the marker sends the next emission down the simple update path instead
                // of removing another row.
                mBagSectionViewModel.getCommerceBagRepositoryData().getNotifyItemPositionRemoved().postValue(null);
                // Removing the last remaining line switches the screen to the empty view and hides
                // the modify button and the bottom buttons.
                if (isEmptyBag) {
                    mEmptyListView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mBagListAdapter.addListData(new ArrayList<>(), true);
                    mNavbarModifyButton.setVisibility(View.GONE);
                    mViewButtonsContainer.setVisibility(View.GONE);
                }
            }
            //simple update case
            else {
                if(!isEmptyBag) {
                    mEmptyListView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mBagListAdapter.addListData(variants, true);
                    mNavbarModifyButton.setVisibility(View.VISIBLE);
                    mViewButtonsContainer.setVisibility(View.VISIBLE);
                } else {
                    mEmptyListView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mBagListAdapter.addListData(new ArrayList<>(), true);
                    mNavbarModifyButton.setVisibility(View.GONE);
                    mViewButtonsContainer.setVisibility(View.GONE);
                }
                // Ends any pull-to-refresh that triggered this reload.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // A successful payment opens the success screen and finishes the hosting activity. Any
        // other non-null status shows a pending warning banner.
        mBagSectionViewModel.getPaymentResponseLiveData().observe(this, response -> {
            if(response != null) {
                if(response.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                    CommercePaymentSuccessActivity.Companion.startActivity(CommerceBagListFragment.this.getContext(), mSectionId, response);
                    getActivity().finish();
                } else {
                    BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.WARNING, Languages.getCommerceOrderStatusPending());
                }
            }
        });
        // A change to the base infos redraws every row.
        mBagSectionViewModel.getCommerceBaseInfosLiveData().observe(this, baseInfos -> {
           if(mBagListAdapter != null) {
               mBagListAdapter.notifyDataSetChanged();
           }
        });
        // Every row is redrawn so it can show or hide its edit controls. The label switches only
        // once the navbar button exists.
        mBagSectionViewModel.getIsModifyActivatedLive().observe(this, isModifyActivated -> {
            mBagListAdapter.notifyDataSetChanged();
            if(mNavbarModifyButton != null) {
                final TextView title = mNavbarModifyButton.findViewById(R.id.tv_title);
                title.setText(isModifyActivated ? Languages.getOk() : Languages.getModify());
            }
        });

        // Each readiness change hands the current activity to the manager, then shows or hides the
        // Google Pay button.
        GBGooglePayManager.getInstance().getIsReadyToPayLiveData().observe(this, isReadyToPay -> {
            GBGooglePayManager.getInstance().setActivity(getActivity());
            refreshGPayButtonVisibility();
        });
    }

    private String getRecoverOrderId() {
        // Reads the serialized link scheme stored under EXTRA_LINK_SCHEME in the activity's start
        // intent. It returns the order_id query value cast to String, or null when the extras, the
        // scheme, its params or that key are absent.
        final Intent startIntent = getActivity().getIntent();
        final Bundle extras = startIntent.getExtras();
        if (extras != null) {
            final GBLinkScheme linkScheme = (GBLinkScheme) extras.getSerializable("EXTRA_LINK_SCHEME");
            if(linkScheme != null && linkScheme.getQparams() != null && linkScheme.getQparams().get("order_id") != null) {
                return (String) linkScheme.getQparams().get("order_id");
            }
        }
        return null;
    }

    private void refreshGPayButtonVisibility() {
        final boolean isGPayReadyToPay = mBagSectionViewModel.isGPayReadyToPay();
        mBtnGPay.setVisibility(isGPayReadyToPay? View.VISIBLE : View.GONE);
    }

    private void refreshBtnCheckoutState() {
        // Enabled only when no quantity edit is running, the network is up, and the current case
        // allows checkout. For example, ALL_OUT_OF_STOCK with network gives false, and a null case
        // also gives false.
        final boolean enabled = !CommerceRepository.getInstance().getBagRepository().isBagEditingQty() && GBNetworkManager.instance().hasNetwork() && (mCurrentBagState != null && mCurrentBagState.isCheckoutEnabled);
        mBtnCheckout.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the Google Pay flow started from this screen can receive its result.
        GBGooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Bag Stock

    private BagStockCase getBagCase(List<GBBagVariant> listBagVariant) {
        // Check order matters, because the combined case must win over either single case. For
        // example, line A out of stock plus line B with quantity 3 and stock 2 gives
        // NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK. A short line must have stock, so a fully
        // out-of-stock bag never matches the combined test first. An empty list falls through to
        // ALL_IN_STOCK.
        if (hasOutOfStockProduct(listBagVariant)
                && hasNotEnoughQuantityProduct(listBagVariant))
            return BagStockCase.NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK;
        else if (isWholeBagOutOfStock(listBagVariant))
            return BagStockCase.ALL_OUT_OF_STOCK;
        else if (hasNotEnoughQuantityProduct(listBagVariant))
            return BagStockCase.NOT_ENOUGH_QUANTITY;
        else if (hasOutOfStockProduct(listBagVariant))
            return BagStockCase.CERTAINS_OUT_OF_STOCK;
        else
            return BagStockCase.ALL_IN_STOCK;
    }

    private void manageBagCase(final BagStockCase bagCase) {
        // Stored before the null check. getBagCase never returns null, so the early return is not
        // reached from the list observer.
        mCurrentBagState = bagCase;
        if(bagCase == null) {
            return;
        }
        BannerMessageManager.BannerMessageData messageData = null;
        switch (bagCase) {
            case CERTAINS_OUT_OF_STOCK:
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStock(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;
            case ALL_OUT_OF_STOCK:
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStockAtAll(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;
            case NOT_ENOUGH_QUANTITY:
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertQuantity(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;
            case NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK:
                // The combined case shows the same text as a partly out-of-stock bag.
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStock(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;
            case ALL_IN_STOCK:
                // The only case that shows no banner and instead hides the bag banner.
                BannerMessageManager.getInstance().hideMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name());
                break;
        }
        // The button is refreshed for the new case before any banner is shown.
        refreshBtnCheckoutState();
        if(messageData != null) {
            BannerMessageManager.getInstance().displayMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name(), messageData);
        }
    }

    private ArrayList<GBBagVariant> getOutOfStockProducts(List<GBBagVariant> listBagVariant) {
        final ArrayList<GBBagVariant> listProductsOutOfStock = new ArrayList<>();
        for (GBBagVariant bagVariant : listBagVariant) {
            final GBVariant variant = bagVariant.getVariant();
            // Any variant without stock counts, whatever quantity is in the bag.
            if (!variant.hasStock()) {
                listProductsOutOfStock.add(bagVariant);
            }
        }
        return listProductsOutOfStock;
    }

    private boolean hasOutOfStockProduct(List<GBBagVariant> listBagVariant) {
        return !getOutOfStockProducts(listBagVariant).isEmpty();
    }

    private boolean isWholeBagOutOfStock(List<GBBagVariant> listBagVariant) {
        // The added non-empty test stops an empty bag from matching through 0 == 0.
        return getOutOfStockProducts(listBagVariant).size() == listBagVariant.size() && !listBagVariant.isEmpty();
    }

    private ArrayList<GBBagVariant> getNotEnoughQuantityProduct(List<GBBagVariant> listBagVariant) {
        final ArrayList<GBBagVariant> listProductNotEnoughQuantity = new ArrayList<>();
        for (GBBagVariant bagVariant : listBagVariant) {
            final GBVariant variant = bagVariant.getVariant();
            // A line is short when its variant has stock, its quantity exceeds that stock, and the
            // stock is not -1. For example, quantity 5 with stock 3 is short, while stock -1 is
            // never short.
            if (variant.hasStock() && bagVariant.getQuantity() > variant.stock && variant.stock != -1) {
                listProductNotEnoughQuantity.add(bagVariant);
            }
        }
        return listProductNotEnoughQuantity;
    }

    private boolean hasNotEnoughQuantityProduct(List<GBBagVariant> listBagVariant) {
        return !getNotEnoughQuantityProduct(listBagVariant).isEmpty();
    }

    private void adjustBagQuantities(List<GBBagVariant> listBagVariant) {
        // Marks that the NOT_ENOUGH_QUANTITY banner should survive the next emission, which
        // carries the patched quantities.
        if(mCurrentBagState.equals(BagStockCase.NOT_ENOUGH_QUANTITY) && hasNotEnoughQuantityProduct(listBagVariant)) {
            mDisplayNotEnoughQuantityBanner = true;
        }
        final List<GBBagVariant> list = getNotEnoughQuantityProduct(listBagVariant);
        for (GBBagVariant listVariant : list) {
            // Each short line's quantity is replaced by its real quantity, then a PATCH request
            // with the REMOVE action is sent for that line.
            listVariant.setQuantity(listVariant.getReal_qty());
            CommerceRepository.getInstance().addToCartRequest(listVariant, BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.REMOVE);
        }
    }

}
