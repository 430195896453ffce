package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET mob/vehicle-types. Gson fills the list as an ArrayList, which the caller casts to.
 */
public class VehicleTypesResponse {

    @SerializedName("data")
    @Expose
    private List<VehicleType> data = null;

    public List<VehicleType> getData() {
        return data;
    }
}
