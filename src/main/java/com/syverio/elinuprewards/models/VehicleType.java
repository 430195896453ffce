package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top level of the vehicle catalogue, with its name in each language. The id is a plain int, so
 * comparing it with == to an Integer compares values.
 */
public class VehicleType {

    @SerializedName("vehicle_type_id")
    @Expose
    private int vehicleTypeId;
    @SerializedName("name")
    @Expose
    private Name name;

    public int getVehicleTypeId() {
        return vehicleTypeId;
    }

    public Name getName() {
        return name;
    }

    /**
     * The type's name under the JSON keys el and en.
     */
    public static class Name {

        @SerializedName("el")
        @Expose
        private String el;
        @SerializedName("en")
        @Expose
        private String en;

        public String getEl() {
            return el;
        }

        public String getEn() {
            return en;
        }
    }
}
