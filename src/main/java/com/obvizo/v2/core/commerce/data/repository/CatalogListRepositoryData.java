/*
 * Keeps a paged catalog of variants. Each loaded page is stored at its page index in the base
 * repository's data, and an observer flattens all pages, in index order, into one variants list
 * for the UI. It also tracks the current page, whether more pages exist, a loading flag, the total
 * count, the active filters and the available option values. All of these except the two page
 * fields are exposed as LiveData.
 */
package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogListRepositoryData extends AbsBaseRepositoryData<List<GBVariant>> {

    private MutableLiveData<List<GBVariant>> variantsList;
    private int currentPage;
    private boolean hasMorePages;
    private MutableLiveData<Boolean> isLoading;
    private MutableLiveData<Integer> totalVariants;
    private MutableLiveData<CommerceFilters> catalogFilters;
    private MutableLiveData<Map<String, List<String>>> mapAvailableOptionValues;

    public CatalogListRepositoryData(String repositoryName) {
        super(repositoryName);

        // resetRespositoryImpl only sets currentPage, so it can run before the LiveData fields are
        // created; it leaves hasMorePages alone, which is why that field is set here.
        resetRespositoryImpl();

        hasMorePages = true;

        isLoading = new MutableLiveData<>();
        isLoading.setValue(false);

        variantsList = new MutableLiveData<>();
        totalVariants = new MutableLiveData<>();
        catalogFilters = new MutableLiveData<>();
        mapAvailableOptionValues = new MutableLiveData<>();
        // postValue, unlike the setValue calls here, delivers later on the main thread, so this
        // map may read as null right after construction.
        mapAvailableOptionValues.postValue(new HashMap<>());

        totalVariants.setValue(0);

        // this will collect all the values loaded from every page and combined them in one livedata
        data.observeForever(new Observer<List<List<GBVariant>>>() {
            @Override
            public void onChanged(List<List<GBVariant>> lists) {
                List<GBVariant> objects = new ArrayList<>();

                // Reads pages through getListData rather than the lists argument; the flattened
                // list is posted, so it reaches observers asynchronously.
                for(List<GBVariant> variant : getListData()) {

                    // pages may be empty, skip them
                    if (variant != null) {
                        objects.addAll(variant);
                    }
                }
                variantsList.postValue(objects);
            }
        });
    }

    public GBVariant getVariantDetailsById(String variantId) {
        GBVariant variantRet = null;

        if(Utils.isStringValid(variantId)) {

            // Searches the last flattened list delivered, which can lag behind a just-stored page
            // because the observer posts; the first case-insensitive id match wins, and null is
            // returned for an invalid id or when nothing matches.
            List<GBVariant> tmpCurrentVariants = getVariants().getValue();
            if(tmpCurrentVariants != null) {
                for (GBVariant v : tmpCurrentVariants) {
                    if(v.getId().equalsIgnoreCase(variantId)) {
                        variantRet = v;
                        break;
                    }
                }
            }

        }

        return variantRet;
    }

    public void setTotalVariants(int count) {
        totalVariants.postValue(count);
    }

    public void addLoadedVariants(List<GBVariant> variants, int catalogPage, boolean needsReset) {
        if(needsReset) {
            // The reset runs before the page is stored so that it cannot discard the new page.
            resetRepository();
        }
        setCurrentPage(catalogPage);

        setDataOnIndex(catalogPage, variants);
    }

    public void setCurrentPage(int pageNumber) {
        currentPage = pageNumber;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    public void setHasMorePages(boolean hasMorePages) {
        this.hasMorePages = hasMorePages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public LiveData<List<GBVariant>> getVariants() {
        return variantsList;
    }

    @Override
    protected void resetRespositoryImpl() {
        currentPage = 0;
    }

    public void setIsLoading(boolean loading) {
        isLoading.postValue(loading);
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<CommerceFilters> getCatalogFilters() {
        return catalogFilters;
    }

    public MutableLiveData<Map<String, List<String>>> getMapAvailableOptionValues() {
        return mapAvailableOptionValues;
    }

    public void postOptionValues(Map<String, List<String>> optionValues) {
        mapAvailableOptionValues.postValue(optionValues);
    }
}
