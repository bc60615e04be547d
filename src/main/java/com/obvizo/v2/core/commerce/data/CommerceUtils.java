/*
 * Turns commerce data into display strings: localized labels for order statuses and the tax mode,
 * and prices formatted from the store's commerce base infos. The helpers without an infos argument
 * read the current value held by the CommerceRepository singleton, so their output changes once
 * those infos have been posted. Until then a price falls back to plain String.valueOf output and
 * the tax label to the tax-excluded text. Price formatting builds a DecimalFormat from the infos'
 * price_format, then places the currency symbol on the side that format names.
 */
package com.obvizo.v2.core.commerce.data;

import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CommerceUtils {

    /**
     * Generates a String representing order status
     * @param orderStatusType
     * @return
     */
    public static String getStatus(GBOrder.GBOrderStatusType orderStatusType) {
        // Each listed status maps to its own localized label; any other status yields an empty
        // string.
        switch (orderStatusType) {
            case PENDING:
                return Languages.getCommerceOrderStatusPending();
            case CANCELLED:
                return Languages.getCommerceOrderStatusCancelled();
            case DELIVERED:
                return Languages.getCommerceOrderStatusDelivered();
            case EXPIRED:
                return Languages.getCommerceOrderStatusExpired();
            case FULFILLED:
                return Languages.getCommerceOrderStatusFulfilled();
            case ONGOING:
                return Languages.getCommerceOrderStatusOngoing();
            case PAID:
                return Languages.getCommerceOrderStatusPaid();
            case RECOVERED:
                return Languages.getCommerceOrderStatusRecovered();
            case REFUND:
                return Languages.getCommerceOrderStatusRefund();
            default:
                return "";
        }
    }

    /**
     * Generates the String displaying the product price with the currency symbol
     * @param priceValue
     * @return
     */
    public static String getFormattedPrice(double priceValue) {
        // Reads the latest posted value without observing it; it stays null until a successful
        // commerce infos response has been posted, which sends the overload below down its
        // unformatted path.
        GBCommerceBaseInfos value = CommerceRepository.getInstance().getCommerceInfos().getValue();
        return getFormattedPrice(value, priceValue);
    }

    /**
     * Generates the String displaying the product price with the currency symbol
     * @param commerceInfos
     * @param priceValue
     * @return
     */
    public static String getFormattedPrice(GBCommerceBaseInfos commerceInfos, double priceValue) {
        String priceString = String.valueOf(priceValue);
        // Without infos there is no format or currency, so 12.5 comes back as "12.5".
        if (commerceInfos == null)
            return priceString;

        DecimalFormat formatting = getPriceDecimalFormat(commerceInfos);
        priceString = formatting.format(priceValue);

        String currencySymbol = commerceInfos.currency_display_symbol;
        // FALLBACK: if no display symbol takes the currency to display it
        if (!Utils.isStringValid(currencySymbol)) {
            // The currency code is shown when the display symbol is missing or invalid.
            currencySymbol = commerceInfos.currency;
        }

        // Only LEFT or RIGHT add the symbol, joined by a single space; a missing price_format or
        // any other position returns the number alone.
        switch (commerceInfos.price_format == null ? "" : commerceInfos.price_format.currency_position) {
            case "LEFT":
                priceString = currencySymbol + " " + priceString;
                break;

            case "RIGHT":
                priceString = priceString + " " + currencySymbol;
                break;

            default:
                break;
        }

        return priceString;
    }

    private static DecimalFormat getPriceDecimalFormat(GBCommerceBaseInfos commerceInfos) {

        // The locale's default number format is kept only when the infos carry no price_format.
        DecimalFormat formatting = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

        if (commerceInfos.price_format != null) {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // Only the first character of each separator string is used; missing or empty values
            // fall back to '.' for decimals and a space for thousands.
            char decimalSep = ((commerceInfos.price_format.decimal_sep == null) || commerceInfos.price_format.decimal_sep.isEmpty()) ? '.' : commerceInfos.price_format.decimal_sep.charAt(0);
            dfs.setDecimalSeparator(decimalSep);
            char groupingSep = ((commerceInfos.price_format.thousand_sep == null) || commerceInfos.price_format.thousand_sep.isEmpty()) ? ' ' :
                    commerceInfos.price_format.thousand_sep.charAt(0);
            dfs.setGroupingSeparator(groupingSep);

            StringBuilder pattern = new StringBuilder();
            // Precision 2 gives the pattern "#.##", which caps the fraction at two digits;
            // precision 0 or below leaves the pattern empty.
            if (commerceInfos.price_format.decimal_precision > 0) {
                pattern.append("#.");
                for (int i=0; i < commerceInfos.price_format.decimal_precision; i++) {
                    pattern.append("#");
                }
            }

            formatting = new DecimalFormat(pattern.toString(), dfs);
            // The pattern has no grouping mark, so grouping is switched on here to insert the
            // thousand separator every three integer digits.
            formatting.setGroupingSize(3);
            formatting.setGroupingUsed(true);
            // This pads the trailing zeros that "#" would drop: with precision 2, decimal ',' and
            // thousand '.', 1234.5 becomes "1.234,50".
            formatting.setMinimumFractionDigits(commerceInfos.price_format.decimal_precision);
        }

        return formatting;
    }


    /**
     * Generates the String stating the type of taxes for pricing
     * @return
     */
    public static String getTaxesModeString() {
        GBCommerceBaseInfos commerceInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();
        if (commerceInfos != null) {
            // UNKNOWN is treated like TAX_EXCL, matching the fallback below.
            switch (commerceInfos.tax_mode) {
                case TAX_INCL:
                    return Languages.getCommerceCheckoutTaxesIncl();
                case TAX_EXCL:
                    return Languages.getCommerceCheckoutTaxesExcl();
                case UNKNOWN:
                    return Languages.getCommerceCheckoutTaxesExcl();
            }
        }

        // FALLBACK default taxes is EXCL
        return Languages.getCommerceCheckoutTaxesExcl();
    }

    /**
     * Determines if commerce infos has Shipping Taxes
     * Always returns false
     * @return
     */
    public static boolean hasShippingTaxes() {
        return false;
    }
}
