/*
 * Models a product's variant combinations, each pairing option-id-to-value choices with a price
 * and a stock, and finds the combinations that match a set of chosen options. The array
 * constructor turns each JSON object into a GBProductCombination. The three lookup methods then
 * scan that list in order, testing each entry through hasOptionSelection or a direct map read.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProductCombinations implements Serializable { // DETAIL OF THE PRODUCT COMBINATION AND OPTION

    private List<GBProductCombination> listCombinations;


    public GBProductCombinations() {
    }

    public GBProductCombinations(JSONArray jsonArray) {

        listCombinations = new ArrayList<>();

        // A null array gives an empty list rather than a null one.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject temp = jsonArray.optJSONObject(i);
                listCombinations.add(new GBProductCombination(temp));
            }
        }
    }


    /*
    * get all list of combinations for variation object option, and it contain option value (label)
    * @return List<GBProductCombination>
    * */
    public List<GBProductCombination> getCombinationsForAnOptionValue(GBVariantSelectedOption pOptionVariantSelected) {

        List<GBProductCombination> list = new ArrayList<>();
        if (!Utils.isStringValid(pOptionVariantSelected.label))
            return list;

        for (GBProductCombination combination : listCombinations) {

            // A combination without this option id yields null here, and the validity check below
            // treats that as no match.
            final String optionValue = combination.optionidToValueMap.get(pOptionVariantSelected.option.id);

            // The comparison is case-sensitive: label Red on option 12 keeps a combination holding
            // 12:Red but not one holding 12:red or 12:Blue.
            if (Utils.isStringValid(optionValue) && pOptionVariantSelected.label.contentEquals(optionValue)) {

                list.add(combination);
            }
        }

        return list;
    }

    /*
    * get all list of combinations by list of Options Selected (objectmodel of GBVariantSelectedOption, it is contain option id and its value)
    * @return List<GBProductCombination>
    * */
    public List<GBProductCombination> getCombinationsForOptionsSelection(List<GBVariantSelectedOption> pListOptionsSelected) {

        List<GBProductCombination> list = new ArrayList<>();

        // A null or empty selection returns no combinations rather than all of them.
        if (pListOptionsSelected == null || pListOptionsSelected.isEmpty())
            return list;

        for (GBProductCombination combination : listCombinations) {

            boolean bContain = true;
            // Every selected option must match, and the first mismatch stops the inner loop. With
            // selections 12:Red and 15:L, {12:Red, 15:L, 20:Cotton} is kept and {12:Red, 15:M} is
            // dropped.
            for (GBVariantSelectedOption option : pListOptionsSelected) {

                if (!combination.hasOptionSelection(option.option.id, option.label)) {
                    bContain = false;
                    break;
                }
            }

            if (bContain) {

                list.add(combination);
            }
        }

        return list;
    }

    public List<GBProductCombination> getListCombinations() {

        // Returns the internal list itself, so changes made by the caller affect later lookups.
        return listCombinations;
    }

    /**
     * Returns the first combination, in list order, whose options contain every key-value pair of
     * the map, or null when none does. An empty map matches the first combination.
     */
    public GBProductCombination getFirstCombinationMatchOptionSelection(Map<String, String> mapCurrentSelection) {

        for (GBProductCombination combination : listCombinations) {

            boolean bMatch = true;
            for (String key : mapCurrentSelection.keySet()) {

                if (!combination.hasOptionSelection(key, mapCurrentSelection.get(key))) {
                    bMatch = false;
                    break;
                }
            }

            if (bMatch) {

                return combination;
            }
        }

        return null;
    }

    /*
    * Class use for detail related to the variation options
    * */
    public static class GBProductCombination implements Serializable {

        private Map<String, String> optionidToValueMap; // id option and the value of each option
        private double price;
        private int stock;

        public GBProductCombination() {

        }

        /**
         * Every JSON key other than price and stock, compared case-insensitively, is taken as an
         * option id, and its value is stored as a string. For example,
         * {"price":10,"stock":3,"12":"Red"} gives price 10.0, stock 3 and the map {12: Red}.
         */
        public GBProductCombination(JSONObject jsonObject) {

            this.price = jsonObject.optDouble("price");
            this.stock = jsonObject.optInt("stock");

            // map option id of combination to its value
            optionidToValueMap = new HashMap<>();
            final JSONArray names = jsonObject.names();
            for (int i = 0; i < names.length(); i++) {

                String key = names.optString(i);
                if (!key.equalsIgnoreCase("price") && !key.equalsIgnoreCase("stock")) {

                    optionidToValueMap.put(key, jsonObject.optString(key));
                }
            }
        }

        /**
         * Returns true only when the option id is present and its value equals the given one
         * case-sensitively. A missing id or a null value gives false.
         */
        public boolean hasOptionSelection(String pOptionId, String pOptionValue) {

            if (optionidToValueMap != null && optionidToValueMap.get(pOptionId) != null) {

                return optionidToValueMap.get(pOptionId).equals(pOptionValue);
            }

            return false;
        }

        public Map<String, String> getOptionidToValueMap() {
            return optionidToValueMap;
        }


    }
}
