/*
 * Callback taking one CommerceAPIResponse whose payload type is bounded to AbsCommerceBaseModel
 * subclasses.
 */
package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;

public interface CommerceAPIManagerListener<T extends AbsCommerceBaseModel> {

    void onRequestResponse(CommerceAPIResponse<T> response);
}
