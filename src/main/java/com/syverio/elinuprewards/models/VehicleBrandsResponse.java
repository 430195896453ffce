package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET mob/vehicle-brands. Gson fills the list as an ArrayList, which the caller casts to.
 */
public class VehicleBrandsResponse {

    @SerializedName("data")
    @Expose
    private List<VehicleBrand> data = null;

    public List<VehicleBrand> getData() {
        return data;
    }
}
