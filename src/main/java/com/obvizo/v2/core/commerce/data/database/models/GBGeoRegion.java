/*
 * Geographic region model read from JSON, holding country, region, continent, zipcode and region
 * type fields plus a count of regions. A nested comparator orders regions by region name.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import java.util.Comparator;

import org.json.JSONObject;

public class GBGeoRegion extends AbsCommerceBaseModel {

    /**
     * This private id hides the inherited public id, and getId is overridden to return it, so the
     * base setId has no effect on getId.
     */
    private String id,countryCode,countryName,regionCode,regionName,continentCode,zipcode, regionType;
    private int nbRegions;

    /**
     * The base JSON constructor is not called, so itemJsonString stays null; each string defaults
     * to empty and nbRegions to 0 when its key is missing.
     */
    public GBGeoRegion (JSONObject jsonObject) {

        this.id = jsonObject.optString("id","");
        this.countryCode = jsonObject.optString("country_code","");
        this.countryName = jsonObject.optString("country_name","");
        this.regionCode = jsonObject.optString("region_code", "");
        this.regionName = jsonObject.optString("region_name","");
        this.continentCode = jsonObject.optString("continent","");
        this.zipcode = jsonObject.optString("zipcode", "");
        this.nbRegions = jsonObject.optInt("nb_regions", 0);
        this.regionType = jsonObject.optString("region_type", "");
    }

    @Override
    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getContinentCode() {
        return continentCode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public int getNbRegions() {
        return nbRegions;
    }

    public String getRegionType() {
        return regionType;
    }

    public static class RegionNameComparator implements Comparator<GBGeoRegion>{

        @Override
        public int compare(GBGeoRegion region1, GBGeoRegion region2) {
            // String.compareTo orders by UTF-16 code unit and is case-sensitive, so "Zurich" sorts
            // before "alsace".
            return region1.getRegionName().compareTo(region2.getRegionName());
        }
    }

}
