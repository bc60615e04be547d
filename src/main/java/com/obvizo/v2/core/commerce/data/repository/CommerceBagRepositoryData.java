package com.obvizo.v2.core.commerce.data.repository;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Repository managing the bag information in order to centralized all the ways to update the bag
 * information. And sync with the offline information
 */
public class CommerceBagRepositoryData {

    private MutableLiveData<String> bagId;
    private MutableLiveData<List<GBBagVariant>> listBagVariants;
    private MutableLiveData<GBBag> gbBagLive;
    private MutableLiveData<Map<String, GBBagVariant>> bagItemsToUpdate;
    private MutableLiveData<Boolean> isUpdatingOfflineData;
    private MutableLiveData<Integer> notifyItemPositionRemoved;
    private MutableLiveData<Boolean> isLoadingDisplayed;
    private MutableLiveData<Boolean> mIsBagEditingQuantity;
    private MutableLiveData<GBOrder> mPendingOrder;


    // Handler used to delay call to the api when editing quantity of items
    private Handler mHandler;


    public CommerceBagRepositoryData() {
        this.bagId = new MutableLiveData<>();
        this.listBagVariants = new MutableLiveData<>();
        this.listBagVariants.postValue(new ArrayList<GBBagVariant>());
        this.gbBagLive = new MutableLiveData<>();
        this.isUpdatingOfflineData = new MutableLiveData<>();
        this.isUpdatingOfflineData.postValue(false);
        this.notifyItemPositionRemoved = new MutableLiveData<>();
        this.notifyItemPositionRemoved.postValue(null);
        this.isLoadingDisplayed = new MutableLiveData<>();
        this.isLoadingDisplayed.postValue(false);
        this.mIsBagEditingQuantity = new MutableLiveData<>();
        this.mIsBagEditingQuantity.postValue(false);
        this.bagItemsToUpdate = new MutableLiveData<>();
        this.bagItemsToUpdate.postValue(new HashMap<String, GBBagVariant>());
    }

    /**
     * Add variant to manage list in order to release the pressure on the api
     *
     * @param aVariantToAdd GBBagVariant
     */
    public void addBagVariantToUpdate(GBBagVariant aVariantToAdd) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        CommerceRepository.getInstance().getBagRepository().setIsBagEditingQuantity(true);
        mHandler.removeCallbacksAndMessages(null);

