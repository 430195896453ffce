/*
 * Holds one store's details: "data" wraps a single LoyaltyShop bound to the "stores" key, which
 * must therefore be one object rather than a list. Getters return null for absent keys.
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;

public class SingleStorePOJO {

    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {

        @SerializedName("stores")
        private LoyaltyShop loyaltyShop;

        public LoyaltyShop getLoyaltyShop() {
            return loyaltyShop;
        }

    }
}
