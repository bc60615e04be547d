/*
 * Store settings model read from JSON, covering identity, contact details, address, currency,
 * language, tax mode, pickup options, policy texts and social links. Tax mode strings are mapped
 * onto the TaxMode enum. When no price_format object is sent, a default format is filled in, so
 * price_format is never null after this constructor. The no-argument constructor sets nothing, so
 * every field keeps its Java default there.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCommerceBaseInfos extends AbsCommerceBaseModel {

    public int webzine_id;
    public GBAddress commerce_address;
    public boolean enabled;
    public String currency;
    public String currency_display_symbol;
    public String lang;
    public TaxMode tax_mode;
    public String weight_unit;
    public String vat_number;
    public String legal_name;
    public String phone;
    public String contact_mail;
    public String account_mail;
    public String logo;
    public String refund_policy;
    public String refund_policy_title;
    public String privacy_policy;
    public String privacy_policy_title;
    public String terms_of_services;
    public String terms_of_services_title;
    public GBPriceFormat price_format;
    public boolean guest_order_enabled;
    public String local_pickup_range;
    public boolean local_pickup_enabled;
    public String product_types_management;
    public String default_product_type;
    public boolean tax_on_shipping_rates;
    public boolean tax_advanced_settings;
    public String dominant_color;
    public String twitter_url;
    public String facebook_url;
    public String instagram_url;
    public boolean discountsCodeAvailable;


    public GBCommerceBaseInfos() {}

    public GBCommerceBaseInfos(JSONObject jsonObject) {

        super(jsonObject);

        // optInt, optBoolean and optString give 0, false and an empty string for missing keys.
        webzine_id = jsonObject.optInt("webzine_id");
        enabled = jsonObject.optBoolean("enabled");
        currency = jsonObject.optString("currency");
        lang = jsonObject.optString("lang");
        tax_mode = retrieveTaxMode(jsonObject.optString("tax_mode"));
        // An address is always created; when the key is missing or not an object, GBAddress
        // receives null and its fields stay null.
        commerce_address = new GBAddress(jsonObject.optJSONObject("commerce_address"));
        weight_unit = jsonObject.optString("weight_unit");
        vat_number = jsonObject.optString("vat_number");
        legal_name = jsonObject.optString("legal_name");
        phone = jsonObject.optString("phone");
        contact_mail = jsonObject.optString("contact_mail");
        account_mail = jsonObject.optString("account_mail");
        logo = jsonObject.optString("logo");
        refund_policy = jsonObject.optString("refund_policy");
        refund_policy_title = jsonObject.optString("refund_policy_title");
        privacy_policy = jsonObject.optString("privacy_policy");
        privacy_policy_title = jsonObject.optString("privacy_policy_title");
        terms_of_services = jsonObject.optString("terms_of_services");
        terms_of_services_title = jsonObject.optString("terms_of_services_title");

        // Tested with optJSONObject, so a key holding a non-object value also falls back to the
        // defaults below.
        if (jsonObject.optJSONObject("price_format") != null){
            price_format = new GBPriceFormat(jsonObject.optJSONObject("price_format"));
        }else{
            //defaults values
            price_format = new GBPriceFormat();
            price_format.currency_display = "SYMBOL";
            price_format.currency_position = "RIGHT";
            price_format.thousand_sep = " ";
            price_format.decimal_sep = ".";
            price_format.decimal_precision = 2;
        }

        guest_order_enabled = jsonObject.optBoolean("guest_order_enabled");

        local_pickup_range = jsonObject.optString("local_pickup_range");
        local_pickup_enabled = jsonObject.optBoolean("local_pickup_enabled");
        product_types_management = jsonObject.optString("product_types_management");
        default_product_type = jsonObject.optString("default_product_type");
        tax_on_shipping_rates = jsonObject.optBoolean("tax_on_shipping_rates");
        tax_advanced_settings = jsonObject.optBoolean("tax_advanced_settings");
        dominant_color = jsonObject.optString("dominant_color");
        twitter_url = jsonObject.optString("twitter_url");
        facebook_url = jsonObject.optString("facebook_url");
        instagram_url = jsonObject.optString("instagram_url");
        discountsCodeAvailable = jsonObject.optBoolean("discountsCodeAvailable");
        currency_display_symbol = jsonObject.optString("currency_display_symbol");
    }

    /**
     * UNKNOWN stands for every tax mode string other than the two exact values matched in
     * retrieveTaxMode.
     */
    public enum TaxMode {
        TAX_INCL,
        TAX_EXCL,
        UNKNOWN
    }

    /**
     * Strings passing Utils.isStringValid are matched exactly and case-sensitively: "INCL_TAXES"
     * gives TAX_INCL, "EXCL_TAXES" gives TAX_EXCL, and "incl_taxes" gives UNKNOWN.
     */
    private TaxMode retrieveTaxMode(String taxModeString) {
        if(Utils.isStringValid(taxModeString)){
            switch (taxModeString){
                case "INCL_TAXES":
                    return TaxMode.TAX_INCL;
                case "EXCL_TAXES":
                    return TaxMode.TAX_EXCL;
                default:
                    return TaxMode.UNKNOWN;
            }
        } else {
            return TaxMode.UNKNOWN;
        }
    }
}
