package com.obvizo.v2.core.commerce.data.repository;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBMedia;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBProductCombinations;
import com.obvizo.v2.core.commerce.data.database.models.GBProductOption;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantOption;
import com.obvizo.v2.core.commerce.data.database.models.GBVariantSelectedOption;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Repository management for the details of a catalog product
 */
public class CatalogProductDetailsRepositoryData extends AbsBaseRepositoryData<GBVariant> {

    /**
     * Live data attribute of the variant details
     */
    private MutableLiveData<GBVariant> mVariantDetails;

    /**
     * Live data attribute of the product details
     */
    private MutableLiveData<GBProduct> mProductDetails;

    /**
     * Live data boolean containing is loading value
     */
    private MutableLiveData<Boolean> mIsLoading;

    /**
     * Live data attribute of the available media of the selected variant
     */
    private MutableLiveData<GBMedia> mSelectedMedia;

    /**
     * Live data attribute managing the dropdown options of the product
     */
    private MutableLiveData<List<DropdownOptionDisplay>> mDisplayedOptions;

    /**
     * Live data boolean represent if variant is available or not
     */
    private MutableLiveData<Boolean> mIsAvailable;

    /**
     * Live data boolean true if we are adding a product to cart
     */
    private MutableLiveData<Boolean> mIsAddingToCart;

    /**
     * Live data attribute catching an potential issue loading the details of the variant
     */
    private MutableLiveData<String> mFailedLoadingProduct;

    /**
     * Constructor, create the key of the repo and initialize the live data values
     *
     * @param repositoryKey String The key of the repository used
     */
    public CatalogProductDetailsRepositoryData(String repositoryKey) {
        super(repositoryKey);
        this.mVariantDetails = new MutableLiveData<>();
        this.mProductDetails = new MutableLiveData<>();
        this.mDisplayedOptions = new MutableLiveData<>();
        // postValue is delivered later on the main thread, so getValue() returns null until then.
        // selectVariant treats null and empty the same way for this reason.
        this.mDisplayedOptions.postValue(new ArrayList<DropdownOptionDisplay>());
        this.mIsLoading = new MutableLiveData<>();
        this.mIsLoading.postValue(false);
        this.mSelectedMedia = new MutableLiveData<>();
        this.mIsAvailable = new MutableLiveData<>();
        this.mIsAvailable.postValue(false);
        this.mIsAddingToCart = new MutableLiveData<>();
        this.mIsAddingToCart.postValue(false);
        this.mFailedLoadingProduct = new MutableLiveData<>();
    }

    /**
     * Flush data inside repository for specific repository
     */
    @Override
    protected void resetRespositoryImpl() {
        // This marks the variant unavailable, stops loading and clears the variant. The product
        // and the dropdowns are left as they are.
        selectVariant(null);
    }

    public void initialize() {
        // Clean display variant
        mDisplayedOptions.setValue(null);
    }

    /**
     * Set variant value
     *
     * @param aVariantDetails GBVariant
     */
    public void selectVariant(GBVariant aVariantDetails) {
        if (aVariantDetails != null) {
            mProductDetails.postValue(aVariantDetails.product);
            mSelectedMedia.postValue(aVariantDetails.media);
            // Update list of options display
            if (mDisplayedOptions.getValue() == null || mDisplayedOptions.getValue().isEmpty()) {
                setDisplayedOptions(generateListOptionsDisplay(aVariantDetails));
            }
            mIsAvailable.postValue(true);
        } else {
            // With no variant, the dropdowns are rebuilt from the current product and the
            // selections read from the current dropdown list. This needs mProductDetails to
            // already hold a value.
            if (mProductDetails.getValue() != null && (mDisplayedOptions.getValue() == null || mDisplayedOptions.getValue().isEmpty())) {
                setDisplayedOptions(generateListOptionsDisplayFromProduct(mProductDetails.getValue()));
            }
            mIsAvailable.postValue(false);
        }
        // Loading is cleared in both branches, and the variant itself is posted last.
        mIsLoading.postValue(false);
        mVariantDetails.postValue(aVariantDetails);
    }

    /**
     * Dropdown order is kept, because availability is computed from the selections that come
     * before each option.
     */
    private List<GBVariantSelectedOption> getCurrentSelectedOptionsFromDropdown() {
        List<DropdownOptionDisplay> optionsFromDropDown = mDisplayedOptions.getValue();

        List<GBVariantSelectedOption> optionSelected = new ArrayList<>();
        if (optionsFromDropDown != null && optionsFromDropDown.size() > 0) {
            for (DropdownOptionDisplay optionDisplayed : optionsFromDropDown) {
                GBVariantSelectedOption option = optionDisplayed.exportToGBVariantSelectedOption();
                optionSelected.add(option);
            }
        }

        return optionSelected;
    }

