package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository management for all the order list.
 */
public class OrderListRepositoryData extends AbsBaseRepositoryData<List<GBOrder>> {

    /**
     * The list of orders.
     */
    private MutableLiveData<List<GBOrder>> ordersList;

    /**
     * The last page the repo pulled from the Api
     */
    private int currentPage;

    /**
     * Boolean to know if the api has more pages when more pages than 1
     */
    private boolean hasMorePages;

    /**
     * Boolean to set the loading state for the order list
     */
    private MutableLiveData<Boolean> isLoading;

    /**
     * Constructor, create the key of the repo and observe the repository data to rebuild
     * the flat list of orders
     *
     * @param repositoryKey String The key of the repository used
     */
    public OrderListRepositoryData(final String repositoryKey) {
        super(repositoryKey);
        resetRespositoryImpl();
        hasMorePages = true;
        isLoading = new MutableLiveData<>();
        isLoading.setValue(false);
        ordersList = new MutableLiveData<>();

        data.observeForever(new Observer<List<List<GBOrder>>>() {
            @Override
            public void onChanged(List<List<GBOrder>> lists) {

                List<GBOrder> value = new ArrayList<>();
                for (List<GBOrder> list : getListData()) {
                    if (list != null) {
                        value.addAll(list);
                    }
                }

                ordersList.postValue(value);
            }
        });
    }

    /**
     * Method called when repo has new orders pulled by the repo
     *
     * @param loadedOrders list of orders loaded
     * @param position     the current page the repo is at
     * @param resetData    true if repo needs to be reset
     */
    public void addLoadedOrders(List<GBOrder> loadedOrders, int position, boolean resetData) {
        if (resetData) {
            resetRepository();
        }
        setCurrentPage(position);
        setDataOnIndex(position, loadedOrders);
    }

    public void setCurrentPage(int nextPage) {
        this.currentPage = nextPage;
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

    /**
     * Return the list of order
     *
     * @return LiveData<List < GBOrder>>
     */
    public LiveData<List<GBOrder>> getOrders() {
        return ordersList;
    }

    /**
     * Flush data inside repository for specific repository
     */
    @Override
    protected void resetRespositoryImpl() {
        currentPage = 0;
    }

    public void setIsLoading(boolean value) {
        isLoading.postValue(value);
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }
}
