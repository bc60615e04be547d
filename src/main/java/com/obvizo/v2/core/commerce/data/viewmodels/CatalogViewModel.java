/*
 * Holds the product-list state for one catalog section: the filters LiveData, the section's
 * CatalogListRepositoryData from the CommerceRepository singleton, and the shared commerce base
 * infos. initialize must run before the getters, hasMorePages, reloadList or loadMore, since they
 * dereference fields that only initialize sets. Every load goes through
 * CommerceRepository.loadProducts with the section id, a page number and filters, and results
 * reach observers through the repository data's LiveData.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;

import java.util.List;

public class CatalogViewModel extends AndroidViewModel {

    private String sectionId;
    private CatalogListRepositoryData mCatalogListRepositoryData;
    private MutableLiveData<CommerceFilters> mCatalogFilters;
    private LiveData<GBCommerceBaseInfos> mCommerceBaseInfosLiveData;
    /**
     * Makes initialize run once per instance; a later call with another section id is ignored.
     */
    private boolean isInitialized = false;
    private MutableLiveData<Boolean> mIsFiltersDisabled = new MutableLiveData<>();

    public CatalogViewModel(Application application) {
        super(application);
        // setValue makes the value readable at once, and initialize unboxes it; postValue would
        // leave it null until the main loop runs.
        mIsFiltersDisabled.setValue(true);
        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().getCommerceInfos();
    }

    public void initialize(String sectionId) {
        if (!isInitialized) {
            isInitialized = true;
            this.sectionId = sectionId;
            mCatalogListRepositoryData = CommerceRepository.getInstance().getCatalogListRepositoryData(sectionId, false);
            // A null result means no list data exists yet for this section, so getRepositoryData
            // supplies one and the list must be fetched.
            boolean needsReload = mCatalogListRepositoryData == null;
            if (needsReload) {
                mCatalogListRepositoryData = (CatalogListRepositoryData) CommerceRepository.getInstance().getRepositoryData(sectionId);
            }
            mCatalogFilters = mCatalogListRepositoryData.getCatalogFilters();
            // Filters already held by reused repository data are kept; default filters for the
            // section are created only when none exist.
            if(mCatalogFilters.getValue() == null) {
                mCatalogFilters.setValue(new CommerceFilters(this.sectionId));
            }
            if (needsReload) {
                // Only freshly obtained data is fetched, starting at page 1 with no loading
                // indicator.
                reloadList(false);
            }
            mCatalogListRepositoryData.getMapAvailableOptionValues();
            // Stays true unless another component changes it through the getter, so option values
            // are not loaded by default.
            if (!mIsFiltersDisabled.getValue())
                CommerceRepository.getInstance().loadOptionValues(sectionId);
        }
    }

    public CatalogListRepositoryData getCatalogListRepository() {
        return mCatalogListRepositoryData;
    }

    public LiveData<List<GBVariant>> getVariantsList(){
        return mCatalogListRepositoryData.getVariants();
    }

    public MutableLiveData<CommerceFilters> getCatalogFilters() {
        return mCatalogFilters;
    }

    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfos() {
        return mCommerceBaseInfosLiveData;
    }

    public boolean hasMorePages() {
        return mCatalogListRepositoryData.hasMorePages();
    }

    public void cleanFilters() {
        CommerceFilters filters = new CommerceFilters(sectionId);
        mCatalogFilters.postValue(filters);
        // The new filters are passed directly because postValue is asynchronous and
        // mCatalogFilters.getValue() would still return the old ones here.
        CommerceRepository.getInstance().loadProducts(this.sectionId, 1, filters, true, true);
    }

    public void reloadList(boolean displayLoading){
        CommerceRepository.getInstance().loadProducts(this.sectionId, 1, mCatalogFilters.getValue(), true, displayLoading);
    }

    public void loadMore() {
        // Does nothing on the last page; with current page 3 it requests page 4 using the current
        // filters.
        if (mCatalogListRepositoryData.hasMorePages()) {
            CommerceRepository.getInstance().loadProducts(sectionId, mCatalogListRepositoryData.getCurrentPage()+1, mCatalogFilters.getValue(), false, false);
        }
    }

    public MutableLiveData<Boolean> getmIsFiltersDisabled() {
        return mIsFiltersDisabled;
    }
}
