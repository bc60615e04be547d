/*
 * Represents one block of a product description, tagged by a type parsed from JSON, and builds the
 * matching text, photo, embed or quote subclass. generateDescriptionObject reads the type first.
 * The chosen subclass constructor then reads it again through this class's constructor before
 * adding its own content.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBProductDescription implements Serializable {

    public Type type;

    public GBProductDescription() {}

    public GBProductDescription(JSONObject objectJson) {

        this.type = Type.getType(objectJson.optString("type"));
    }


    public static GBProductDescription generateDescriptionObject(JSONObject object){

        // An unrecognised or missing type resolves to TEXT, so such a block is built as text.
        Type type = Type.getType(object.optString("type"));

        switch (type) {

            case TEXT:

                final GBProductDescriptionText textModel = new GBProductDescriptionText(object);
                return textModel;

            case PHOTO:

                final GBProductDescriptionImage imageModel = new GBProductDescriptionImage(object);
                return imageModel;

            case EMBED:

                final GBProductDescriptionEmbed embedModel = new GBProductDescriptionEmbed(object);
                return embedModel;

            case QUOTE:

                final GBProductDescriptionQuote quoteModel = new GBProductDescriptionQuote(object);
                return quoteModel;

            default:

                final GBProductDescriptionText defaultModel = new GBProductDescriptionText(object);
                return defaultModel;
        }
    }


    public enum Type {

        TEXT, QUOTE, PHOTO, EMBED;

        public static Type getType(String type) {

            Type value;

            // Matching is case-insensitive, so photo and PHOTO both give PHOTO. A missing type
            // arrives as an empty string and, like any other unknown value, becomes TEXT.
            if (type.equalsIgnoreCase(TEXT.name())){

                value = TEXT;
            } else if (type.equalsIgnoreCase(QUOTE.name())) {

                value = QUOTE;
            } else if (type.equalsIgnoreCase(PHOTO.name())) {

                value = PHOTO;
            } else if (type.equalsIgnoreCase(EMBED.name())) {

                value = EMBED;
            } else {

                value = TEXT;
            }

            return value;
        }
    }
}
