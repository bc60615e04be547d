/*
 * Sends the checkout HTTP calls of the commerce feature: creating, patching, recovering and
 * deleting orders, registering a customer, and starting or checking payments. Each public method
 * builds a JSON body on the caller's thread, then queues a DownloadRunnable on
 * GBThreadPoolExecutor that sends it through AuthJWTRequests, parses the reply into a
 * CommerceAPIResponse with CommerceAPIResponse.handleAPIResponse, and hands it to the given
 * listener. The private URL helpers put the current Settings webzine id and the order, bag or
 * recover id into each path. postOrder and recreateOrder call each other, so an order the server
 * reports by order_id is deleted and posted again before the listener hears back. recoverOrder
 * also updates the bag repository and the on-disk cache before replying.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.checkout.data.CommerceCheckoutPaymentMethod;
import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.data.Settings;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Has only static members and no fields besides the log tag, so it keeps no state between calls;
 * the order in which requests run is left to callers and their listeners.
 */
public class CheckoutAPIManager {

    private static final String TAG = "CheckoutAPIManager";

    /**
     * Path for creating an order, with no order id in it; each helper reads
     * Settings.getWebzineid() at call time, so a changed id applies to the next request built.
     */
    private static String postOrderURL() {
        return "https://commerce.shop-api.example/commerceapi/v1/front/" + String.format("checkout/%s/order/", Settings.getWebzineid());
    }

    /**
     * Example: webzine id 7 and order id 42 give the path checkout/7/order/42/ after the front
     * prefix; the patch, delete and recreate calls all use this path.
     */
    private static String getOrderURL(String idOrder) {
        return "https://commerce.shop-api.example/commerceapi/v1/front/" + String.format("checkout/%s/order/%s/", Settings.getWebzineid(), idOrder);
    }

    /**
     * The recover path is scoped by bag rather than checkout, e.g. bag/7/recover/abc/ for webzine
     * 7 and recover id abc.
     */
    private static String getRecoverOrderURL(String recoverID) {
        return "https://commerce.shop-api.example/commerceapi/v1/front/" + String.format("bag/%s/recover/%s/", Settings.getWebzineid(), recoverID);
    }

    private static String getPaymentCreditCardURL(String idOrder) {
        // Here the payment prefix and the %s template are joined first and formatted after, so
        // webzine 7 and order 42 give payment/7/order/42/cb/pay/ after the prefix; the other
        // payment helpers differ only in their last segments.
        return String.format("https://commerce.shop-api.example/commerceapi/v1/front/payment/" + "%s/order/%s/cb/pay/", Settings.getWebzineid(), idOrder);
    }

    private static String getPaymentSandboxURL(String idOrder) {
        return String.format("https://commerce.shop-api.example/commerceapi/v1/front/payment/" + "%s/order/%s/sandbox/pay/", Settings.getWebzineid(), idOrder);
    }

    private static String getPaymentStatusURL(String idOrder) {
        return String.format("https://commerce.shop-api.example/commerceapi/v1/front/payment/" + "%s/order/%s/cb/getPaymentStatus/", Settings.getWebzineid(), idOrder);
    }

    private static String getPaypalCreatePaymentURL(String idOrder) {
        return String.format("https://commerce.shop-api.example/commerceapi/v1/front/payment/" + "%s/order/%s/paypal/createPayment/", Settings.getWebzineid(), idOrder);
    }

    private static String getPaypalExecutePaymentURL(String idOrder) {
        return String.format("https://commerce.shop-api.example/commerceapi/v1/front/payment/" + "%s/order/%s/paypal/executePayment/", Settings.getWebzineid(), idOrder);
    }

    private static String getGPayExecutePaymentURL(String idOrder) {
        return String.format("https://commerce.shop-api.example/commerceapi/v1/front/payment/" + "%s/order/%s/gpay/pay/", Settings.getWebzineid(), idOrder);
    }

