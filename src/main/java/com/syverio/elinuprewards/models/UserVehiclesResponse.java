package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET mob/me/vehicles. Gson fills the list as an ArrayList, which callers cast to.
 */
public class UserVehiclesResponse {

    @SerializedName("data")
    @Expose
    private List<UserVehicleData> data = null;

    public List<UserVehicleData> getData() {
        return data;
    }
}
