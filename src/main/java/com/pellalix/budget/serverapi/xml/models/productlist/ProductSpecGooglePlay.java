/*
 * Google Play product entry, whose fields are filled directly by the list parser in the same
 * package.
 */
package com.pellalix.budget.serverapi.xml.models.productlist;

import java.util.HashMap;
import java.util.Map;

public class ProductSpecGooglePlay extends ProductSpec {

    String productId;
    boolean isSubscription;
    boolean isEnabled;
    /**
     * These maps are keyed by the language tag name of each child element, such as "en", and their
     * values are the text inside.
     */
    final Map<String, String> nameMap = new HashMap<>();
    final Map<String, String> descriptionMap = new HashMap<>();

    ProductSpecGooglePlay() {
        super(TYPE_GOOGLE_PLAY);
    }

    /**
     * Only the exact string "enabled" sets true; null, "Enabled" or any other value sets false.
     */
    void setStatus(String status) {
        if ("enabled".equals(status)) {
            isEnabled = true;
        } else {
            isEnabled = false;
        }
    }

    public String getProductId() {
        return productId;
    }

    public boolean isSubscription() {
        return isSubscription;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public Map<String, String> getNameMap() {
        return nameMap;
    }

    public Map<String, String> getDescriptionMap() {
        return descriptionMap;
    }
}
