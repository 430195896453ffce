/*
 * Describes the delivery address attached to a transaction: coordinates, floor, free-text fields
 * and the id of a saved user address. With no public constructor or setters, it is filled by
 * reflection or rebuilt by CREATOR. UserTransactionProfile nests it in its own Parcel through
 * writeParcelable. The field order in writeToParcel and in the Parcel constructor must match
 * exactly.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionDeliveryAddress implements Parcelable {

    /**
     * The coordinates are primitive doubles, so when Gson finds no value they stay 0.0 rather than
     * null. An absent position therefore looks the same as 0,0.
     */
    private double lat;
    private double lon;
    private int floor;
    private String notes;
    private String region;
    private String address;
    private String bell_name;
    /**
     * Like floor, this is an int, so it defaults to 0 when absent.
     */
    private int user_address_id;


    public double getLat() {
        return lat;
    }
    public double getLon() {
        return lon;
    }
    public int getFloor() {
        return floor;
    }
    public String getNotes() {
        return notes;
    }
    public String getRegion() {
        return region;
    }
    public String getAddress() {
        return address;
    }
    public String getBell_name() {
        return bell_name;
    }
    public int getUser_address_id() {
        return user_address_id;
    }

    // PARCEL
    protected TransactionDeliveryAddress(Parcel in) {
        lat = in.readDouble();
        lon = in.readDouble();
        floor = in.readInt();
        notes = in.readString();
        region = in.readString();
        address = in.readString();
        bell_name = in.readString();
        user_address_id = in.readInt();
    }

    public static final Creator<TransactionDeliveryAddress> CREATOR = new Creator<TransactionDeliveryAddress>() {
        @Override
        public TransactionDeliveryAddress createFromParcel(Parcel in) {
            return new TransactionDeliveryAddress(in);
        }

        @Override
        public TransactionDeliveryAddress[] newArray(int size) {
            return new TransactionDeliveryAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(floor);
        dest.writeString(notes);
        dest.writeString(region);
        dest.writeString(address);
        dest.writeString(bell_name);
        dest.writeInt(user_address_id);
    }
}
