/*
 * Turns a country code and a postal code into a region code string such as "FR-IDF" or "US-CA", or
 * null when no rule applies. getState first checks the postal code, then picks a lookup by exact
 * country code. For "FR", the first two characters are matched against fixed department-prefix
 * tables, one per region. For "US", the whole code is parsed as an integer and tested against
 * numeric ranges. All members are static and the tables are never written after initialization, so
 * calls share no changing state and may come in any order.
 */
package com.obvizo.v2.core.common.utils;

/**
 * A class that provides a state according to a postal code
 * if the country is one
 * where we have implemented a state guesser
 */
public class AddressStateGuesser {

    /**
     * Log tag passed to GBLog.e when parsing a US postal code throws.
     */
    private final static String TAG = "AddressStateGuesser";

    /**
     * Each table lists the two-character department prefixes for one region, and getFranceState
     * returns the region code of the first table holding the prefix. No prefix appears in two
     * tables, so the order of the loops does not change the result. A prefix found in none, such
     * as "97", gives null.
     */
    private final static String[] AUVERGNE_RHONE_ALPES = new String[]{"01", "03", "07", "15", "26", "38", "42", "43", "63", "69", "73", "74"};
    private final static String[] BOURGOGNE_FRANCHE_COMTE = new String[]{"21", "25", "39", "58", "70", "71", "89", "90"};
    private final static String[] BRETAGNE = new String[]{"22", "29", "35", "56"};
    private final static String[] CENTRE_VAL_DE_LOIRE = new String[]{"18", "28", "36", "37", "41", "45"};
    private final static String[] GRAND_EST = new String[]{"08", "10", "51", "52", "54", "55", "57", "67", "68", "88"};
    private final static String[] HAUT_DE_FRANCE = new String[]{"02", "59", "60", "62", "80"};
    private final static String[] ILE_DE_FRANCE = new String[]{"75", "77", "78", "91", "92", "93", "94", "95"};
    private final static String[] NORMANDIE = new String[]{"14", "27", "50", "61", "76"};
    private final static String[] NOUVELLE_AQUITAINE = new String[]{"16", "17", "19", "23", "24", "33", "40", "47", "64", "79", "86", "87"};
    private final static String[] OCCITANIE = new String[]{"09", "11", "12", "30", "31", "32", "34", "46", "48", "65", "66", "81", "82"};
    private final static String[] PAYS_DE_LA_LOIRE = new String[]{"44", "49", "53", "72", "85"};
    private final static String[] PROVENCE_ALPES_COTE_DAZUR = new String[]{"04", "05", "06", "13", "83", "84"};

    /**
     * Returns null when Utils.isStringValid rejects the postal code, before the country is looked
     * at. The country match is exact and case-sensitive, so "fr" or "Fr" falls to the default
     * branch and gives null. countryCode must not be null, since a switch on a null String throws
     * NullPointerException, which is not caught here.
     */
    public static String getState(String countryCode, String postalCode) {
        if(!Utils.isStringValid(postalCode)) {
            return null;
        }

        switch (countryCode) {
            case "FR":
                return getFranceState(postalCode);
            case "US":
                return getUSState(postalCode);
            default:
                return null;
        }
    }

    private static String getFranceState(String postalCode) {
        // Codes shorter than two characters have no department prefix, and substring(0, 2) would
        // throw on them.
        if(postalCode.length() < 2) {
            return null;
        }
        // Only the prefix is used: "69001" gives "69", which is found in AUVERGNE_RHONE_ALPES, so
        // the result is "FR-ARA". Nothing checks that the remaining characters are digits.
        String departmentCode = postalCode.substring(0, 2);

        // Checked before the tables because "20" is in none of them.
        if (departmentCode.contentEquals("20")) {
            return "FR-COR";
        }

        for(String code: AUVERGNE_RHONE_ALPES) {
            if (code.contentEquals(departmentCode)) {
                return "FR-ARA";
            }
        }

        for(String code: BOURGOGNE_FRANCHE_COMTE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-BFC";
            }
        }

