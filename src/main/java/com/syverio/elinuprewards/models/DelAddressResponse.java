package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of DELETE mob/me/addresses/{id}. data tells whether the address was deleted; a missing key
 * reads as false.
 */
public class DelAddressResponse {

    @SerializedName("data")
    @Expose
    private boolean data;

    public boolean getData() {
        return data;
    }
}
