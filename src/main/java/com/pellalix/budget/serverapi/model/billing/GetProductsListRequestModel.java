/*
 * Request for the product list, limited to the product types the caller accepts.
 */
package com.pellalix.budget.serverapi.model.billing;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

public class GetProductsListRequestModel extends JSONModel {

    /**
     * android only
     */
    public String android_package_name;

    /**
     * The annotation names the list's element class, which Java's generic type erasure hides at
     * runtime.
     */
    @Type(String.class)
    public JSONList<String> acceptable_product_types;

}
