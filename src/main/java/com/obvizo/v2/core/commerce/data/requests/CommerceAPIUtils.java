/*
 * Builds commerce API endpoint URLs for the current webzine id and, for order endpoints, the
 * current user's id, and tells whether a URL is a payment redirection callback.
 * isRedirectionUrlCallback tests the URL as a prefix against every variant that
 * GBLinksManager.getAllVersionsOfBaseUrl returns for five base URLs, and stops at the first match.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommerceAPIUtils
{

    static String getPaymentApiAvailableServicesUrl()
    {
        return String.format("https://store.backend.example/commerceapi/v1/front/payment/%s/availableServices/", Settings.getWebzineid());
    }

    public static String getListOfOrdersUrl(int page, int perPage)
    {
        // page and perPage are formatted with %s, so page 2 with 20 per page ends in
        // ?page=2&per_page=20; the user id is read from GBAppUser on each call.
        return String.format("https://store.backend.example/commerceapi/v1/front/checkout/%s/orders/%s/?page=%s&per_page=%s", Settings.getWebzineid(), GBAppUser.instance().getUserId(), page, perPage );
    }

    public static String getOrderDetailsUrl(String orderId)
    {
        return String.format("https://store.backend.example/commerceapi/v1/front/checkout/%s/orders/%s/order/%s/", Settings.getWebzineid(), GBAppUser.instance().getUserId(), orderId );
    }

    static String getAggregatorUrl()
    {
        return String.format("https://store.backend.example/commerceapi/v1/front/%s/aggregate/", Settings.getWebzineid());
    }

    public static String getCommercePaymentBaseUrl()
    {
        return (CommonConstants.APP_DOMAIN.startsWith("http") ? "" : "https://") + CommonConstants.APP_DOMAIN + "/payment";
    }

    public static String getCommerceSecondaryPaymentBaseUrl()
    {
        return (CommonConstants.SECONDARY_APP_DOMAIN.startsWith("http") ? "" : "https://") + CommonConstants.SECONDARY_APP_DOMAIN + "/payment";
    }

    public static boolean isRedirectionUrlCallback(String url)
    {
        // A URL that Utils.isStringValid rejects returns false without any list being built.
        if (Utils.isStringValid(url))
        {
            // The two payment base URLs already end in /payment, so their variants are matched
            // directly. The CDN, mobile and webzine bases below get /payment appended before
            // matching.
            List<String> urlPaymentCommerceList = GBLinksManager.getAllVersionsOfBaseUrl(CommerceAPIUtils.getCommercePaymentBaseUrl());
            for (String baseurl : urlPaymentCommerceList)
            {
                if (url.startsWith(baseurl))
                    return true;
            }

            List<String> urlPaymentList = GBLinksManager.getAllVersionsOfBaseUrl(CommerceAPIUtils.getCommerceSecondaryPaymentBaseUrl());
            for (String baseurl : urlPaymentList)
            {
                if (url.startsWith(baseurl))
                    return true;
            }

            List<String> urlcdnlist = GBLinksManager.getAllVersionsOfBaseUrl(Settings.getWhiteLabelCDN());
            for (String baseurl : urlcdnlist)
            {
                if (url.startsWith(baseurl + "/payment"))
                    return true;
            }

            List<String> urlMobilelist = GBLinksManager.getAllVersionsOfBaseUrl(Settings.getMobileUrl());
            for (String baseurl : urlMobilelist)
            {
                if (url.startsWith(baseurl + "/payment"))
                    return true;
            }

            List<String> urlWebzinelist = GBLinksManager.getAllVersionsOfBaseUrl(Settings.getBaseUrl());
            for (String baseurl : urlWebzinelist)
            {
                if (url.startsWith(baseurl + "/payment"))
                    return true;
            }
        }

        return false;
    }
}
