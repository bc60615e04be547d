/*
 * Turns a stored card into display text with the number masked to its last four digits; a null
 * card gives an empty string.
 */
package com.obvizo.v2.core.users.data;

public class CreditCardFormatter {

    public static String getFormattedCardInfo(GBCustomerCard card){

        if( card == null ) {
            return "";
        }

        // Three lines: the brand, "****-" plus the last four digits (e.g. "****-4242"), then the
        // month and year exactly as the getters return them.
        String addressStr =
                card.getBrand() +
                        "\n" +
                        "****-" + card.getLast4() +
                        "\n" +
                        card.getExpMonth() + "/" + card.getExpYear()
        ;

        return addressStr;
    }

    public static String getOneLineCardInfo(GBCustomerCard card){

        if( card == null ) {
            return "";
        }

        String addressStr =
                "****-" + card.getLast4()
        ;

        return addressStr;
    }

}