    /**
     * Sends the promo code together with the device's default time zone id. If putting a value
     * throws, the error is only logged and nothing is queued, so the listener is never called; the
     * other patch methods behave the same way.
     */
    public static void patchOrderPromoCode(String idOrder, String promoCode, final CommerceAPIManagerListener<GBOrder> listener) {
        final JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("promo_code", promoCode);
            // Strips backslashes from the zone id before sending; an id such as Europe/Paris
            // passes through unchanged.
            paramsJSON.put("timezone", TimeZone.getDefault().getID().replace("\\", ""));

            String url = getOrderURL(idOrder);
            // The body is built before queuing and captured as a final local, and the listener is
            // called from inside the runnable, so callers should not assume it runs on their own
            // thread.
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
                @Override
                public void run() {
                    // Unlike most calls in this class, this patch and the shipping method patch
                    // send no UTM params.
                    HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON);

                    CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                    // The return value is not used; the outcome comes back through the apiResponse
                    // passed in, which is then handed to the listener unchanged.
                    CommerceAPIResponse.handleAPIResponse(result, GBOrder.class, false, apiResponse);

                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same flow as patchOrderPromoCode, but the body holds only shipping_method and no time zone.
     */
    public static void patchOrderShippingMethod(String idOrder, String shippingMethod, final CommerceAPIManagerListener<GBOrder> listener) {
        final JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("shipping_method", shippingMethod);

            String url = getOrderURL(idOrder);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
                @Override
                public void run() {
                    HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON);

                    CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                    CommerceAPIResponse.handleAPIResponse(result, GBOrder.class, false, apiResponse);

                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Points the order's shipping or billing address at a saved address id. Example: isShipping
     * true and isBillingAddressDifferent false send empty shipping_address and billing_address
     * objects plus both ids set to addressID, so one saved address serves both; isShipping false
     * touches only billing, whatever the last flag says.
     */
    public static void patchOrderAddressIdChanged(String idOrder,boolean isShipping, String addressID, final CommerceAPIManagerListener<GBOrder> listener, boolean isBillingAddressDifferent) {
        final JSONObject paramsJSON = new JSONObject();
        try {
            if(isShipping) {
                paramsJSON.put("shipping_address", new JSONObject());
                paramsJSON.put("shipping_address_id", addressID);

                if(!isBillingAddressDifferent){
                    paramsJSON.put("billing_address", new JSONObject());
                    paramsJSON.put("billing_address_id", addressID);
                }
            } else {
                paramsJSON.put("billing_address", new JSONObject());
                paramsJSON.put("billing_address_id", addressID);
            }

            String url = getOrderURL(idOrder);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1,url){
                @Override
                public void run() {
                    // This patch and the later calls add UTMParamsManager's current params to the
                    // request.
                    HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                    CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                    CommerceAPIResponse.handleAPIResponse(result,GBOrder.class, false, apiResponse);

                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Links the order to a user and accepts the terms for them; with an invalid userID the body
     * stays an empty object, which is still patched.
     */
    public static void patchOrderUserLoggedinChanged(String orderID, String userID, final CommerceAPIManagerListener<GBOrder> listener) {
        final JSONObject paramsJSON = new JSONObject();
        try {
            if (Utils.isStringValid(userID)) {
                paramsJSON.put("user_id", userID);
                paramsJSON.put("accept_terms", true);
            }

            String url = getOrderURL(orderID);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url){
                @Override
                public void run() {
                    HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                    CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                    CommerceAPIResponse.handleAPIResponse(result,GBOrder.class, false, apiResponse);

                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fails fast with no request when neither address is both non-null and valid; that failure
     * response reaches the listener on the caller's own thread, with no data set.
     */
    public static void patchOrderAddressChanged(String orderID, String customerEmail, GBCustomerAddress shippingAddress, GBCustomerAddress billingAddress, boolean acceptTerms, final CommerceAPIManagerListener<GBOrder> listener) {
        if ((shippingAddress != null && shippingAddress.isAddressValid()) || (billingAddress != null && billingAddress.isAddressValid())) {
            final JSONObject paramsJSON = new JSONObject();
            try {
                if (shippingAddress != null && shippingAddress.isAddressValid()) {
                    paramsJSON.put("shipping_address", shippingAddress.getJSONObject());
                }

                // Each address is sent only when valid, so a valid shipping address with a null
                // billing address sends just shipping_address, email and accept_terms.
                if (billingAddress != null && billingAddress.isAddressValid()) {
                    paramsJSON.put("billing_address", billingAddress.getJSONObject());
                }

                // A missing email is sent as an empty string rather than left out.
                paramsJSON.put("email", Utils.isStringValid(customerEmail) ? customerEmail : "");

                // Contact fields come from the billing address whenever it is non-null, even if
                // isAddressValid rejected it above; each invalid string is sent as an empty
                // string.
                if(billingAddress!=null) {
                    paramsJSON.put("first_name", Utils.isStringValid(billingAddress.firstName) ? billingAddress.firstName : "");
                    paramsJSON.put("last_name", Utils.isStringValid(billingAddress.lastName) ? billingAddress.lastName : "");
                    paramsJSON.put("company", Utils.isStringValid(billingAddress.company) ? billingAddress.company : "");
                    paramsJSON.put("vat_number", Utils.isStringValid(billingAddress.vatNumber) ? billingAddress.vatNumber : "");
                    paramsJSON.put("phone", Utils.isStringValid(billingAddress.phoneNumber) ? billingAddress.phoneNumber : "");
                }

                paramsJSON.put("accept_terms", acceptTerms);

                String url = getOrderURL(orderID);
                GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
                    @Override
                    public void run() {
                        HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                        CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                        CommerceAPIResponse.handleAPIResponse(result, GBOrder.class, false, apiResponse);

                        listener.onRequestResponse(apiResponse);
                    }
                });
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {
            CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
            apiResponse.setSuccess(false);
            listener.onRequestResponse(apiResponse);
        }
    }

    /**
     * Sets the order's terms acceptance to value, which may be false; only that key is sent.
     */
    public static void patchOrderTermsOfService(String orderID, boolean value, final CommerceAPIManagerListener<GBOrder> listener) {
        final JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("accept_terms", value);

            String url = getOrderURL(orderID);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
                @Override
                public void run() {
                    HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                    CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                    CommerceAPIResponse.handleAPIResponse(result, GBOrder.class, false, apiResponse);

                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Tells the server whether shipping differs from billing; only this flag is sent, and no
     * address ids change here.
     */
    public static void patchOrderAddressFormShippingIsDifferent(String orderID, boolean shippingDiffersFromBilling, final CommerceAPIManagerListener<GBOrder> listener) {
        final JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("shipping_differs_from_billing", shippingDiffersFromBilling);

            String url = getOrderURL(orderID);
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
                @Override
                public void run() {
                    HttpResultAuth result = AuthJWTRequests.patch(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                    CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                    CommerceAPIResponse.handleAPIResponse(result, GBOrder.class, false, apiResponse);

                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Claims a saved bag by recover id for this device, identified by StatsManager's device udid.
     */
    public static void recoverOrder(String recoverID, final CommerceAPIManagerListener<GBBag> listener) {
        String url = getRecoverOrderURL(recoverID);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", StatsManager.getDeviceUdid());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                HttpResultAuth resultAuth = AuthJWTRequests.post(mUrl, jsonObject, UTMParamsManager.getInstance().getUTMParams(), -1);

                final CommerceAPIResponse<GBBag> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(resultAuth, GBBag.class, false, apiResponse);

                // Both success and a non-null parsed bag are required before anything is stored.
                if (apiResponse.isSuccess() && apiResponse.getDataResponse() != null) {
                    // The bag id is set from the returned bag, then the bag itself, then it is
                    // cached, all before the listener runs, so the listener already sees the
                    // updated repository.
                    CommerceRepository.getInstance().getBagRepository().setBagId(apiResponse.getDataResponse().id);
                    CommerceRepository.getInstance().getBagRepository().setGBBag(apiResponse.getDataResponse());

                    //Store on disk the valid bag
                    CommerceCacheManager.getInstance().saveCommerceBag(apiResponse.getDataResponse());

                } else {
                    // Any other outcome, including success with no data, goes to the banner
                    // manager, and the listener still gets the same response afterwards.
                    BannerMessageManager.getInstance().onAPIResponse(apiResponse.getErrorResponse());
                }

                listener.onRequestResponse(apiResponse);
            }
        });

    }

    /**
     * Creates an order from the bag; with a valid logged-in user id it also sends user_id and
     * accepts the terms. The listener is raw-typed and receives a CommerceAPIResponse parsed as
     * GBOrder.
     */
    public static void postOrder(GBBag cartData, final CommerceAPIManagerListener listener) {
        final JSONObject paramsJSON = new JSONObject();
        // The user id is read once here, before queuing, so a login that lands while the request
        // waits is not seen.
        String idAppuser = GBAppUser.instance().getUserId();
        String url = postOrderURL();
        try {
            paramsJSON.put("bag_id", cartData.id);
            paramsJSON.put("origin", "MOBILE");

            if (Utils.isStringValid(idAppuser)) {
                paramsJSON.put("user_id", idAppuser);
                paramsJSON.put("accept_terms", true);
            }

            paramsJSON.put("real_quantities", cartData.getJsonOrderItems());
        } catch (Exception e) {
            // A failed put is only logged; the request is still sent with whatever keys were set
            // before the exception.
            GBLog.e(TAG, e.getMessage(), e);
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                HttpResultAuth result = AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBOrder.class, false, apiResponse);

                // A failed reply whose JSON holds an order_id is taken as an order to replace:
                // recreateOrder deletes it and posts again, and this response is dropped. Example:
                // a failure carrying order_id 42 leads to a delete on checkout/7/order/42/ and
                // then a fresh postOrder.
                if (!apiResponse.isSuccess() && apiResponse.getJsonResponse() != null) {
                    String oldOrderID = apiResponse.getJsonResponse().optString("order_id");
                    if (Utils.isStringValid(oldOrderID)) {
                        recreateOrder(cartData, oldOrderID, listener);
                        // Returning here keeps this response from reaching the listener;
                        // recreateOrder or the next postOrder replies instead.
                        return;
                    }
                }

                listener.onRequestResponse(apiResponse);
            }
        });

    }

    /**
     * Deletes the order with a null body and passes the reply, parsed as GBOrder, to the raw-typed
     * listener.
     */
    public static void deleteOrder(String orderID, final CommerceAPIManagerListener listener) {
        String orderURL = getOrderURL(orderID);
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, orderURL) {
            @Override
            public void run() {
                HttpResultAuth resultAuth = AuthJWTRequests.delete(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), -1);

                CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(resultAuth, GBOrder.class, false, apiResponse);

                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Deletes the old order and, only if that succeeds, reruns postOrder with the same bag and
     * listener; a failed delete goes straight to the listener. The rerun goes through the same
     * order_id check as the first post.
     */
    private static void recreateOrder(final GBBag cartModel, final String orderOldID, final CommerceAPIManagerListener listener) {
        String deleteURl = getOrderURL(orderOldID);
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, deleteURl) {
            @Override
            public void run() {
                HttpResultAuth resultAuth = AuthJWTRequests.delete(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), -1);

                CommerceAPIResponse<GBOrder> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(resultAuth, GBOrder.class, false, apiResponse);

                if (apiResponse.isSuccess()) {
                    CheckoutAPIManager.postOrder(cartModel, listener);
                } else {
                    listener.onRequestResponse(apiResponse);
                }
            }
        });
    }

    /**
     * Creates a customer account through GBApiCommerceUserManager and reports through one
     * apiResponse shared by both callbacks and the catch block. billing must be non-null, since it
     * is used before the try block; an exception there reaches the caller instead of the listener.
     */
    public static void registerUser(String email, String password, GBCustomerAddress shipping, GBCustomerAddress billing, boolean hasShipping, final CommerceAPIManagerListener listener) {
        // Marks the caller's own billing address object as non-shipping before its JSON is built.
        billing.isShipping = false;
        final JSONObject jsonObject = new JSONObject();
        final CommerceAPIResponse apiResponse = new CommerceAPIResponse<>();
        try {
            // billing_address is sent only when hasShipping is true, while shipping_address is
            // always sent, so shipping must be non-null as well.
            if (hasShipping) {
                jsonObject.put("billing_address", billing.getJSONObject());
            }

            jsonObject.put("shipping_address", shipping.getJSONObject());
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            // Names are taken from billing, and phone is added only when it is a valid string.
            jsonObject.put("first_name", billing.firstName);
            jsonObject.put("last_name", billing.lastName);

            if (Utils.isStringValid(billing.phoneNumber))
                jsonObject.put("phone", billing.phoneNumber);

            GBApiCommerceUserManager.instance().doInternCreate(GBApplication.getAppContext(), jsonObject, new GBApiUserManager.GBApiUserListener() {
                @Override
                public void onRequestSuccess() {
                    apiResponse.setSuccess(true);
                    // On success the data is GBAppUser's current customer, read when the callback
                    // fires.
                    apiResponse.setDataResponse(GBAppUser.instance().getCustomer());
                    listener.onRequestResponse(apiResponse);
                }

                @Override
                public void onRequestFailed(String errorMessage) {
                    // errorMessage is not passed on; the listener sees only a failed response with
                    // no data.
                    apiResponse.setSuccess(false);
                    listener.onRequestResponse(apiResponse);
                }
            });
        } catch (Exception e) {
            // A JSON or setup failure is reported to the listener as a failed response too, unlike
            // the patch methods.
            GBLog.e(TAG, e.getMessage(), e);
            apiResponse.setSuccess(false);
            listener.onRequestResponse(apiResponse);
        }


    }

    /**
     * Starts a card payment. Example: useSavedCard true sends payment_label CB_ONECLICK whatever
     * the method's own label; otherwise the method's label is sent only if valid. save_source is 1
     * or 0 from getSaveCreditCard.
     */
    public static void payOrderCreditCard(String sectionID, String orderID, CommerceCheckoutPaymentMethod checkoutPaymentMode, boolean useSavedCard, final CommerceAPIManagerListener listener) {
        String url;
        final JSONObject paramsJSON = new JSONObject();
        url = getPaymentCreditCardURL(orderID);
        boolean hasSourceId = false;
        String idAppuser = GBAppUser.instance().getUserId();

        try {
            if (useSavedCard) {
                paramsJSON.put("payment_label", "CB_ONECLICK");
            } else {
                String payLabel = checkoutPaymentMode.getPaymentLabel();
                if (Utils.isStringValid(payLabel)) {
                    paramsJSON.put("payment_label", payLabel);
                }
            }

            // user_id is added only for a valid logged-in id; guests pay without it.
            if (Utils.isStringValid(idAppuser)) {
                paramsJSON.put("user_id", idAppuser);
            }

            paramsJSON.put("save_source", checkoutPaymentMode.getSaveCreditCard() ? 1 : 0);

            //A non-null source id means a card is being added.
            if (checkoutPaymentMode.getSourceId() != null) {
                paramsJSON.put("source_id", checkoutPaymentMode.getSourceId());
                hasSourceId = true;
            }

            // Example: for order 42 and section s1 the return url is the commerce payment base url
            // followed by ?orderId=42&sectionId=s1.
            String urlRedirect = CommerceAPIUtils.getCommercePaymentBaseUrl() + "?orderId=" + orderID + "&" + "sectionId=" + sectionID;
            paramsJSON.put("return_url", urlRedirect);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        // hasSourceId is reassigned above, so it is copied into a final local that the anonymous
        // runnable may capture.
        final boolean addCard = hasSourceId;
        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                // Payment calls pass 30000 and 2 to AuthJWTRequests where the order calls pass -1.
                HttpResultAuth result = AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), 30000, 2);

                CommerceAPIResponse<GBPaymentResponse> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBPaymentResponse.class, false, apiResponse);
                // Add-payment-info is tracked only when a source id was sent and the payment call
                // succeeded; the listener is called either way.
                if (apiResponse.isSuccess() && addCard) {
                    StatsManager.getInstance().trackAddPaymentInfo();
                }

                listener.onRequestResponse(apiResponse);
            }
        });
    }


