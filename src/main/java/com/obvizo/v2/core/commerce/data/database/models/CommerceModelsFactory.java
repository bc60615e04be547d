/*
 * Turns JSON objects and arrays into commerce model instances. It matches the requested class
 * against a fixed chain of known model classes and calls the matching JSONObject constructor.
 * jsonToListObject feeds each array element through jsonToObject and keeps only non-null results,
 * so an unregistered class yields an empty list plus one error log per element. A new model type
 * must be added to the chain in jsonToObject before either method can create it.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheCorrespondency;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceVariantsStoreCache;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommerceModelsFactory {

    private static final String TAG = CommerceModelsFactory.class.getSimpleName();

    /**
     * Classes are compared by full name, so only an exactly listed class matches and a subclass of
     * one falls to the else branch. For an unregistered class the object stays null, an error is
     * logged, and cast(null) returns null.
     */
    public static <T extends AbsCommerceBaseModel> T jsonToObject (JSONObject jsonObject, Class<T> classType) {

        AbsCommerceBaseModel object = null;

        if(classType.getName().equals(GBAddress.class.getName())){
            object = new GBAddress(jsonObject);

        } else if(classType.getName().equals(GBCommerceBaseInfos.class.getName())){

            object = new GBCommerceBaseInfos(jsonObject);

        } else if(classType.getName().equals(GBMedia.class.getName())){

            object = new GBMedia(jsonObject);

        } else if(classType.getName().equals(GBPriceFormat.class.getName())){

            object = new GBPriceFormat(jsonObject);

        } else if(classType.getName().equals(GBProduct.class.getName())){

            object = new GBProduct(jsonObject);

        } else if(classType.getName().equals(GBVariant.class.getName())){

            object = new GBVariant(jsonObject);

        } else if(classType.getName().equals(GBProductOption.class.getName())){

            object = new GBProductOption(jsonObject);

        } else if(classType.getName().equals(GBVariantSimilar.class.getName())){

            object = new GBVariantSimilar(jsonObject);

        } else if(classType.getName().equals(GBBag.class.getName())) {

            object = new GBBag(jsonObject);

        } else if(classType.getName().equals(GBBagVariant.class.getName())) {

            object = new GBBagVariant(jsonObject);

        } else if(classType.getName().equals(GBOrder.class.getName())) {

            object = new GBOrder(jsonObject);

        } else if(classType.getName().equals(GBPaymentResponse.class.getName())) {

            object = new GBPaymentResponse(jsonObject);

        } else if (classType.getName().equals(CommerceVariantsStoreCache.class.getName())) {

            object = new CommerceVariantsStoreCache(jsonObject);

        } else if (classType.getName().equals(CommerceCatalogCacheCorrespondency.class.getName())) {

            object = new CommerceCatalogCacheCorrespondency(jsonObject);

        } else {

            GBLog.e(TAG, "The classType "+classType.getName() +" can't be created because miss its declaration." );
        }

        // The branch taken built exactly classType, so this cast cannot fail; it only converts the
        // static type to T.
        return classType.cast(object);
    }

    public static <T extends AbsCommerceBaseModel> List<T> jsonToListObject (JSONArray jsonArray, Class<T> tClass) {

        List<T> list = new ArrayList<>();

        // A null array gives an empty list, never null.
        if (jsonArray != null){

            for (int i=0; i< jsonArray.length(); i++) {

                // optJSONObject yields null for an element that is not a JSON object, and that
                // null is handed unchanged to the model constructor.
                T item = jsonToObject(jsonArray.optJSONObject(i), tClass);
                // Skips elements for which jsonToObject returned null, so the list can be shorter
                // than the array.
                if(item != null){
                    list.add(tClass.cast(item));
                }
            }
        }

        return list;
    }




}