    /**
     * Generate the list of variant options value from list of options and option values
     *
     * @return List<DropdownOptionDisplay>
     */
    public List<DropdownOptionDisplay> generateListOptionsDisplayFromProduct(GBProduct aProduct) {
        List<DropdownOptionDisplay> dropdownList = new ArrayList<>();
        List<GBVariantSelectedOption> optionSelected = getCurrentSelectedOptionsFromDropdown();

        Map<String, GBProductOption> optionsMap = aProduct.mapOptions;

        Map<String, List<String>> optionAvailableValues = getAvailableValuesForEachOptionsBySelectedVariants(aProduct, optionSelected);

        for (GBVariantSelectedOption optionAndValue : optionSelected) {
            // Every selected option id must be in mapOptions, otherwise option.getValues() below
            // throws.
            GBProductOption option = optionsMap.get(optionAndValue.option.id);
            DropdownOptionDisplay displayedOption = new DropdownOptionDisplay(optionAndValue.option.id);

            displayedOption.setValues(option.getValues());
            displayedOption.setAvailableValues(optionAvailableValues.get(optionAndValue.option.id));
            displayedOption.setSelectedValue(optionAndValue.label);
            displayedOption.setTitle(optionAndValue.option.getName());

            dropdownList.add(displayedOption);
        }

        return dropdownList;
    }

    public List<DropdownOptionDisplay> updateListOptionsAvailableValues(List<DropdownOptionDisplay> dropdownList, String lastDropdownTouchedId) {
        List<GBVariantSelectedOption> optionSelected = getCurrentSelectedOptionsFromDropdown();

        // mProductDetails must hold a product here.
        Map<String, List<String>> optionsAvailable = getAvailableValuesForEachOptionsBySelectedVariants(mProductDetails.getValue(), optionSelected);

        // Update the dropdown list from the list value available
        boolean refreshAvailableValues = false;
        // Only the dropdowns after the last touched one are refreshed. Their availability depends
        // on the selections before them, which may have just changed. The touched dropdown and the
        // ones before it keep their lists. If no id matches, nothing changes. The list is changed
        // in place, and the same list is returned.
        for (DropdownOptionDisplay dropdownOptionDisplay : dropdownList) {
            if (refreshAvailableValues) {
                List<String> availableValues = optionsAvailable.get(dropdownOptionDisplay.getId());
                dropdownOptionDisplay.setAvailableValues(availableValues);
            } else {
                if (dropdownOptionDisplay.getId().equalsIgnoreCase(lastDropdownTouchedId)) {
                    refreshAvailableValues = true;
                }
            }
        }

        return dropdownList;
    }

    /**
     * Generate the list of variant options value from list of options and option values
     *
     * @return List<DropdownOptionDisplay>
     */
    public List<DropdownOptionDisplay> generateListOptionsDisplay(GBVariant aVariantDetails) {
        List<DropdownOptionDisplay> dropdownList = new ArrayList<>();

        Map<String, GBProductOption> optionsMap = aVariantDetails.product.mapOptions;

        Map<String, List<String>> optionAvailableValues = getAvailableValuesForEachOptions(aVariantDetails);

        // Dropdowns follow the order of the variant's option_values, and that order drives the
        // availability computed above.
        for (GBVariantSelectedOption optionAndValue : aVariantDetails.option_values) {
            GBProductOption option = optionsMap.get(optionAndValue.option.id);
            if (option == null) {
                // Should never happen
                continue;
            }
            DropdownOptionDisplay displayedOption = new DropdownOptionDisplay(optionAndValue.option.id);

            displayedOption.setValues(option.getValues());
            displayedOption.setAvailableValues(optionAvailableValues.get(optionAndValue.option.id));
            displayedOption.setSelectedValue(optionAndValue.label);
            displayedOption.setTitle(optionAndValue.option.getName());

            dropdownList.add(displayedOption);
        }

        return dropdownList;
    }

