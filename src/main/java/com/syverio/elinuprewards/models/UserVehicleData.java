/*
 * Holds one vehicle registered to a user, mapped from JSON by Gson and passed between components
 * as a Parcelable. It nests a UserVehicleBrandModel, which in turn nests a VehicleBrand, so one
 * parcel carries the whole chain. writeToParcel writes three nullable Integer IDs behind presence
 * bytes, three strings, the nested model and a final string. The Parcel constructor reads them
 * back in that same order through CREATOR. showRemove is the only field with a setter.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserVehicleData implements Parcelable{

    @SerializedName("user_vehicle_id")
    @Expose
    private Integer userVehicleId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("vehicle_brand_model_id")
    @Expose
    private Integer vehicleBrandModelId;
    @SerializedName("plate")
    @Expose
    private String plate;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a String, a
     * Double or a map, or with null.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("user_vehicle_brand_model")
    @Expose
    private UserVehicleBrandModel userVehicleBrandModel;
    private String showRemove;

    protected UserVehicleData(Parcel in) {
        // Marker byte first: 0 leaves the ID null and no int follows it; any other value means the
        // next four bytes are the int.
        if (in.readByte() == 0) {
            userVehicleId = null;
        } else {
            userVehicleId = in.readInt();
        }
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readInt();
        }
        if (in.readByte() == 0) {
            vehicleBrandModelId = null;
        } else {
            vehicleBrandModelId = in.readInt();
        }
        plate = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // The nested model's class loader lets the Parcel find UserVehicleBrandModel's CREATOR,
        // which then reads its own fields and its nested brand.
        userVehicleBrandModel = in.readParcelable(UserVehicleBrandModel.class.getClassLoader());
        showRemove = in.readString();
    }

    public static final Creator<UserVehicleData> CREATOR = new Creator<UserVehicleData>() {
        @Override
        public UserVehicleData createFromParcel(Parcel in) {
            return new UserVehicleData(in);
        }

        @Override
        public UserVehicleData[] newArray(int size) {
            return new UserVehicleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nullable ID gets a marker byte because writeInt cannot take null; for example,
        // userId 7 writes 1 then 7, and a null userId writes only 0.
        if (userVehicleId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(userVehicleId);
        }
        if (userId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(userId);
        }
        if (vehicleBrandModelId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(vehicleBrandModelId);
        }

        parcel.writeString(plate);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        // A null nested model is written as a null entry and read back as null.
        parcel.writeParcelable(userVehicleBrandModel, i);
        // Written last, so the Parcel constructor must read it last as well.
        parcel.writeString(showRemove);
    }

    public Integer getUserVehicleId() {
        return userVehicleId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getVehicleBrandModelId() {
        return vehicleBrandModelId;
    }

    public String getPlate() {
        return plate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public UserVehicleBrandModel getUserVehicleBrandModel() {
        return userVehicleBrandModel;
    }

    public String getShowRemove() {
        return showRemove;
    }

    /**
     * The only mutator in this class; the new value is carried along the next time the object is
     * parcelled.
     */
    public void setShowRemove(String showRemove) {
        this.showRemove = showRemove;
    }
}
