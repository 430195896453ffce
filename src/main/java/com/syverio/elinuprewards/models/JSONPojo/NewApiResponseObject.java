package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the replies whose "data" is one JSON object. Callers read data as raw JSON (assigned to
 * a JsonObject or parsed again from its toString()). A "data" that is not an object fails the parse.
 */
public class NewApiResponseObject {

    @SerializedName("data")
    @Expose
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