        // Add the value to the list of update
        bagItemsToUpdate.getValue().put(aVariantToAdd.id, aVariantToAdd);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Trigger a update of the information inside the bag
                updateBagVariantsPending();
            }
        };
        mHandler.postDelayed(runnable, 800);
    }

    /**
     * Trigger request PATCH on the /bag to update the items
     */
    private void updateBagVariantsPending() {
        // If value selected for the map
        if (!bagItemsToUpdate.getValue().isEmpty()) {
            for (String variantId : bagItemsToUpdate.getValue().keySet()) {
                // Trigger the request update for the bag
                GBBagVariant bagVariantToUpdate = bagItemsToUpdate.getValue().get(variantId);
                CommerceRepository.getInstance().addToCartRequest(bagVariantToUpdate, BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.UPDATE_QUANTITY);
            }

            // Clean the map value
            bagItemsToUpdate.getValue().clear();
        }
    }

    /**
     * Set the value for the bag internal Id and bag in parameter
     *
     * @param aGbBag GBBag
     */
    public void setGBBag(GBBag aGbBag) {
        this.gbBagLive.postValue(aGbBag);
        if (aGbBag != null) {
            this.bagId.postValue(aGbBag.getId());
            this.setListBagVariants(aGbBag.getItems());
            CommerceCacheManager.getInstance().saveCommerceBag(aGbBag);
        }
    }

    // *********************************************************************************************
    // OFFLINE MANAGEMENT
    // *********************************************************************************************

    /**
     * Return true if at least one bag variant is offline
     *
     * @return boolean
     */
    public boolean hasOfflineItems() {
        if (getListBagVariants().getValue() != null) {
            for (GBBagVariant variant : getListBagVariants().getValue()) {
                if (variant.isOffline()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method called when standard request have been rejected and we are updating the offline data
     *
     * @param nbItemAdded    integer
     * @param variantDetails GBVariant
     * @param requestType    RequestType
     * @param actionType     BagActionType
     */
    public void addToCartOfflineMode(int nbItemAdded, GBVariant variantDetails, BagAPIManager.RequestType requestType, BagAPIManager.BagActionType actionType) {
        boolean hasFoundVariant = false;
        List<GBBagVariant> list = getListBagVariants().getValue();
        for (GBBagVariant variant : list) {
            if (variant.getVariant().id.equalsIgnoreCase(variantDetails.id)) {
                hasFoundVariant = true;
                variant.setOffline(true);
                variant.setOfflineRequestType(requestType);
                variant.setOfflineBagActionType(actionType);
                // Add the value for the quantity
                if (requestType == BagAPIManager.RequestType.PUT) {
                    variant.addQuantity(nbItemAdded);
                } else if (requestType == BagAPIManager.RequestType.PATCH) {
                    variant.setQuantity(nbItemAdded);
                }
                if (variant.getQuantity() < 0) {
                    variant.setQuantity(0);
                }
            }
        }
        if (!hasFoundVariant) {
            GBBagVariant bagVariant = new GBBagVariant(nbItemAdded, variantDetails);
            bagVariant.setOffline(true);
            bagVariant.setOfflineRequestType(requestType);
            bagVariant.setOfflineBagActionType(actionType);
            list.add(bagVariant);
        }
        updateListVariants(list);
    }

    private void updateListVariants(List<GBBagVariant> list) {
        GBBag gbBag = getGbBagLive().getValue();
        if (gbBag != null) {
            gbBag.setItems(list);
            setGBBag(gbBag); // trigger the refresh of the ui
        }
    }

    /**
     * Allow to remove the offline data marker
     *
     * @param aVariantId String
     */
    public void removeFromOfflineData(String aVariantId) {
        List<GBBagVariant> bagVariantList = getListBagVariants().getValue();
        for (GBBagVariant bagVariant : bagVariantList) {
            if (bagVariant != null && bagVariant.getVariant() != null && bagVariant.getVariant().id.equalsIgnoreCase(aVariantId)) {
                // Unmark the value as offline
                bagVariant.setOffline(false);

                // Update data
                getListBagVariants().postValue(bagVariantList);
                return;
            }
        }
    }

    public void removeVariantFromLocalBag(String aVariantId) {
        List<GBBagVariant> bagVariantList = getListBagVariants().getValue();

        for (Iterator<GBBagVariant> it = bagVariantList.listIterator(); it.hasNext(); ) {
            GBBagVariant bagVariant = it.next();
            if (bagVariant != null && bagVariant.getVariant().id.equalsIgnoreCase(aVariantId)) {
                // Remove item
                it.remove();

                // Update data
                getListBagVariants().postValue(bagVariantList);

                return;
            }
        }
    }

    /**
     * Set the position of the item that have been removed
     *
     * @param itemPositionRemoved integer
     */
    public void setNotifyItemPositionRemoved(int itemPositionRemoved) {
        this.notifyItemPositionRemoved.postValue(itemPositionRemoved);
    }

    // *********************************************************************************************
    // GETTERS & SETTERS
    // *********************************************************************************************

    /**
     * Get the position of the item variant that have been removed
     *
     * @return MutableLiveData<Integer>
     */
    public MutableLiveData<Integer> getNotifyItemPositionRemoved() {
        return notifyItemPositionRemoved;
    }

    /**
     * Return the list of item variants that are marked as offline
     *
     * @return List<GBBagVariant>
     */
    public List<GBBagVariant> getListOfflineVariants() {
        List<GBBagVariant> offlineVariants = new ArrayList<>();

        if (getListBagVariants() != null && getListBagVariants().getValue() != null) {
            for (GBBagVariant variant : getListBagVariants().getValue()) {
                if (variant.isOffline()) {
                    offlineVariants.add(variant);
                }
            }
        }

        return offlineVariants;
    }

    public List<GBBagVariant> getListBagItems() {
        return getListBagVariants().getValue();
    }

    public int getListBagCount() {
        int bagCount = 0;
        for (GBBagVariant bv : getListBagItems()) {
            // If the product is available then add quantity
            if (bv.getVariant().hasStock()) {
                bagCount += bv.getQuantity();
            }
        }
        return bagCount;
    }


    /**
     * Set the internal id of the bag
     *
     * @param aId String
     */
    public void setBagId(String aId) {
        this.bagId.postValue(aId);
    }

    /**
     * Set the list of items in cart
     *
     * @param aListBagVariants List<GBBagVariant>
     */
    public void setListBagVariants(List<GBBagVariant> aListBagVariants) {
        this.listBagVariants.postValue(aListBagVariants);
    }

    /**
     * Getter for the bagId
     *
     * @return MutableLiveData containing string
     */
    public MutableLiveData<String> getBagId() {
        return bagId;
    }

    /**
     * GEtter for the list of the variants
     *
     * @return MutableLiveData containing List of GBBagVariant
     */
    public MutableLiveData<List<GBBagVariant>> getListBagVariants() {
        return listBagVariants;
    }

    /**
     * Return the live data monitoring the changes directly in the live object for the bag
     *
     * @return LiveData<GBBag>
     */
    public LiveData<GBBag> getGbBagLive() {
        return gbBagLive;
    }

    /**
     * Set is updating the offline data value
     *
     * @param aIsUpdatingOfflineData boolean
     */
    public void setIsUpdatingOfflineData(boolean aIsUpdatingOfflineData) {
        this.isUpdatingOfflineData.postValue(aIsUpdatingOfflineData);
    }

    /**
     * Define if the loading of the bag is displayed or not, by default if no values set
     * return false
     *
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getIsLoadingDisplayed() {
        return isLoadingDisplayed;
    }

    /**
     * Trigger the loading display
     *
     * @param value Boolean
     */
    public void setIsLoadingDisplayed(boolean value) {
        isLoadingDisplayed.postValue(value);
    }

    /**
     * Allow to know if user is editing the quantity of items inside his bag
     *
     * @return LiveData<Boolean>
     */
    public LiveData<Boolean> getIsBagEditingQuantity() {
        return mIsBagEditingQuantity;
    }

    /**
     * Getter to know the value of the editing bag  quantity live data
     *
     * @return boolean
     */
    public boolean isBagEditingQty() {
        if (mIsBagEditingQuantity != null && mIsBagEditingQuantity.getValue() != null) {
            return mIsBagEditingQuantity.getValue();
        }
        return false;
    }

    /**
     * Set the value of editing quantity inside the bag
     *
     * @param aIsBagEditingQuantity boolean
     */
    public void setIsBagEditingQuantity(boolean aIsBagEditingQuantity) {
        this.mIsBagEditingQuantity.postValue(aIsBagEditingQuantity);
    }


    /**
     * Returns true if we have a pending order to be completed
     *
     * @return boolean
     */
    public boolean hasPendingOrder() {
        return mPendingOrder != null && mPendingOrder.getValue() != null;
    }

    public MutableLiveData<GBOrder> getPendingOrder() {
        return mPendingOrder;
    }

    public void setPendingOrder(MutableLiveData<GBOrder> aPendingOrder) {
        this.mPendingOrder = aPendingOrder;
    }


    /**
     * Set the method and path of the pending order
     *
     * @param aMethod StatsManager.PaymentMethod
     * @param aPath   StatsManager.CheckoutPath
     */
    public void registStartPaymentFlow(StatsManager.PaymentMethod aMethod, StatsManager.CheckoutPath aPath) {
        GBOrder pendingOrder = null;

        if (getPendingOrder() != null) {
            pendingOrder = getPendingOrder().getValue();
        }

        if (pendingOrder != null) {
            pendingOrder.setStatsPaymentMethod(aMethod).setStatsCheckoutPath(aPath);
            getPendingOrder().postValue(pendingOrder);
        }
    }

}
