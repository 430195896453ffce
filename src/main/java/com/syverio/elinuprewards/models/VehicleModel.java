package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model of one vehicle brand, as listed for a brand and type. Its id is what a user vehicle is
 * saved with (vehicle_brand_model_id).
 */
public class VehicleModel {

    @SerializedName("vehicle_brand_model_id")
    @Expose
    private Integer vehicleBrandModelId;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getVehicleBrandModelId() {
        return vehicleBrandModelId;
    }

    public String getName() {
        return name;
    }
}
