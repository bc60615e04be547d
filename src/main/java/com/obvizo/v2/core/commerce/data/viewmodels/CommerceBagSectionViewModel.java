/*
 * Backs the bag screen by exposing the bag repository data and commerce base info, both taken from
 * the CommerceRepository singleton. It keeps its own modify-mode flag and forwards order recovery,
 * bag reloads, card loading and Google Pay checks to the commerce managers. Reloading the bag
 * always switches modify mode back off. The payment response LiveData starts empty and is only
 * handed out.
 */
package com.obvizo.v2.core.commerce.data.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.GBGooglePayManager;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.repository.CommerceBagRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.CheckoutAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class CommerceBagSectionViewModel extends AndroidViewModel {
    /**
     * Taken from the repository singleton once, at construction.
     */
    private CommerceBagRepositoryData mCommerceBagRepositoryData;
    private LiveData<GBCommerceBaseInfos> mCommerceBaseInfosLiveData;
    private MutableLiveData<Boolean> mIsModifyActivatedLive;
    private MutableLiveData<GBPaymentResponse> mPaymentResponseLiveData;

    public CommerceBagSectionViewModel(Application application) {
        super(application);
        mCommerceBagRepositoryData = CommerceRepository.getInstance().getBagRepository();
        mCommerceBaseInfosLiveData = CommerceRepository.getInstance().getCommerceInfos();
        mIsModifyActivatedLive = new MutableLiveData<>();
        // postValue is delivered later on the main thread, so getValue returns null until then,
        // and toggleModifyActivation depends on that delivery having happened.
        mIsModifyActivatedLive.postValue(false);
        CommerceRepository.getInstance().getBagRepository().getIsLoadingDisplayed();
        mPaymentResponseLiveData = new MutableLiveData<>();
    }

    /**
     * Recovers the order of a bag, reloads the bag if the request fails
     * @param appBagUID : Bag's uid to recover
     */
    public void recoverOrder(String appBagUID) {
        CheckoutAPIManager.recoverOrder(appBagUID, new CommerceAPIManagerListener<GBBag>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBBag> response) {
                // Only a failed recovery triggers a bag reload; a successful response is not
                // handled here.
                if (!response.isSuccess()) {
                    reloadList();
                }
            }
        });
    }

    public void toggleModifyActivation() {
        // Example: a current value of false posts true. Because posting is asynchronous, two
        // toggles made before delivery both read the same value and post the same result.
        changeModifyState(!mIsModifyActivatedLive.getValue());
    }

    public void changeModifyState(boolean isModifyActivated) {
        // postValue lets this be called from any thread, such as the API listener callback in
        // recoverOrder.
        mIsModifyActivatedLive.postValue(isModifyActivated);
    }

    public void reloadList(){
        // Modify mode is cleared before the bag is requested, so the reloaded list does not appear
        // in edit mode.
        changeModifyState(false);
        CommerceRepository.getInstance().loadCommerceBag();
    }

    public void loadPaymentCards() {
        // The card list is requested only for a valid app user; otherwise no request is sent.
        if (GBAppUser.instance().isValid()) {
            GBApiCommerceUserManager.instance().getCardsList(GBApplication.getAppContext(), new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestFailed(String s) {
                }

                @Override
                public void onRequestSuccess() {

                }
            }, false);
        }
    }

    public LiveData<GBCommerceBaseInfos> getCommerceBaseInfosLiveData() {
        return mCommerceBaseInfosLiveData;
    }

    public CommerceBagRepositoryData getCommerceBagRepositoryData() {
        return mCommerceBagRepositoryData;
    }

    public LiveData<Boolean> getIsModifyActivatedLive() {
        return mIsModifyActivatedLive;
    }

    /**
     * Google Pay payment isn't available: displays a payment error banner
     */
    public void payGooglePay() {
        BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getShopErrorPaymentNotFound());
    }

    public boolean isGPayReadyToPay() {
        // Unboxes the current ready-to-pay value, so a value must already be set or the cast to
        // boolean throws.
        return (Boolean) GBGooglePayManager.getInstance().getIsReadyToPayLiveData().getValue();
    }

    /**
     * Returned as mutable so callers can post payment results, since this class never sets it.
     */
    public MutableLiveData<GBPaymentResponse> getPaymentResponseLiveData() {
        return mPaymentResponseLiveData;
    }
}
