package com.obvizo.v2.core.commerce.data.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Should inherit this class from repositories that need to keep some data for different fragment instances
 * This class expose some fields and implements some methods that will help for the cache management logic 
 */
public abstract class AbsBaseRepositoryData<T> {

    protected MutableLiveData<List<T>> data;

    public AbsBaseRepositoryData(String repostioryName) {
        data = new MutableLiveData<>(new ArrayList<>());
    }

    public List<T> getListData() {
        return data.getValue();
    }

    // will index the element that will arrive from the http call at the corresponding index (aka page)
    protected void setDataOnIndex(int pageNumber, T newData) {
        List<T> dataLoaded = data.getValue();
        if(dataLoaded == null) {
            return;
        }

        //pageNumber start from 0
        if (dataLoaded.size() > pageNumber)
            dataLoaded.set(pageNumber, newData);
        else
            dataLoaded.add(newData);

        //nudge the live data observer
        updateLivedataWithNewData(dataLoaded);
    }

    /*
     * clears the data for that specific repository
     */
    public AbsBaseRepositoryData<T> resetRepository() {
        List<T> dataLoaded = data.getValue();
        if (dataLoaded != null) {
            dataLoaded.clear();
            updateLivedataWithNewData(dataLoaded);
        }

        resetRespositoryImpl();

        return this;
    }

    protected abstract void resetRespositoryImpl();

    /*
     * updates the livedata object with new values and notifies observers
     */
    private void updateLivedataWithNewData(List<T> newData) {
        data.postValue(newData);
    }

}
