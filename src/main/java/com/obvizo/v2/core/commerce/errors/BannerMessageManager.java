/*
 * Routes shop error and info messages to banner views by banner id. Each view registers its own
 * MutableLiveData under an id through attachBannerView. displayMessage and hideMessage post a
 * BannerMessageData, or null, into that LiveData, and the view's observer shows or hides itself.
 * onAPIResponse turns an ErrorAPIResponse into localized text according to the error code range
 * and posts it as an error banner. A message for an id with no registered LiveData is dropped.
 */
package com.obvizo.v2.core.commerce.errors;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.HashMap;

/**
 * <p> BannerMessageManager class. </p>
 * This Class is the manager's for the errors in shop part of the app.
 *
 */
public class BannerMessageManager {
    //region Singleton
    /**
     * Cache BannerMessageManager instance.
     */
    private static BannerMessageManager instance;

    private MutableLiveData<String> mErrorMessageLiveData;
    private MutableLiveData<InfoBannerType> mInfoBannerTypeLive;
    /**
     * Holds one LiveData per banner id. The empty string is the default banner that the overloads
     * without an id use. Attaching the same id again replaces the earlier entry.
     */
    private HashMap<String,MutableLiveData<BannerMessageData>> mMapBannerViews;

    private BannerMessageManager() {
        mErrorMessageLiveData = new MutableLiveData<>();
        mInfoBannerTypeLive = new MutableLiveData<>();
        mInfoBannerTypeLive.postValue(InfoBannerType.ERROR);
        Handler handler = new Handler(Looper.getMainLooper());
        mMapBannerViews = new HashMap<>();
    }

    /**
     * Get BannerMessageManager instance.
     *
     * @return BannerMessageManager instance.
     */
    public static BannerMessageManager getInstance() {
        // The instance is created on the first call and reused afterwards, so every view and
        // caller shares the same map.
        if (instance == null) {
            instance = new BannerMessageManager();
        }
        return instance;
    }
    //endregion

    public void attachBannerView(String bannerId, MutableLiveData<BannerMessageData> bannerLiveData) {
        // A null id is stored under the empty key, which makes that view the default banner.
        getInstance().mMapBannerViews.put(bannerId != null ? bannerId : "",bannerLiveData);
    }

    public void detachBannerView(String bannerId) {
        getInstance().mMapBannerViews.remove(bannerId);
    }

    public void onAPIResponse(ErrorAPIResponse error) {
        onAPIResponse("",error,null, null);
    }

    public void onAPIResponse(String bannerId,ErrorAPIResponse error) {
        onAPIResponse(bannerId,error,null);
    }

    public void onAPIResponse(String bannerId,ErrorAPIResponse error,String[] ignoredErrorCodes) {
        onAPIResponse(bannerId,error,null,ignoredErrorCodes);
    }

    /**
     * Nothing is shown for a null error or an ignored code. Otherwise the code range picks both
     * the text source and whether a banner appears at all. Only ERROR type banners come from here.
     */
    public void onAPIResponse(String bannerId,ErrorAPIResponse error,String genericError,String[] ignoredErrorCodes) {
        if (error != null) {
            // Each entry is parsed with Integer.valueOf, so a non-numeric entry throws
            // NumberFormatException. For example, with {"401"} and errorCode 401 the method
            // returns silently.
            if (ignoredErrorCodes != null && ignoredErrorCodes.length > 0) {
                for (String ignoredCode : ignoredErrorCodes) {
                    if (error.errorCode == Integer.valueOf(ignoredCode)) {
                        return;
                    }
                }
            }
            String error_message;
            // The code range picks the text. For 2000 and above, the text is looked up by
            // errorLanguageVar, with genericError passed along. For 1000 to 1999, genericError is
            // used as is. In both cases an invalid result falls back to the generic shop text for
            // the code. For example, 1500 with a null genericError uses
            // getShopErrorGeneric("1500").
            if (error.errorCode >= 1000) {
                if (error.errorCode >= 2000) {
                    error_message = Languages.getLanguageString(error.errorLanguageVar,genericError);
                    if (!Utils.isStringValid(error_message)) {
                        error_message = Languages.getShopErrorGeneric(String.valueOf(error.errorCode));
                    }
                } else {
                    error_message = genericError;
                    if (!Utils.isStringValid(error_message)) {
                        error_message = Languages.getShopErrorGeneric(String.valueOf(error.errorCode));
                    }
                }
                if (Utils.isStringValid(error_message)) {
                    displayMessage(bannerId,new BannerMessageData(error_message, InfoBannerType.ERROR));
                }
            } else {
                // Codes below 1000, including the default -1, show the retry text only when no
                // network is available. With a network they show nothing.
                if (!GBNetworkManager.isNetworkAvailable()) {
                    error_message = Languages.getShopErrorRetry();
                    displayMessage(bannerId,new BannerMessageData(error_message, InfoBannerType.ERROR));
                }
            }
        }
    }

    @Deprecated
    public void displayMessage(InfoBannerType type,String message) {
        displayMessage(new BannerMessageData(message, type));
    }

    public void displayMessage(BannerMessageData bannerMessageData) {
        displayMessage("",bannerMessageData);
    }

    public void displayMessage(String bannerId, BannerMessageData bannerMessageData) {
        // If no view registered this id, the call does nothing.
        MutableLiveData<BannerMessageData> messageDataMutableLiveData = mMapBannerViews.get(bannerId);
        if (messageDataMutableLiveData != null) {
            messageDataMutableLiveData.postValue(bannerMessageData);
        }
    }

    public void hideMessage(String bannerId) {
        MutableLiveData<BannerMessageData> messageDataMutableLiveData = mMapBannerViews.get(bannerId);
        if (messageDataMutableLiveData != null) {
            // Null is the hide signal, and the observing view treats it as a request to hide.
            messageDataMutableLiveData.postValue(null);
        }
    }

    public void hideBanner() {
        hideMessage("");
    }

    public static class BannerMessageData {
        private String message;
        private InfoBannerType type;
        private long timeout;

        public BannerMessageData(String message) {
            this.message = message;
            this.type = InfoBannerType.ERROR;
            // The view hides a message automatically after this many milliseconds, here 3500 ms.
            timeout = 3500;
        }

        public BannerMessageData(String message,InfoBannerType type) {
            this.message = message;
            this.type = type;
            timeout = 3500;
        }

        public BannerMessageData(String message,InfoBannerType type, boolean persistant) {
            this.message = message;
            this.type = type;
            // A persistent message gets -1. The view schedules a hide only for a timeout above
            // zero, so this banner stays until it is hidden explicitly.
            timeout = persistant ? -1 : 3500;
        }

        public BannerMessageData setType(InfoBannerType type) {
            this.type = type;
            return this;
        }

        public BannerMessageData setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public InfoBannerType getType() {
            return type;
        }

        public long getTimeout() {
            return timeout;
        }

        public boolean isDifferentMessage(BannerMessageData pOtherMessage) {
            // Returns true when the other message is null, has a different type, or has text that
            // differs ignoring case. For example, "Error" and "ERROR" of the same type count as
            // the same message.
            return pOtherMessage == null || pOtherMessage.getType() != getType() || !pOtherMessage.getMessage().equalsIgnoreCase(getMessage());
        }
    }

    public enum InfoBannerType {
        SUCCESS,
        WARNING,
        ERROR
    }
}