        for(String code: BRETAGNE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-BRE";
            }
        }

        for(String code: CENTRE_VAL_DE_LOIRE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-CVL";
            }
        }

        for(String code: GRAND_EST) {
            if (code.contentEquals(departmentCode)) {
                return "FR-GES";
            }
        }

        for(String code: HAUT_DE_FRANCE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-HDF";
            }
        }

        for(String code: ILE_DE_FRANCE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-IDF";
            }
        }

        for(String code: NORMANDIE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-NOR";
            }
        }

        for(String code: NOUVELLE_AQUITAINE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-NAQ";
            }
        }

        for(String code: OCCITANIE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-OCC";
            }
        }

        for(String code: PAYS_DE_LA_LOIRE) {
            if (code.contentEquals(departmentCode)) {
                return "FR-PDL";
            }
        }

        for(String code: PROVENCE_ALPES_COTE_DAZUR) {
            if (code.contentEquals(departmentCode)) {
                return "FR-PAC";
            }
        }

        // Reached for any prefix that is not "20" and is in no table, including "00" or a prefix
        // with letters.
        return null;
    }

    private static String getUSState(String postalCode) {
        // Warning this only works for int zip codes
        try {
            // Parsing drops leading zeros, which is why some ranges start below 10000. For
            // example, "01234" becomes 1234 and lands in 1000-2799, giving "US-MA", and "00700"
            // becomes 700, giving "US-PR". A hyphenated ZIP+4 form, spaces or letters make
            // parseInt throw NumberFormatException. A signed value such as "-1" parses but matches
            // no range.
            int zip = Integer.parseInt(postalCode);

            // The ranges are tested in order and the first match returns. A number in none of
            // them, such as 88700 or 99, falls through to the final null.
            if (zip >= 35000 && zip <= 36999) {
                return "US-AL";
            } else if (zip >= 99500 && zip <= 99999) {
                return "US-AK";
            } else if (zip >= 71600 && zip <= 72999) {
                return "US-AR";
            } else if (zip >= 85000 && zip <= 86999) {
                return "US-AZ";
            } else if (zip >= 90000 && zip <= 96699) {
                return "US-CA";
            } else if (zip >= 80000 && zip <= 81999) {
                return "US-CO";
            } else if (zip >= 6000 && zip <= 6999) {
                return "US-CT";
            } else if (zip >= 20000 && zip <= 20599) {
                return "US-DC";
            } else if (zip >= 19700 && zip <= 19999) {
                return "US-DE";
            } else if (zip >= 32000 && zip <= 34999) {
                return "US-FL";
            } else if (zip >= 30000 && zip <= 31999) {
                return "US-GA";
            } else if (zip >= 96700 && zip <= 96999) {
                return "US-HI";
            } else if (zip >= 50000 && zip <= 52999) {
                return "US-IA";
            } else if (zip >= 83200 && zip <= 83999) {
                return "US-ID";
            } else if (zip >= 60000 && zip <= 62999) {
                return "US-IL";
            } else if (zip >= 46000 && zip <= 47999) {
                return "US-IN";
            } else if (zip >= 66000 && zip <= 67999) {
                return "US-KS";
            } else if (zip >= 40000 && zip <= 42999) {
                return "US-KY";
            } else if (zip >= 70000 && zip <= 71599) {
                return "US-LA";
            } else if (zip >= 1000 && zip <= 2799) {
                return "US-MA";
            } else if (zip >= 20600 && zip <= 21999) {
                return "US-MD";
            } else if (zip >= 3900 && zip <= 4999) {
                return "US-ME";
            } else if (zip >= 48000 && zip <= 49999) {
                return "US-MI";
            } else if (zip >= 55000 && zip <= 56999) {
                return "US-MN";
            } else if (zip >= 63000 && zip <= 65999) {
                return "US-MO";
            } else if (zip >= 38600 && zip <= 39999) {
                return "US-MS";
            } else if (zip >= 59000 && zip <= 59999) {
                return "US-MT";
            } else if (zip >= 27000 && zip <= 28999) {
                return "US-NC";
            } else if (zip >= 58000 && zip <= 58999) {
                return "US-ND";
            } else if (zip >= 68000 && zip <= 69999) {
                return "US-NE";
            } else if (zip >= 3000 && zip <= 3899) {
                return "US-NH";
            } else if (zip >= 7000 && zip <= 8999) {
                return "US-NJ";
            } else if (zip >= 87000 && zip <= 88499) {
                return "US-NM";
            } else if (zip >= 88900 && zip <= 89999) {
                return "US-NV";
            } else if (zip >= 10000 && zip <= 14999) {
                return "US-NY";
            } else if (zip >= 43000 && zip <= 45999) {
                return "US-OH";
            } else if (zip >= 73000 && zip <= 74999) {
                return "US-OK";
            } else if (zip >= 97000 && zip <= 97999) {
                return "US-OR";
            } else if (zip >= 15000 && zip <= 19699) {
                return "US-PA";
            } else if (zip >= 300 && zip <= 999) {
                return "US-PR";
            } else if (zip >= 2800 && zip <= 2999) {
                return "US-RI";
            } else if (zip >= 29000 && zip <= 29999) {
                return "US-SC";
            } else if (zip >= 57000 && zip <= 57999) {
                return "US-SD";
            } else if (zip >= 37000 && zip <= 38599) {
                return "US-TN";
            } else if ((zip >= 75000 && zip <= 79999) || (zip >= 88500 && zip <= 88599)) {
                return "US-TX";
            } else if (zip >= 84000 && zip <= 84999) {
                return "US-UT";
            } else if (zip >= 22000 && zip <= 24699) {
                return "US-VA";
            } else if (zip >= 5000 && zip <= 5999) {
                return "US-VT";
            } else if (zip >= 98000 && zip <= 99499) {
                return "US-WA";
            } else if (zip >= 53000 && zip <= 54999) {
                return "US-WI";
            } else if (zip >= 24700 && zip <= 26999) {
                return "US-WV";
            } else if (zip >= 82000 && zip <= 83199) {
                return "US-WY";
            }
        } catch (Exception e) {
            // Any exception from parsing is logged through GBLog.e with TAG and then swallowed, so
            // the caller sees null, the same as for an unmatched number.
            GBLog.e(TAG, e.getMessage());
        }

        return null;
    }
}
