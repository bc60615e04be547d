package com.obvizo.v2.core.commerce.data;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CommerceBagRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.OrderListRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogProductAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils;
import com.obvizo.v2.core.commerce.data.requests.OrdersAPIManager;
import com.obvizo.v2.core.commerce.data.requests.PaymentAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CacheCommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CatalogListProductsAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.data.OptionValuesAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.PaymentServicesInfosListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.common.repository.RepositoryDataManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Singleton processing all data related to Commerce
 * It caches Products and other list related to Commerce Data
 * Keeps all LiveDatas related to Commerce Data
 */
public class CommerceRepository extends RepositoryDataManager {

    private static final String TAG = "CommerceRepository";

    private static CommerceRepository mInstance = null;

    private MutableLiveData<GBCommerceBaseInfos> mCommerceInfos;
    private MutableLiveData<GBPaymentServicesInfo> mPaymentServices;
    private CommerceBagRepositoryData mBagRepository;
    private MutableLiveData<GBPaymentResponse> mPaymentResponse;

    /**
     * Private constructor and init LiveDatas
     */
    private CommerceRepository() {
        super();

        initLiveDatas();
    }

    private void initLiveDatas() {
        mCommerceInfos = new MutableLiveData<>();
        MutableLiveData<GBBag> mGBBag = new MutableLiveData<>();
        mPaymentServices = new MutableLiveData<>();
        mBagRepository = new CommerceBagRepositoryData();
        mPaymentResponse = new MutableLiveData<>();

        // Load commerce base infos and the bag if we are on Commerce API User Tokens
        if (GBApiUserManager.isCommerceAPI()) {
            loadCommerceBaseInfos();
            loadCommerceBag();
        }
    }

    /**
     * Get the singleton instance of this class if it has already been created, create it otherwise
     * @return the instance of the singleton
     */
    public static CommerceRepository getInstance() {
        if (mInstance == null) {
            // synchronized because we need to ensure that we are creating only one instance during its lifetime
            synchronized (CommerceRepository.class) {
                if (mInstance == null) {
                    mInstance = new CommerceRepository();
                }
            }
        }

        return mInstance;
    }

    public LiveData<GBCommerceBaseInfos> getCommerceInfos() {
        return mCommerceInfos;
    }

