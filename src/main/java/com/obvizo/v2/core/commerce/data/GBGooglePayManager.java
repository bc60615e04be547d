/*
 * Provides one shared payment manager whose readiness flag starts as false. Its payment call
 * reports failure to the caller and raises an error banner with the localized payment-failed text.
 * Callers observe readiness through a read-only LiveData view and receive payment results through
 * the nested callback interface.
 */
package com.obvizo.v2.core.commerce.data;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GBGooglePayManager {

    /**
     * Mutable inside the class but returned only as LiveData, so outside code can observe the flag
     * but not post to it.
     */
    private MutableLiveData<Boolean> isReadyToPayLiveData = new MutableLiveData<>();

    public LiveData<GBOrder> checkoutOrderLiveData;

    private GBGooglePayManager () {

        // postValue hands the value to the main thread later, so an observer attached right after
        // construction can briefly see null before false arrives.
        isReadyToPayLiveData.postValue(false);

    }

    private static GBGooglePayManager instance;
    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object.
     */
    public static GBGooglePayManager getInstance () {

        if (instance == null) {
            instance = new GBGooglePayManager();
        }
        return instance;
    }

    /**
     * With a null callback nothing happens, not even the banner; otherwise the callback gets
     * success false and null payment info before the banner is shown.
     */
    public void executePayment(GBGooglePayManager.OnGPayCallback callback){

        if(callback != null) {
            callback.onPaymentResponse(false, null);
            BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR, Languages.getShopErrorPaymentFailed());
        }
    }

    public LiveData<Boolean> getIsReadyToPayLiveData() {
        return isReadyToPayLiveData;
    }

    public void setActivity(Activity activity){

        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    public interface OnGPayCallback {
        void onPaymentResponse(boolean success, JSONObject paymentInfos);
    }

}
