/*
 * Binds one section to its order list repository and pages orders through
 * CommerceRepository.loadOrders. Reloads request page 1 with the last flag true, and further pages
 * request the next page with false. initialize must run first, because every getter reads the
 * repository that it assigns.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.repository.OrderListRepositoryData;

import java.util.List;

public class OrderViewModel extends AndroidViewModel {

    private String sectionId;
    private OrderListRepositoryData mOrderListRepositoryData;
    /**
     * Keeps the section and repository from being reassigned when initialize is called again on
     * the same ViewModel.
     */
    private boolean isInitialized = false;

    public OrderViewModel(Application application) {
        super(application);
    }

    public void initialize(String sectionId, int filter) {
        if (!isInitialized) {
            isInitialized = true;
            this.sectionId = sectionId;
            mOrderListRepositoryData = CommerceRepository.getInstance().getOrderRepositoryData(sectionId, false);
            // When no order repository exists for the section, falls back to the generic
            // repository lookup, casts the result, and requests page 1 immediately.
            if (mOrderListRepositoryData == null) {
                mOrderListRepositoryData = (OrderListRepositoryData) CommerceRepository.getInstance().getRepositoryData(sectionId);
                reloadList(filter);
            }
        }
        // Runs on every call, initialized or not, so each initialize requests page 1 again with
        // the given filter.
        CommerceRepository.getInstance().loadOrders(this.sectionId, 1, filter, true);
    }

    public LiveData<List<GBOrder>> getOrdersList(){
        return mOrderListRepositoryData.getOrders();
    }

    public boolean hasMorePages() { return mOrderListRepositoryData.hasMorePages(); }

    public OrderListRepositoryData getCatalogListRepository() {
        return mOrderListRepositoryData;
    }

    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfos() {
        return CommerceRepository.getInstance().getCommerceInfos();
    }

    public void reloadList(int filter){
        CommerceRepository.getInstance().loadOrders(this.sectionId, 1, filter, true);
    }

    public void loadMore(int filter) {
        if (mOrderListRepositoryData.hasMorePages()) {
            // Requests the page after the current one, for example page 3 when the current page is
            // 2. It passes false where reloads pass true.
            CommerceRepository.getInstance().loadOrders(sectionId, mOrderListRepositoryData.getCurrentPage()+1, filter, false);
        }
    }
}