    /**
     * Set the map with the available values per selections of options for one option
     *
     * @param productDetails  GBProduct
     * @param listSelections  List<GBVariantSelectedOption>
     * @return Map<String, List < String>>
     */
    private Map<String, List<String>> getAvailableValuesForEachOptionsBySelectedVariants(GBProduct productDetails, List<GBVariantSelectedOption> listSelections) {
        // Sample
        // {
        //     "Couleur": ["rouge", "vert", "bleu"],
        //        "Taille": ["S", "M", "XL"]
        //}

        Map<String, List<String>> availableValues = new HashMap<>();

        // Availability follows the order of listSelections. The first option offers all its
        // values. Each later option offers only the values that appear in combinations matching
        // the options listed before it. For example, with [Couleur=rouge, Taille=M], Couleur gets
        // all its colours and Taille gets the sizes found in the rouge combinations. An empty
        // selection list gives an empty map.
        if (listSelections.size() > 0) {
            String firstIdOption = listSelections.get(0).option.id;
            // List the available variants from the first option
            for (GBProductOption option : productDetails.options) {
                if (option.id.equalsIgnoreCase(firstIdOption)) {
                    // mapOptions must contain the first selected option id, or this throws.
                    availableValues.put(firstIdOption, new ArrayList<>(productDetails.mapOptions.get(firstIdOption).getValues()));
                } else {
                    // Product options that are not in the selection list keep this empty list.
                    availableValues.put(option.id, new ArrayList<>());
                }
            }

            for (GBVariantSelectedOption selection : listSelections) {
                if (!selection.option.getId().equalsIgnoreCase(firstIdOption)) {
                    final List<String> optionValues = new ArrayList<>();
                    // Create a list of options selected for each value
                    List<GBVariantSelectedOption> previousSelection = new ArrayList<>();

                    // This collects the selections that come before the current one, in list
                    // order.
                    for (GBVariantSelectedOption secondSelection : listSelections) {
                        if (secondSelection.option.getId().equals(selection.option.id)) {
                            break;
                        }
                        previousSelection.add(secondSelection);
                    }

                    // Get all possible options available for all the selections before this option
                    List<GBProductCombinations.GBProductCombination> matchingCombination = productDetails.combinations.getCombinationsForOptionsSelection(previousSelection);

                    // Create a subset of list value for an option available
                    if (matchingCombination != null) {
                        // Extract the values from the list of combination
                        for (GBProductCombinations.GBProductCombination combination : matchingCombination) {
                            // One value is added per matching combination, so the same value can
                            // appear more than once when several combinations share it.
                            optionValues.add(combination.getOptionidToValueMap().get(selection.option.id));
                        }
                        // Add/Replace the values for this option id
                        availableValues.put(selection.option.getId(), optionValues);
                    }
                }

            }
        }

        return availableValues;
    }

    /**
     * Set the map with the available values per selections of options
     *
     * @param selectedVariant GBVariant
     * @return Map<String, List < String>>
     */
    private Map<String, List<String>> getAvailableValuesForEachOptions(GBVariant selectedVariant) {
        Map<String, List<String>> availableValues = new HashMap<>();

        // A null variant or a variant without option values gives an empty map, so every dropdown
        // gets null available values.
        if (selectedVariant != null && selectedVariant.option_values.size() > 0) {
            availableValues = getAvailableValuesForEachOptionsBySelectedVariants(selectedVariant.product, selectedVariant.option_values);
        }

        return availableValues;
    }

    /**
     * Method to notify the global failure of loading product
     */
    public void notifyFailedLoadingProductLoading(String aErrorMessage) {
        mFailedLoadingProduct.postValue(aErrorMessage);
    }

    // *********************************************************************************************
    // GETTERS & SETTERS
    // *********************************************************************************************

    /**
     * Return the mutable live data for the variant details
     *
     * @return MutableLiveData<GBVariant>
     */
    public MutableLiveData<GBVariant> getVariantDetails() {
        return mVariantDetails;
    }

    /**
     * Return the mutable live data for the selected product details
     *
     * @return MutableLiveData<GBProduct>
     */
    public MutableLiveData<GBProduct> getProductDetails() {
        return mProductDetails;
    }

    /**
     * Return the mutable boolean that monitor the loading state
     *
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    /**
     * @param productid String
     * @return String
     */
    public static String getRepositoryKey(String productid) {
        // For example, product "42" gives the key "productid:42".
        return "productid:" + productid;
    }

    /**
     * @return MutableLiveData<List<DropdownOptionDisplay>>
     */
    public MutableLiveData<List<DropdownOptionDisplay>> getDisplayedOptions() {
        return mDisplayedOptions;
    }