    /**
     * Loads Commerce Base infos from API
     */
    public void loadCommerceBaseInfos() {
        CatalogAPIManager.getCommerceInfos(new CommerceAPIManagerListener<GBCommerceBaseInfos>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBCommerceBaseInfos> response) {
                if (response.isSuccess()) {
                    mCommerceInfos.postValue(response.getDataResponse());
                }
            }
        });
    }

    /**
     * Remove products from the bag
     * @param productsIds
     * @param listener
     */
    public void removeProductsNotFoundBag(List<String> productsIds, CommerceAPIManagerListener listener) {
        if (mBagRepository.getGbBagLive().getValue() == null || productsIds == null)
            return;

        // For each product to delete, make a request setting its quantity to 0
        for (String productId : productsIds) {
            BagAPIManager.addToCart(productId, 0, BagAPIManager.RequestType.PATCH, listener);
        }
    }

    /**
     * Retrieve the cached bag and make a request to API to refresh the bag
     */
    public void loadCommerceBag() {

        if (!GBApiUserManager.isCommerceAPI()) {
            return;
        }

        if (mBagRepository.getGbBagLive().getValue() == null) {
            GBBag bag = CommerceCacheManager.getInstance().getCommerceBag();
            mBagRepository.setGBBag(bag);
        }

        // If there is no offline data, make a request to refresh the bag
        // Otherwise, get the value of the live data and save it
        if (!mBagRepository.hasOfflineItems()) {
            BagAPIManager.getBag(new CommerceAPIManagerListener<GBBag>() {
                @Override
                public void onRequestResponse(CommerceAPIResponse<GBBag> response) {

                    if (response.isSuccess()) {
                        GBBag bag = response.getDataResponse();
                        mBagRepository.setGBBag(bag);
                    } else {
                        BannerMessageManager.getInstance().onAPIResponse(response.getErrorResponse());
                        mBagRepository.setGBBag(mBagRepository.getGbBagLive().getValue());
                    }
                }
            });
        } else {
            mBagRepository.setGBBag(mBagRepository.getGbBagLive().getValue());
        }
    }

    public LiveData<GBPaymentServicesInfo> getPaymentServices() {
        return mPaymentServices;
    }

    /**
     * Loads Payment Services from API
     */
    public void loadPaymentServices() {
        PaymentAPIManager.getPaymentInfos(new PaymentServicesInfosListener() {
            @Override
            public void onPaymentServicesInfos(GBPaymentServicesInfo paymentServicesInfo) {
                mPaymentServices.postValue(paymentServicesInfo);
            }
        });
    }

    /**
     * Loads Catalog Products List from API
     * If some products are already loaded, add next page and save them
     * If data not already loaded and cache required, gets data from cache
     * @param sectionId Id of the Section loading data
     * @param currentPage Page we want to load
     * @param filters Filters to apply to the API request
     * @param resetRepository TRUE if the loaded variants replace the ones already stored, FALSE otherwise
     * @param canUseCache TRUE if we want to load cache for this request, FALSE otherwise
     */
    public void loadProducts(final String sectionId, final int currentPage, CommerceFilters filters, boolean resetRepository, boolean canUseCache) {

        CatalogListRepositoryData catalogListRepositoryData = getCatalogListRepositoryData(sectionId, false);
        catalogListRepositoryData.setIsLoading(true);

        String url = CatalogAPIManager.getProductsURL(sectionId, currentPage, filters);
        CatalogAPIManager.getProducts(url, new CommerceAPIManagerListener<GBVariant>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBVariant> response) {

                CatalogListRepositoryData catalogListRepositoryData = getCatalogListRepositoryData(sectionId, false);

                if (response.isSuccess()) {
                    catalogListRepositoryData.setHasMorePages(Utils.isStringNonNull(response.getNextPage()));
                    catalogListRepositoryData.addLoadedVariants(response.getListDataResponse(), currentPage, resetRepository);

                    // Count of variants if from an API response or from a Cache data
                    if (response instanceof CatalogListProductsAPIResponse) {
                        catalogListRepositoryData.setTotalVariants(((CatalogListProductsAPIResponse)response).getCount());
                    } else if (response instanceof CacheCommerceAPIResponse) {
                        catalogListRepositoryData.setTotalVariants(((CacheCommerceAPIResponse)response).getCount());
                    }
                }

                // Stop the loader
                if (!response.isCache()) {
                    catalogListRepositoryData.setIsLoading(false);
                }
            }
        }, sectionId, canUseCache, canUseCache, false);
    }

    /**
     * Loads Catalog Option Values from API
     * @param sectionId
     */
    public void loadOptionValues(final String sectionId) {
        String url = CatalogAPIManager.getOptionValuesURL(sectionId);
        CatalogAPIManager.getOptionValues(url, sectionId, new CommerceAPIManagerListener() {
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {

                CatalogListRepositoryData catalogListRepositoryData = getCatalogListRepositoryData(sectionId, false);

                if (response.isSuccess() && response instanceof OptionValuesAPIResponse) {
                    catalogListRepositoryData.postOptionValues(((OptionValuesAPIResponse)response).getMapOptions());
                }
            }
        });
    }

    /**
     * Loads Product Variant Details from API
     * @param variantId
     */
    public void loadVariantDetails(final String productId, final String variantId) {
        loadVariantDetails(productId, variantId, new CommerceAPIManagerListener() {

            @Override
            public void onRequestResponse(CommerceAPIResponse response) {

                CatalogProductDetailsRepositoryData productDetailsRepositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);

                if (response.isSuccess()) {
                    productDetailsRepositoryData.selectVariant((GBVariant)response.getDataResponse());
                } else {
                    productDetailsRepositoryData.notifyFailedLoadingProductLoading(productId);
                }
            }
        });
    }

    /**
     * Loads the Product Variant Details
     * @param productId Product ID of the product Variant to load
     * @param variantId Product Variant ID to load
     * @param listener Listener of the request
     */
    public void loadVariantDetails(String productId, String variantId, CommerceAPIManagerListener listener) {
        String url = CatalogProductAPIManager.getVariantDetailsURL(productId, variantId);
        CatalogProductAPIManager.getVariantDetails(url, listener);
    }

    /**
     * Add product quantity into the Bag
     * @param productVariant GBVariant to add into the bag
     * @param quantity Quantity to add/remove
     * @param actionType Action on the bag performed by Buy Now or Add to Cart functionality
     */
    public void addToCartRequest(GBVariant productVariant, int quantity, BagAPIManager.BagActionType actionType) {
        addToCartRequest(productVariant, quantity, BagAPIManager.RequestType.PUT, actionType);
    }

    /**
     * Add product quantity into the Bag
     * @param productVariant GBVariant to add into the bag
     * @param quantity Quantity to add/remove
     * @param requestType Type of the Request: PUT or PATCH
     * @param actionType Action on the bag performed by Buy Now or Add to Cart functionality
     */
    public void addToCartRequest(GBVariant productVariant, int quantity, BagAPIManager.RequestType requestType, BagAPIManager.BagActionType actionType) {
        addToCartRequest(productVariant, quantity, quantity, requestType, false, actionType);
    }

    public void addToCartRequest(GBBagVariant bagVariant, BagAPIManager.RequestType requestType, BagAPIManager.BagActionType actionType) {
        addToCartRequest(bagVariant.getVariant(), bagVariant.getQuantityChanged(), bagVariant.getQuantity(), requestType, bagVariant.isOffline(), actionType);
    }

    public void addToCartRequest(final GBVariant productVariant, final int quantityChanged, int quantity, BagAPIManager.RequestType requestType, boolean fromOffline, final BagAPIManager.BagActionType actionType) {
        mBagRepository.setIsLoadingDisplayed(true);
        BagAPIManager.addToCart(productVariant.id, quantity, requestType, new CommerceAPIManagerListener() {

            public boolean isSuccess = false;

            @Override
            public void onRequestResponse(CommerceAPIResponse response) {
                CatalogProductDetailsRepositoryData productDetailsRepositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productVariant.product.id), false);
                isSuccess = response.isSuccess();

                if (isSuccess) {
                    if (fromOffline) {
                        mBagRepository.removeFromOfflineData(productVariant.id);
                    }
                    if (!mBagRepository.hasOfflineItems()) {
                        CommerceRepository.this.loadCommerceBag();
                        mBagRepository.setIsUpdatingOfflineData(false);
                    }
                } else {

                    // Device is offline & Product added from online data
                    if (!GBNetworkManager.isNetworkAvailable() && !fromOffline) {
                        mBagRepository.addToCartOfflineMode(quantity, productVariant, requestType, actionType);
                        isSuccess = true;
                    } else if (GBNetworkManager.isNetworkAvailable() && fromOffline) {
                        mBagRepository.removeFromOfflineData(productVariant.id);
                        mBagRepository.setIsUpdatingOfflineData(false);
                    }
                }

                // displays or hide message. runs on main thread because it makes some UI modifications
                if (isSuccess) Utils.doVibration();
                BannerMessageManager.getInstance().onAPIResponse(response.getErrorResponse());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // if we are processing an offline product, do not display error message even if we dont have connection
                        // if we are updating online, display message from error response value received
                        if (!fromOffline) {
                            if (isSuccess) {
                                // if we are updating online, display message Success only for add ACTION
                                if (!fromOffline && actionType == BagAPIManager.BagActionType.ADD) {
                                    BannerMessageManager.BannerMessageData messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceDetailsAddToCartSuccess(), BannerMessageManager.InfoBannerType.SUCCESS);
                                    BannerMessageManager.getInstance().displayMessage(messageData);
                                } else {
                                    BannerMessageManager.getInstance().hideBanner();
                                }
                            } else if (GBNetworkManager.isNetworkAvailable()) {
                                // if an error is coming from API, displays message error
                                // only if connection is available
                                BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getCommerceDetailsAddToCartFailed());
                            }
                        }
                    }
                });

                productDetailsRepositoryData.setIsAddingToCartValue(false);
                mBagRepository.setIsLoadingDisplayed(false);
                CommerceRepository.getInstance().getBagRepository().setIsBagEditingQuantity(false);
            }
        });
    }

    /**
     * Load the Variant Details of a Product based of its option selections done by user
     * @param productId Product Id to load
     * @param dropdownOptions Options selected by user
     */
    public void loadVariantDetailsByOptionSelection(final String productId, List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> dropdownOptions) {
        if (!Utils.isStringValid(productId) || dropdownOptions == null) {
            GBLog.e(TAG, "Invalid data on loading Variant Details by its Option selection");
            return;
        }

        String url = CatalogProductAPIManager.getVariantDetailsByOptionSelectionURL(productId, dropdownOptions);
        CatalogProductAPIManager.getVariantDetails(url, new CommerceAPIManagerListener() {
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {

                CatalogProductDetailsRepositoryData productDetailsRepositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);

                if (response.isSuccess()) {
                    productDetailsRepositoryData.selectVariant((GBVariant)response.getDataResponse());
                } else {
                    productDetailsRepositoryData.selectVariant(null);
                }
            }
        });
    }

    /**
     * Returns the CatalogListRepositoryData for the CatalogList Data of a given Section ID
     * If no data is found and create param is true, create a new CatalogListRepositoryData and save it
     * @param sectionId ID of the Commerce Section to load
     * @param createIfNull TRUE if we want to create the repository data, FALSE otherwise
     * @return
     */
    public CatalogListRepositoryData getCatalogListRepositoryData(String sectionId, boolean createIfNull) {
        String key = CatalogAPIManager.getSectionCacheId(sectionId);
        CatalogListRepositoryData repositoryData = (CatalogListRepositoryData)getRepositoryData(key);
        if (repositoryData == null && !createIfNull) {
            repositoryData = new CatalogListRepositoryData(key);
            setRepositoryData(key, repositoryData);
        }

        return repositoryData;
    }

    /**
     * Returns the CatalogProductDetailsRepositoryData for the Product details associated a given key
     * If no data is found and create param is true, create a new CatalogProductDetailsRepositoryData and save it
     * @param key Key of the CatalogProductDetailsRepositoryData [Product ID is used]
     * @param createIfNull TRUE if we want to create the repository data, FALSE otherwise
     * @return
     */
    public CatalogProductDetailsRepositoryData getProductDetailsRepositoryData(String key, boolean createIfNull) {
        CatalogProductDetailsRepositoryData repositoryData = (CatalogProductDetailsRepositoryData)getRepositoryData(key);
        if (repositoryData == null && !createIfNull) {
            repositoryData = new CatalogProductDetailsRepositoryData(key);
            setRepositoryData(key, repositoryData);
        }

        return repositoryData;
    }

    public CommerceBagRepositoryData getBagRepository() {
        return mBagRepository;
    }

    /**
     * Update the server with the values in the offline data
     */
    public void updateServerWithOfflineData() {
        if (GBNetworkManager.isNetworkAvailable()) {
            mBagRepository.setIsUpdatingOfflineData(true);
            List<GBBagVariant> offlineEntities = mBagRepository.getListOfflineVariants();
            if (!offlineEntities.isEmpty()) {
                for (GBBagVariant bagVariant : offlineEntities) {
                    addToCartRequest(bagVariant, BagAPIManager.RequestType.PATCH, bagVariant.getOfflineBagActionType());
                }
            }
        }
    }

    /**
     * Resets Data
     */
    public void resetData() {
        initLiveDatas();
    }

    public OrderListRepositoryData getOrderRepositoryData(String sectionId, boolean createIfNull) {
        OrderListRepositoryData repositoryData = (OrderListRepositoryData)getRepositoryData(sectionId);
        if (repositoryData == null && !createIfNull) {
            repositoryData = new OrderListRepositoryData(sectionId);
            setRepositoryData(sectionId, repositoryData);
        }

        return repositoryData;
    }

    public void loadOrders(String sectionID, int page, int perPage, boolean isRefresh) {

        getOrderRepositoryData(sectionID, false).setIsLoading(true);

        String url = CommerceAPIUtils.getListOfOrdersUrl(page, perPage);
        OrderListRepositoryData orderListRepositoryData = getOrderRepositoryData(sectionID, false);


        // we want to load cache if it's the first page and it's either a start/restart of the section
        boolean needsOfflinePage = (page == 1) && isRefresh &&
                (orderListRepositoryData.getOrders().getValue() == null || orderListRepositoryData.getOrders().getValue().isEmpty());
        if (needsOfflinePage) {
            JSONObject cachedOrders = CommerceCacheManager.getInstance().getJsonWithFilename("orders_cache");

            // add the orders got from cache
            if (cachedOrders != null && cachedOrders.length() > 0) {

                CacheCommerceAPIResponse<GBOrder> response = new CacheCommerceAPIResponse<>();
                response.initDataWithJson(cachedOrders, true, GBOrder.class);

                orderListRepositoryData.setHasMorePages(false);
                orderListRepositoryData.addLoadedOrders(response.getListDataResponse(), page, true);
            }
        }

        // get online Data
        OrdersAPIManager.getOrderList(new CommerceAPIManagerListener<GBOrder>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBOrder> response) {

                if (response == null) {
                    orderListRepositoryData.setIsLoading(false);
                    return;
                }

                if (response.isSuccess()) {
                    boolean needToSaveToCache = (page == 1) && (response.getListDataResponse() != null) && !response.getListDataResponse().isEmpty();
                    if (needToSaveToCache) {
                        CommerceCacheManager.getInstance().saveJsonWithFilename("orders_cache", response.getJsonResponse());
                    }
                    orderListRepositoryData.setHasMorePages(Utils.isStringNonNull(response.getNextPage()));
                    orderListRepositoryData.addLoadedOrders(response.getListDataResponse(), page, isRefresh);
                }

                // Stop the loader
                if (!response.isCache()) {
                    orderListRepositoryData.setIsLoading(false);
                }
            }
        }, url);
    }

    public void loadOrderDetails(final MutableLiveData<GBOrder> detailsLiveData, String sectionId, String orderId) {
        String url = CommerceAPIUtils.getOrderDetailsUrl(orderId);
        OrdersAPIManager.getOrderDetails(new CommerceAPIManagerListener<GBOrder>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBOrder> response) {
                if (response != null && response.isSuccess()) {
                     detailsLiveData.postValue(response.getDataResponse());
                } else {
                    detailsLiveData.postValue(null);
                }
            }
        }, url);
    }

    public MutableLiveData<GBPaymentResponse> getPaymentResponse() {
        return mPaymentResponse;
    }

    public void setPaymentResponse(GBPaymentResponse paymentResponse) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPaymentResponse.setValue(paymentResponse);
            }
        });
    }
}
