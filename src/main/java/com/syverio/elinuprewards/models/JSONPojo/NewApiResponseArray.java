package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the replies whose "data" is a JSON array. Callers parse data again from its toString()
 * with org.json's JSONArray. A "data" that is not an array fails the parse.
 */
public class NewApiResponseArray {

    @SerializedName("data")
    @Expose
    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