    /**
     * Posts an empty JSON body; only the order id in the sandbox url tells the server what to pay.
     */
    public static void payOrderSandbox(String orderID, final CommerceAPIManagerListener listener) {
        String url;
        final JSONObject paramsJSON = new JSONObject();
        url = getPaymentSandboxURL(orderID);

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                HttpResultAuth result = AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), 30000, 2);

                CommerceAPIResponse<GBPaymentResponse> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBPaymentResponse.class, false, apiResponse);

                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Sends the given result object under token, with user_id when a valid logged-in id exists.
     */
    public static void payOrderGPay(String orderID, JSONObject result, final CommerceAPIManagerListener listener) {
        String url;
        final JSONObject paramsJSON = new JSONObject();
        url = getGPayExecutePaymentURL(orderID);
        String idAppuser = GBAppUser.instance().getUserId();

        try {
            if (Utils.isStringValid(idAppuser)) {
                paramsJSON.put("user_id", idAppuser);
            }
            paramsJSON.put("token", result);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                // This result is the HTTP reply and hides the result parameter inside run; the
                // parameter is only used through paramsJSON.
                HttpResultAuth result = AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), 30000, 2);

                CommerceAPIResponse<GBPaymentResponse> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBPaymentResponse.class, false, apiResponse);

                listener.onRequestResponse(apiResponse);
            }
        });
    }

    /**
     * Calls the paypal createPayment endpoint with a body holding only return_url, built the same
     * way as for card payments; unlike the other payment calls it posts with -1.
     */
    public static void payOrderPaypal(String orderID, String sectionID, final CommerceAPIManagerListener listener) {
        String url;
        final JSONObject paramsJSON = new JSONObject();
        url = getPaypalCreatePaymentURL(orderID);
        GBAppUser.instance().getUserId();

        try {
            String urlRedirect = CommerceAPIUtils.getCommercePaymentBaseUrl() + "?orderId=" + orderID + "&" + "sectionId=" + sectionID;
            paramsJSON.put("return_url", urlRedirect);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                HttpResultAuth result = AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), -1);

                CommerceAPIResponse<GBPaymentResponse> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBPaymentResponse.class, false, apiResponse);

                listener.onRequestResponse(apiResponse);
            }
        });
    }


    /**
     * Fetches the card payment status with a GET and no body, and passes the reply, parsed as
     * GBPaymentResponse, to the listener.
     */
    public static void getPaymentStatus(String orderId, final CommerceAPIManagerListener listener) {
        String url = getPaymentStatusURL(orderId);

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                HttpResultAuth result = AuthJWTRequests.get(mUrl, null, UTMParamsManager.getInstance().getUTMParams(), 30000, 2);

                CommerceAPIResponse<GBPaymentResponse> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBPaymentResponse.class, false, apiResponse);

                listener.onRequestResponse(apiResponse);
            }
        });
    }


    /**
     * Sends payer_id and payment_id to the paypal executePayment endpoint; if putting them throws,
     * the request still goes out with whatever was set.
     */
    public static void postPaypalExecutePayment(String orderId, String payerID, String paymentID, final CommerceAPIManagerListener listener) {
        String url = getPaypalExecutePaymentURL(orderId);
        final JSONObject paramsJSON = new JSONObject();

        try {
            paramsJSON.put("payer_id", payerID);
            paramsJSON.put("payment_id", paymentID);

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        GBThreadPoolExecutor.instance().execute(new DownloadRunnable(1, url) {
            @Override
            public void run() {
                HttpResultAuth result = AuthJWTRequests.post(mUrl, paramsJSON, UTMParamsManager.getInstance().getUTMParams(), 30000, 2);

                CommerceAPIResponse<GBPaymentResponse> apiResponse = new CommerceAPIResponse<>();
                CommerceAPIResponse.handleAPIResponse(result, GBPaymentResponse.class, false, apiResponse);

                listener.onRequestResponse(apiResponse);
            }
        });
    }
}
