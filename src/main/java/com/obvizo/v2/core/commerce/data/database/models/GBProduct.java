/*
 * Holds one catalogue product parsed from a JSON object and derives display data from it. The JSON
 * constructor fills the fields in a fixed order, building combinations before options, since each
 * option is filtered against them. getShareUrl, getDescriptionHtml, getDescriptionListImages and
 * getMainThumbnail later read those fields to build a share link, an HTML description, the list of
 * description image URLs and the main thumbnail URL. The no-argument constructor leaves every list
 * null, so the readers that loop without a null check need the JSON-built form.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProduct extends AbsCommerceBaseModel {

    public String meta_title;
    public String title;
    public String summary;
    public String slug;
    public boolean highlight;

    public String pdf_name;
    public String pdf;

    public GBProductCombinations combinations;
    /**
     * Stays null when the JSON has no "collections" array; otherwise it has one entry per array
     * element, and an element that is not a number becomes 0 through optInt.
     */
    private int[] collections;
    public List<GBProductOption> options; // merupakan list objek untuk options yang dimiliki oleh produk dengan menyimpan object option
    /**
     * Keyed by each option's id. A duplicate id replaces the earlier entry here, while the options
     * list keeps both.
     */
    public Map<String, GBProductOption> mapOptions; // merupakan kumpulan option yang dimiliki oleh produk menggunakan mapping
    /**
     * The id of the main slide, compared as text against each slide's id in getMainThumbnail. It
     * is 0 when the key is absent.
     */
    public int media;
    public List<GBVariantSimilar> similar_products;
    public boolean show_similar_products;
    public List<GBMedia> slides;
    public List<GBProductDescription> descriptions;

    public GBProduct() {

    }

    public GBProduct(JSONObject objectJson) {

        super(objectJson);

        // A null object leaves the options, slides, similar products and descriptions lists null.
        // This is why the description readers check for null first.
        if (objectJson == null)
            return;

        title = Utils.retrieveStringValueFromJsonObject(objectJson, "title", "");
        summary = Utils.retrieveStringValueFromJsonObject(objectJson, "summary", "");
        slug = Utils.retrieveStringValueFromJsonObject(objectJson, "slug", "");
        highlight = objectJson.optBoolean("highlight", false);

        pdf_name = Utils.retrieveStringValueFromJsonObject(objectJson, "pdf_name", "");
        pdf = Utils.retrieveStringValueFromJsonObject(objectJson, "pdf", "");

        // Built even when "combinations" is missing, and it must exist before the options loop
        // below uses it.
        this.combinations = new GBProductCombinations(objectJson.optJSONArray("combinations"));

        JSONArray collectionsJSONArray = objectJson.optJSONArray("collections");
        if (collectionsJSONArray != null) {

            collections = new int[collectionsJSONArray.length()];
            for (int i = 0; i < collectionsJSONArray.length(); i++) {
                collections[i] = collectionsJSONArray.optInt(i);
            }
        }

        this.options = new ArrayList<GBProductOption>();
        this.mapOptions = new HashMap<>();
        JSONArray optionsJSONArray = objectJson.optJSONArray("options");
        // The null check in the loop condition turns a missing "options" array into an empty list
        // instead of skipping the initialisation.
        for (int i = 0; optionsJSONArray != null && i < optionsJSONArray.length(); i++) {

            GBProductOption temp = new GBProductOption(optionsJSONArray.optJSONObject(i));
            temp.filterOptionValuesCombinations(combinations);
            this.options.add(temp);
            mapOptions.put(temp.id, temp);
        }

        JSONArray similarJSONArray = objectJson.optJSONArray("similar_products");
        show_similar_products = objectJson.optBoolean("show_similar_products", false);
        this.similar_products = new ArrayList<>();
        for (int i = 0; similarJSONArray != null && i < similarJSONArray.length(); i++) {

            this.similar_products.add(new GBVariantSimilar(similarJSONArray.optJSONObject(i)));
        }

        JSONArray slidesJSONArray = objectJson.optJSONArray("slides");
        this.slides = new ArrayList<>();
        for (int i = 0; slidesJSONArray != null && i < slidesJSONArray.length(); i++) {

            this.slides.add(new GBMedia(slidesJSONArray.optJSONObject(i)));
        }
        // Sorting relies on the natural ordering of GBMedia, so slides keep that order rather than
        // the JSON order.
        Collections.sort(this.slides);

        this.descriptions = new ArrayList<>();
        // The JSON key is the singular "description", although the field is plural. Each element
        // is turned into a typed piece by the factory, which the readers below cast by type.
        JSONArray descriptionsJSONArray = objectJson.optJSONArray("description");
        if (descriptionsJSONArray != null) {
            for (int i = 0; i < descriptionsJSONArray.length(); i++) {

                final GBProductDescription object = GBProductDescription.generateDescriptionObject(descriptionsJSONArray.optJSONObject(i));

                this.descriptions.add(object);
            }
        }

        media = objectJson.optInt("media");
    }

    public String getShareUrl(String mSectionId) {

        final StringBuilder builder = new StringBuilder();

        String url = Settings.getMobileUrl();

        if (!Utils.isStringValid(url))
            url = GBLinksManager.getAppBaseURL();

        // Example: with section rewrite "shop", id 42 and slug "red-shoe", the result is base +
        // "/shop/i/42/red-shoe". The mobile URL is used unless Utils rejects it, in which case the
        // app base URL is used.
        builder.append(url)
                .append("/")
                .append(Settings.getGbsettingsSectionRewritedurl(mSectionId))
                .append("/i/")
                .append(id)
                .append("/")
                .append(slug);

        return builder.toString();
    }

    /**
     * used to get html product's description. Regarding cases descriptions pieces, we need to build html description
     */
    public String getDescriptionHtml() {

        final StringBuilder builder = new StringBuilder();

        if (this.descriptions == null)
            return builder.toString();

        // Pieces are concatenated in list order. Any type outside the four cases adds nothing.
        for (GBProductDescription item : this.descriptions) {
            switch (item.type) {
                case TEXT:

                    final GBProductDescriptionText textModel = (GBProductDescriptionText) item;
                    builder.append(textModel.content);
                    break;
                case QUOTE:

                    final GBProductDescriptionQuote quoteModel = (GBProductDescriptionQuote) item;
                    builder.append(quoteModel.content);
                    break;
                case EMBED:

                    final GBProductDescriptionEmbed embedModel = (GBProductDescriptionEmbed) item;
                    // An embed keeps its markup one level deeper, in content.content.
                    builder.append(embedModel.content.content);
                    break;
                case PHOTO:

                    final GBProductDescriptionImage imageModel = (GBProductDescriptionImage) item;
                    String imageUrl = imageModel.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                    // The same URL is placed in src and in the onClick call to image.onImageClick,
                    // so a tap passes the exact displayed URL.
                    builder.append("<img src=\"" + imageUrl + "\" onClick=\"image.onImageClick('" + imageUrl + "');\"  />");
                    break;
            }
        }

        return builder.toString();
    }

    public ArrayList<String> getDescriptionListImages() {

        ArrayList<String> listimages = new ArrayList<>();

        if (this.descriptions == null)
            return listimages;

        for (GBProductDescription item : this.descriptions) {

            // The PHOTO URLs are made with the same WIDE format and FULLSCREEN_WIDTH size as
            // getDescriptionHtml, so the two lists line up in order.
            if (item.type == GBProductDescription.Type.PHOTO) {

                final GBProductDescriptionImage imageModel = (GBProductDescriptionImage) item;
                String imageUrl = imageModel.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                listimages.add(imageUrl);
            }
        }

        return listimages;
    }


//******************************************************************
// methods
//******************************************************************

    public int[] getCollections() {
        return collections;
    }

    /**
     * Returns -1 for a null array or an index outside the array. For example, index 2 on a
     * two-entry array gives -1.
     */
    public int getCollectionIdFromIndex(int index) {
        int id = -1;
        if (collections == null || index < 0 || index >= collections.length)
            return id;

        return collections[index];
    }

    public String getMainThumbnail(SettingsConstants.ThumbFormat pFormat,
                                   CommonConstants.ImageSize pSize) {

        // The numeric media id is turned into a string because slide ids are strings.
        String mediaID = this.media + "";
        String mainSlideUrl = null;

        // Every slide is scanned, so if ids repeat the last match wins. If nothing matches, null
        // is returned, and slides must not be null.
        for (GBMedia media : this.slides) {

            if (media.id.contentEquals(mediaID)) {

                mainSlideUrl = media.getMediaUrl(pFormat, pSize);
            }
        }

        return mainSlideUrl;
    }
}
