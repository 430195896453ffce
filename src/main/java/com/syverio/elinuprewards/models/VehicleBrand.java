/*
 * Holds one vehicle brand, its ID, name, logo and two timestamps, mapped from JSON by Gson and
 * flattened into Parcels, including as the nested part of UserVehicleBrandModel. writeToParcel
 * writes the nullable ID behind a presence byte, then four strings, and the Parcel constructor
 * reads them back in that order through CREATOR.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleBrand implements Parcelable {

    @SerializedName("vehicle_brand_id")
    @Expose
    private Integer vehicleBrandId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    protected VehicleBrand(Parcel in) {
        // A marker byte of 0 means the ID was null and no int follows; otherwise the int is read
        // next.
        if (in.readByte() == 0) {
            vehicleBrandId = null;
        } else {
            vehicleBrandId = in.readInt();
        }
        name = in.readString();
        logo = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    public static final Creator<VehicleBrand> CREATOR = new Creator<VehicleBrand>() {
        @Override
        public VehicleBrand createFromParcel(Parcel in) {
            return new VehicleBrand(in);
        }

        @Override
        public VehicleBrand[] newArray(int size) {
            return new VehicleBrand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt needs a primitive int, so a null ID is written as marker 0 alone; a brand ID of
        // 5 writes marker 1 then 5, which the Parcel constructor reads back in the same order.
        if (vehicleBrandId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(vehicleBrandId);
        }
        parcel.writeString(name);
        parcel.writeString(logo);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
    }

    public Integer getVehicleBrandId() {
        return vehicleBrandId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
