package com.obvizo.v2.core.widgets.commerce.catalog.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class WidgetCatalogCellViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> mCellHeightLiveData;

    public WidgetCatalogCellViewModel(Application application) {
        super(application);
        mCellHeightLiveData = new MutableLiveData<>();
        mCellHeightLiveData.setValue(0);
    }

    public void setCellHeight(int cellHeight) {
        //Check if the new measure is higher than the current value then we keep the new value if it is the case
        if(mCellHeightLiveData != null && mCellHeightLiveData.getValue() !=null && mCellHeightLiveData.getValue() < cellHeight) {
            mCellHeightLiveData.setValue(cellHeight);
        }
    }

    public LiveData<Integer> getCellHeightLiveData() {
        return mCellHeightLiveData;
    }

    public int getCellHeight() {
        if(mCellHeightLiveData != null && mCellHeightLiveData.getValue() != null) return mCellHeightLiveData.getValue();
        else return 0;
    }
}