    /**
     * @param aDisplayedOptions List<DropdownOptionDisplay>
     */
    public void setDisplayedOptions(final List<DropdownOptionDisplay> aDisplayedOptions) {
        // LiveData.setValue may only be called on the main thread, so the new list is posted to
        // the main looper. It lands later, so a getValue() call just after this still sees the old
        // list.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mDisplayedOptions.setValue(aDisplayedOptions);
            }
        });
    }

    /**
     * @return MutableLiveData<GBMedia>
     */
    public MutableLiveData<GBMedia> getSelectedMedia() {
        return mSelectedMedia;
    }

    /**
     * @return LiveData<Boolean>
     */
    public LiveData<Boolean> getIsAvailable() {
        return mIsAvailable;
    }

    /**
     * Set that the status of add to cart is in progress or not
     *
     * @param aIsAddingToCart boolean
     */
    public void setIsAddingToCartValue(boolean aIsAddingToCart) {
        mIsAddingToCart.postValue(aIsAddingToCart);
    }

    /**
     * Return true if we are adding the variant to the cart
     *
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getIsAddingToCart() {
        return mIsAddingToCart;
    }

    public MutableLiveData<String> getFailedLoadingProduct() {
        return mFailedLoadingProduct;
    }

    // *********************************************************************************************
    // INTERNAL CLASS
    // *********************************************************************************************

    public static class DropdownOptionDisplay {
        private String id;
        private String title;
        private List<String> values;
        private List<String> availableValues;
        private String selectedValue;

        public DropdownOptionDisplay(String aId) {
            this.id = aId;
        }

        public String getId() {
            return id;
        }

        /**
         * Get the list of values possible for the option
         *
         * @return List<String>
         */
        public List<String> getValues() {
            // The current selection is always listed, even when it is missing from the product
            // values. In that case a copy with the selection appended is returned, and the stored
            // list is left unchanged. values must be set before this is called.
            if (!values.contains(selectedValue)) {
                List<String> tempListValues = new ArrayList<>();
                tempListValues.addAll(values);
                // Add the value that is the inner selected one
                tempListValues.add(selectedValue);
                return tempListValues;
            }
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        /**
         * Get the list of values that are allowed by the current selection of values
         *
         * @return List<String>
         */
        public List<String> getAvailableValues() {
            // The same rule applies here: the selection is appended to a copy, so the current
            // value always shows as available.
            if (!availableValues.contains(selectedValue)) {
                List<String> tempListAvailableValues = new ArrayList<>();
                tempListAvailableValues.addAll(availableValues);
                // Add the value that is the inner selected one
                tempListAvailableValues.add(selectedValue);
                return tempListAvailableValues;
            }
            return availableValues;
        }

        public void setAvailableValues(List<String> availableValues) {
            this.availableValues = availableValues;
        }

        /**
         * Get the title of the option
         *
         * @return String
         */
        public String getTitle() {
            return title;
        }

        /***
         * Returns the title (option name) with its first letter in uppercase
         * @return String
         */
        public String getTitleToUppercase() {
            StringBuilder sb = new StringBuilder();
            if (Utils.isStringValid(title)) {
                sb.append(title.substring(0, 1).toUpperCase());
                if (title.length() > 1) {
                    sb.append(title.substring(1));
                }
            }
            return sb.toString();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Get the value selected for the option
         *
         * @return String
         */
        public String getSelectedValue() {
            return selectedValue;
        }

        public void setSelectedValue(String selectedValue) {
            this.selectedValue = selectedValue;
        }

        /**
         * Get the index of the value selected inside the dropdown possible values
         *
         * @return integer
         */
        public int getSelectedIndex() {
            String selectedValue = getSelectedValue();
            int index = 0;
            if (getAvailableValues() == null || getAvailableValues().isEmpty() || !Utils.isStringValid(selectedValue)) {
                return index;
            }

            if (!getAvailableValues().contains(selectedValue)) {
                selectedValue = getAvailableValues().get(0);
            }

            for (int i = 0; i < getValues().size(); i++) {
                String value = getValues().get(i);

                if (value.equalsIgnoreCase(selectedValue)) {
                    index = i;
                    break;
                }
            }

            return index;
        }

        /**
         * Allows to export the current option information as GBVariantSelectedOption object
         *
         * @return GBVariantSelectedOption
         */
        public GBVariantSelectedOption exportToGBVariantSelectedOption() {
            GBVariantSelectedOption selectedOption = new GBVariantSelectedOption();
            selectedOption.setLabel(getSelectedValue());
            GBVariantOption option = new GBVariantOption();
            option.setName(getTitle());
            // The position is taken in the stored values without the appended selection, so
            // List.indexOf gives -1 when the selection is not among them.
            option.setPosition(values.indexOf(selectedValue));
            option.setId(id);
            selectedOption.setOption(option);

            return selectedOption;
        }
    }
}
