/*
 * Builds a multi-line address text: the name, then an optional company, then the localized
 * address, then an optional VAT line.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

public class AddressFormatter {

    public static String getFormattedAddress(GBCustomerAddress address){

        if( address == null )
            return "";

        String addressStr = String.format("%s %s %s", address.getFirstName(), address.getMiddleName(), address.getLastName());
        // Collapses runs of whitespace left by empty name parts, e.g. "Ann  Lee" with an empty
        // middle name becomes "Ann Lee".
        addressStr = addressStr.replaceAll("\\s+", " ");

        if( Utils.isStringNonNull(address.getCompany()) ) {
            addressStr += "\n" + address.getCompany();
        }

        addressStr += "\n" + address.getLocalizedAddress();

        if(Utils.isStringNonNull(address.getVatNumber()))
            addressStr += "\n\n(" + Languages.getShopVatNumber() + ": " + address.getVatNumber() + ")";

        return addressStr;
    }
}
