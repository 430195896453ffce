/*
 * Holds a parsed response whose "data" object carries a single update flag, read through
 * getDataObject().isUpdate(), which is false when the key is absent.
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;

public class CheckUpdatePOJO {

    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {

        private boolean update;

        public boolean isUpdate() {
            return update;
        }
    }
}
