/*
 * Holds one page of store results: "data" wraps a "stores" list of StoreSimple next to a
 * "pagination" object, both reached through getDataObject(). The list is null rather than empty
 * when its key is absent.
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;
import com.syverio.elinuprewards.models.new_models.PaginationObject;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreSimple;

import java.util.List;

public class FilteredShopsPOJO {

    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {

        @SerializedName("stores")
        private List<StoreSimple> storeSimpleList;

        public List<StoreSimple> getStoreSimpleList() {
            return storeSimpleList;
        }

        public PaginationObject getPaginationObject() {
            return paginationObject;
        }

        @SerializedName("pagination")
        private PaginationObject paginationObject;

    }
}
