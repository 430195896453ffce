/*
 * Holds a shop's street, zip code and coordinates, and passes them between Android components as a
 * Parcelable. It writes and reads two strings, then two doubles, in one fixed order.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopAddress implements Parcelable {
    private String street, zip;
    /**
     * Coordinates are doubles here, whereas Store keeps its lat and lon as strings.
     */
    private double lat, lon;


    /**
     * This is the only declared constructor, and the class has no setters, so nothing in this
     * class changes a field once it is set.
     */
    protected ShopAddress(Parcel in) {
        street = in.readString();
        zip = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
    }

    public static final Creator<ShopAddress> CREATOR = new Creator<ShopAddress>() {
        @Override
        public ShopAddress createFromParcel(Parcel in) {
            return new ShopAddress(in);
        }

        @Override
        public ShopAddress[] newArray(int size) {
            return new ShopAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(zip);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
