package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBProductCombinations;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsViewModel extends AndroidViewModel {

    private final static String TAG = "ProductDetailsViewModel";

    private MutableLiveData<GBVariant> variantDetailsLiveData;
    private MutableLiveData<GBProduct> productDetailsLiveData;
    private LiveData<GBCommerceBaseInfos> mCommerceBaseInfosLiveData;
    private MutableLiveData<Boolean> isLoadingLiveData;
    private MutableLiveData<List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay>> mDisplayedOptions;
    private LiveData<Boolean> mIsAvailable;
    private MutableLiveData<Boolean> mIsAddingToCart;
    private MutableLiveData<GBMedia> mSelectedMedia;
    private MutableLiveData<Boolean> mIsUIInitializedLive = new MutableLiveData<>();
    private MutableLiveData<String> mFailedLoadingProduct;

    private CatalogProductDetailsRepositoryData mRepositoryData;
    private String productId;
    private String variantId;

    public ProductDetailsViewModel(Application application) {
        super(application);
        mIsUIInitializedLive.setValue(false);
        mIsAddingToCart = new MutableLiveData<>();
        boolean isLoading = false;
        mIsAddingToCart.postValue(isLoading);
        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().getCommerceInfos();
    }

    /**
     * Initialize LiveDatas when opening a product card.
     */
    public void initializeViewModel(String sectionId, String productId, String variantId) {
        String repositoryKey = CatalogProductDetailsRepositoryData.getRepositoryKey(productId);

        this.productId = productId;
        this.variantId = variantId;
        mRepositoryData = CommerceRepository.getInstance().getProductDetailsRepositoryData(repositoryKey, false);
        mRepositoryData.initialize();
        final CatalogListRepositoryData catalogListRepositoryData = CommerceRepository.getInstance().getCatalogListRepositoryData(sectionId, false);
        variantDetailsLiveData = mRepositoryData.getVariantDetails();
        productDetailsLiveData = mRepositoryData.getProductDetails();
        isLoadingLiveData = mRepositoryData.getIsLoading();
        mDisplayedOptions = mRepositoryData.getDisplayedOptions();
        mSelectedMedia = mRepositoryData.getSelectedMedia();
        mIsAvailable = mRepositoryData.getIsAvailable();
        mIsAddingToCart = mRepositoryData.getIsAddingToCart();
        mFailedLoadingProduct = mRepositoryData.getFailedLoadingProduct();
        // Preselect the variant if the catalog list already knows it
        GBVariant gbVariant = catalogListRepositoryData.getVariantDetailsById(variantId);
        if (gbVariant != null) {
            mRepositoryData.selectVariant(gbVariant);
        }
        CommerceRepository.getInstance().loadVariantDetails(productId, variantId);
    }

    public void addToCartVariant() {
        mIsAddingToCart.postValue(true);
        if (variantDetailsLiveData == null || variantDetailsLiveData.getValue() == null) {
            mIsAddingToCart.postValue(false);
            return;
        }
        GBVariant selectedVariant = variantDetailsLiveData.getValue();
        if (selectedVariant != null) {
            StatsManager.getInstance().trackCartEvent(selectedVariant, Long.valueOf("1"), BagAPIManager.BagActionType.ADD);
            CommerceRepository.getInstance().addToCartRequest(variantDetailsLiveData.getValue(), 1, BagAPIManager.BagActionType.ADD);
        } else {
            GBLog.e(TAG, "Couldn't add to cart because variant is null");
        }
    }

    /**
     * Request best represented variant details after option modification.
     */
    public void updateVariantDetailsByOptionSelection() {
        CommerceRepository.getInstance().loadVariantDetailsByOptionSelection(productId, mRepositoryData.getDisplayedOptions().getValue());
    }

    /**
     * ProductDetails start with displaying "1" product variant and has list of all product combinations (matchings between options-values).
     * By default, each combination represents one variant.
     * Update product's options to match newly selected option & value.
     * It need to apply several tests :
     * 1) Is there a combination corresponding to options-values selection ? If so, selects its values, else
     * 2) Is the current option selection (before option change) a valid combo ? If so, apply option/value change to UI
     * 3) If current combination is invalid, selects first values for all options after selected one to display first best-available variant.
     * @param unFocusedOptionId : Option id related to value that has been modified.
     * @param newValue : New selected value of the option.
     */
    public void changeOptionSelection(String unFocusedOptionId, String newValue) {
        if (isUIInitialized()) {
            boolean needsRefresh = false;
            List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> optionsList = mRepositoryData.getDisplayedOptions().getValue();
            if (optionsList != null) {
                for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay displayOption : optionsList) {
                    if (displayOption.getId().equalsIgnoreCase(unFocusedOptionId)) {
                        if (!displayOption.getSelectedValue().equalsIgnoreCase(newValue)) {
                            displayOption.setSelectedValue(newValue);
                            needsRefresh = true;
                        }
                    }
                }
            }
            if (needsRefresh) {
                mRepositoryData.updateListOptionsAvailableValues(optionsList, unFocusedOptionId);
                GBProductCombinations.GBProductCombination bestCombination = getCombinationFromOptionSelected(optionsList, unFocusedOptionId);
                if (bestCombination != null) {
                    selectOptionsFromProductCombination(optionsList, bestCombination);
                } else {
                    // Current selection matches no combination
                    if (!isCurrentCombinationValid()) {
                        boolean isAfterChangedOption = false;
                        // Current combination is invalid : Select first available values on options next to changed one
                        // CAREFUL : If there are 0 options after changed one : nothing to do, return to changed selection
                        for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay optionDisplay : optionsList) {
                            if (isAfterChangedOption) {
                                if (!optionDisplay.getAvailableValues().isEmpty()) {
                                    optionDisplay.setSelectedValue(optionDisplay.getAvailableValues().get(0));
                                }
                            } else {
                                if (optionDisplay.getId().equalsIgnoreCase(unFocusedOptionId)) {
                                    isAfterChangedOption = true;
                                }
                            }
                        }
                    } // current combination is valid : keep option changes
                }
                mRepositoryData.updateListOptionsAvailableValues(optionsList, unFocusedOptionId);
                mRepositoryData.setDisplayedOptions(optionsList);
                updateVariantDetailsByOptionSelection();
            }
        }
    }

    private List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> selectOptionsFromProductCombination(
            List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> optionsToUpdate,
            GBProductCombinations.GBProductCombination combination) {
        for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay displayOption : optionsToUpdate) {
            String value = combination.getOptionidToValueMap().get(displayOption.getId());
            displayOption.setSelectedValue(value);
        }
        return optionsToUpdate;
    }

    /**
     * Compare option selection to combination keys
     * @param optionsSelection : displayed options with their selected values
     * @param optionChangedId : id of the option that has been modified
     * @return first matching combination, or null
     */
    private GBProductCombinations.GBProductCombination getCombinationFromOptionSelected(List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> optionsSelection, String optionChangedId) {
        GBProductCombinations productCombinations = getProductCombinations();
        Map<String, String> optionToValueMap = new HashMap<>();
        for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay : optionsSelection) {
            optionToValueMap.put(dropdownOptionDisplay.getId(), dropdownOptionDisplay.getSelectedValue());
            if (dropdownOptionDisplay.getId().equalsIgnoreCase(optionChangedId))
                break;
        }
        // First try with the options up to the changed one.
        GBProductCombinations.GBProductCombination firstCombination = productCombinations.getFirstCombinationMatchOptionSelection(optionToValueMap);
        if (firstCombination == null) {
            optionToValueMap.clear();
            optionToValueMap.put(optionsSelection.get(0).getId(), optionsSelection.get(0).getSelectedValue());
            // Still no result, try with only the first and the selected one : create a sub optionToValueMap
            for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay : optionsSelection) {
                if (dropdownOptionDisplay.getId().equalsIgnoreCase(optionChangedId)) {
                    optionToValueMap.put(dropdownOptionDisplay.getId(), dropdownOptionDisplay.getSelectedValue());
                    break;
                }
            }
            firstCombination = productCombinations.getFirstCombinationMatchOptionSelection(optionToValueMap);
        }
        return firstCombination;
    }

    public boolean isCurrentCombinationValid() {
        GBProduct gbProduct = getProductDetailsLiveData().getValue();
        List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> optionsSelection = mRepositoryData.getDisplayedOptions().getValue();
        if (gbProduct!=null && !gbProduct.combinations.getListCombinations().isEmpty() && optionsSelection!=null && !optionsSelection.isEmpty()) {
            for (GBProductCombinations.GBProductCombination combo : gbProduct.combinations.getListCombinations()) {
                // Check if combination can be associated to current options selection : if each option/value selected match combination values, combo is valid
                boolean isAvailableCombination = true;
                for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay option : optionsSelection) {
                    String optionVal = combo.getOptionidToValueMap().get(option.getId());
                    if (!optionVal.equalsIgnoreCase(option.getSelectedValue())) {
                        isAvailableCombination = false;
                        break;
                    }
                }
                // Current combination has correspondence in combination list
                if (isAvailableCombination) {
                    return true;
                }
            }
        } else {
            // Nothing to compare so current combination is considered valid.
            return true;
        }
        // Current options selection doesn't correspond to any combination
        return false;
    }

    /**
     * Get current option infos.
     * @param optionId : option id to find
     * @return Current option infos : option id, name, available/selected values.
     */
    public CatalogProductDetailsRepositoryData.DropdownOptionDisplay getDropdownOptionValue(String optionId) {
        List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> list = getDisplayedOptions().getValue();
        if (list != null && !list.isEmpty()) {
            for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay optionDisplay : list){
                if (optionDisplay.getId().equalsIgnoreCase(optionId)) {
                    return optionDisplay;
                }
            }
        }
        return null;
    }

    public LiveData<List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay>> getDisplayedOptions() {
        return mDisplayedOptions;
    }

    public MutableLiveData<GBVariant> getVariantDetailsLiveData() {
        return variantDetailsLiveData;
    }

    public MutableLiveData<Boolean> getIsLoadingLiveData() {
        return isLoadingLiveData;
    }

    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfosLiveData() {
        return mCommerceBaseInfosLiveData;
    }

    public LiveData<GBProduct> getProductDetailsLiveData() {
        return productDetailsLiveData;
    }

    public MutableLiveData<GBMedia> getSelectedMedia() {
        return mSelectedMedia;
    }

    public LiveData<Boolean> getIsAvailable() {
        return mIsAvailable;
    }

    public LiveData<Boolean> getIsAddingToCart() {
        return mIsAddingToCart;
    }

    public GBProductCombinations getProductCombinations() {
        GBProduct gbProduct = getProductDetailsLiveData().getValue();
        if (gbProduct != null) {
            return gbProduct.combinations;
        } else {
            return null;
        }
    }

    public String getVariantId() {
        String variantId;
        if (variantDetailsLiveData.getValue() != null) {
            GBVariant gbVariant = variantDetailsLiveData.getValue();
            variantId = gbVariant.id;
        } else {
            variantId = this.variantId;
        }
        return variantId;
    }

    public boolean hasMoreStock() {
        boolean b = true;
        GBBag gbBag = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();
        GBVariant gbVariant  = getVariantDetailsLiveData().getValue();
        if (gbBag != null && gbVariant != null) {
            b = gbVariant.hasStock();
        }
        return b;
    }

    public boolean isUIInitialized() {
        return mIsUIInitializedLive.getValue();
    }

    public void setIsUIInitialized(boolean isInitialized) {
        mIsUIInitializedLive.setValue(isInitialized);
    }

    public MutableLiveData<String> getFailedLoadingProduct() {
        return mFailedLoadingProduct;
    }
}
