/*
 * Holds one vehicle model together with its brand, mapped from JSON by Gson and passed between
 * components as a Parcelable. writeToParcel writes the three nullable Integer IDs, each behind a
 * presence byte, then three strings, then the nested VehicleBrand. The Parcel constructor reads
 * them back in that same order through CREATOR. The only constructor shown takes a Parcel and
 * there are getters only.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserVehicleBrandModel implements Parcelable {

    @SerializedName("vehicle_brand_model_id")
    @Expose
    private Integer vehicleBrandModelId;
    @SerializedName("vehicle_brand_id")
    @Expose
    private Integer vehicleBrandId;
    @SerializedName("vehicle_type_id")
    @Expose
    private Integer vehicleTypeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * The nested brand object is Parcelable too, so it is written and read inside this object's
     * parcel.
     */
    @SerializedName("vehicle_brand")
    @Expose
    private VehicleBrand vehicleBrand;

    protected UserVehicleBrandModel(Parcel in) {
        // Each Integer is preceded by a marker byte: 0 means null and no int follows, any other
        // value means an int follows. Skipping the marker check would read the next field's bytes
        // as this ID.
        if (in.readByte() == 0) {
            vehicleBrandModelId = null;
        } else {
            vehicleBrandModelId = in.readInt();
        }
        if (in.readByte() == 0) {
            vehicleBrandId = null;
        } else {
            vehicleBrandId = in.readInt();
        }
        if (in.readByte() == 0) {
            vehicleTypeId = null;
        } else {
            vehicleTypeId = in.readInt();
        }
        name = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // VehicleBrand's class loader lets the Parcel find that class's CREATOR when it rebuilds
        // the nested object.
        vehicleBrand = in.readParcelable(VehicleBrand.class.getClassLoader());
    }

    public static final Creator<UserVehicleBrandModel> CREATOR = new Creator<UserVehicleBrandModel>() {
        @Override
        public UserVehicleBrandModel createFromParcel(Parcel in) {
            return new UserVehicleBrandModel(in);
        }

        @Override
        public UserVehicleBrandModel[] newArray(int size) {
            return new UserVehicleBrandModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt takes a primitive int, so unboxing a null Integer here would throw; hence the
        // marker. For example, ID 42 writes byte 1 then int 42, while null writes byte 0 alone.
        if (vehicleBrandModelId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(vehicleBrandModelId);
        }
        if (vehicleBrandId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(vehicleBrandId);
        }
        if (vehicleTypeId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(vehicleTypeId);
        }

        // writeString accepts null, so these strings need no marker of their own.
        parcel.writeString(name);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        // A null brand is written as a null entry and readParcelable returns null for it, so
        // vehicleBrand may be absent.
        parcel.writeParcelable(vehicleBrand, i);
    }

    public Integer getVehicleBrandModelId() {
        return vehicleBrandModelId;
    }

    public Integer getVehicleBrandId() {
        return vehicleBrandId;
    }

    public Integer getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public VehicleBrand getVehicleBrand() {
        return vehicleBrand;
    }
}
