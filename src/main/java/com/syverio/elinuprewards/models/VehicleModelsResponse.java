package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET mob/vehicle-brands/{brand_id}/vehicle-models. Gson fills the list as an ArrayList,
 * which the caller casts to.
 */
public class VehicleModelsResponse {

    @SerializedName("data")
    @Expose
    private List<VehicleModel> data = null;

    public List<VehicleModel> getData() {
        return data;
    }
}
